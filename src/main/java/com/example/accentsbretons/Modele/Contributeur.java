/*
 * Serializable value holder for one contribution: the responding family and the speaker, where and
 * at what age the language was learned, the audio file, and the texts that go with it, plus status
 * fields and counters. An instance comes from one of two full constructors, which differ only in
 * whether the database id is given, or from the empty constructor followed by setters. No
 * constructor takes the coordinates, the record type and status, or the counters, so these must be
 * set separately. toString turns the instance into a two-line summary.
 */
package com.example.accentsbretons.Modele;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object
 * with no custom code; renaming or retyping a field changes the serialized form.
 */
public class Contributeur implements Serializable
{
    private int nContributionNum;   // Num dans la liste des contributions
    /**
     * Stays 0 when the id-less constructor or the empty one is used, until setnContributionId or
     * setContributionId writes it.
     */
    private int nContributionId;    // Id de la ligne dans la BDD
    /**
     * Kept as text exactly as given; no parsing or format check is done here.
     */
    private String strDate;
    /**
     * Copied from the constructor or setStrIdentifiant as given; nothing in this class checks it
     * for uniqueness or emptiness.
     */
    private String strIdentifiant;
    /**
     * Integer status code set through the constructors or setnStatutContribution; its values are
     * not interpreted in this class.
     */
    private int nStatutContribution;
    private String strNameResp;
    private String strPrenomResp;
    private String strAdresseMailResp;
    private String strCommuneResp;
    /**
     * The responder's commune coordinates default to 0.0f because neither constructor sets them;
     * callers fill them with setfLatComResp and setfLongComResp.
     */
    private float fLatComResp;
    private float fLongComResp;
    private String strDepartementResp;
    private String strSituationLoc;
    private String strNameLoc;
    private String strLangue;
    private String strCommuneAppLangue;
    /**
     * The coordinates of the commune where the language was learned are likewise set only through
     * their own setters.
     */
    private float fLatComLangue;
    private float fLongComLangue;
    private String strDepartementAppLangue;
    /**
     * Age comes from the constructors or setnAgeApprentissage, with no range check.
     */
    private int nAgeApprentissage;
    private String strNomFichierAudio;
    private String strTitre;
    private String strTypeDeRecit;
    /**
     * Keywords are kept as one String; no splitting into separate words is done in this class.
     */
    private String strMotsCles;
    private String strTexteLangueOrigine;
    private String strTexteFrancais;
    /**
     * Sharing consent is held as an int code, not a boolean, and is the last constructor argument.
     */
    private int nAccordPartage;

    /**
     * Record type and status are not constructor arguments; they keep 0 until their setters run.
     */
    private int nTypeEnregistrement;
    private int nStatutEnregistrement;


    /**
     * Both full constructors set this to false explicitly and the empty constructor leaves the
     * default, which is also false, so every new instance starts at false.
     */
    private boolean bEnregistrementRealise;

    /**
     * These four counters are written only by setters and stay 0 otherwise; no method here
     * increments them.
     */
    private int nbConsultationspPublic;
    private int nbConsultationsPrive;
    private int nbContribValides;
    private int nbContribvalideslocfam;

    /**
     * Takes 21 values in a row, most of them Strings, so swapping two neighbouring String
     * arguments still compiles; the order is date, identifier, status, responder details, speaker
     * situation and name, language and its place, age, audio file, title, story type, keywords,
     * both texts, then consent. The database id is left at 0.
     */
    public Contributeur(String strDate, String strIdentifiant, int nStatutContribution, String strNameResp, String strPrenomResp, String strAdresseMailResp, String strCommuneResp,
                        String strDepartementResp, String strSituationLoc, String strNameLoc, String strLangue,
                        String strCommuneAppLangue, String strDepartementAppLangue, int nAgeApprentissage, String strNomFichierAudio, String strTitre,
                        String strTypeDeRecit, String strMotsCles, String strTexteLangueOrigine, String strTexteFrancais,
                        int nAccordPartage)
    {
        this.strIdentifiant = strIdentifiant;
        this.nStatutContribution = nStatutContribution;
        this.strDate = strDate;
        this.strNameResp = strNameResp;
        this.strPrenomResp = strPrenomResp;
        this.strAdresseMailResp = strAdresseMailResp;
        this.strCommuneResp = strCommuneResp;
        this.strDepartementResp = strDepartementResp;
        this.strSituationLoc = strSituationLoc;
        this.strNameLoc = strNameLoc;
        this.strLangue = strLangue;
        this.strCommuneAppLangue = strCommuneAppLangue;
        this.strDepartementAppLangue = strDepartementAppLangue;
        this.nAgeApprentissage = nAgeApprentissage;
        this.strNomFichierAudio = strNomFichierAudio;
        this.strTitre = strTitre;
        this.strTypeDeRecit = strTypeDeRecit;
        this.strMotsCles = strMotsCles;
        this.strTexteLangueOrigine = strTexteLangueOrigine;
        this.strTexteFrancais = strTexteFrancais;
        this.nAccordPartage = nAccordPartage;
        this.bEnregistrementRealise = false;
    }

// Constructeur vide pour pouvoir déclarer : l'affectation se fait via les setters
    public Contributeur()
    {    }

    // constructeur avec l'ID
    public Contributeur(int nContributionId, String strDate, String strIdentifiant, int nStatutContribution, String strNameResp, String strPrenomResp, String strAdresseMailResp, String strCommuneResp,
                        String strDepartementResp, String strSituationLoc, String strNameLoc, String strLangue,
                        String strCommuneAppLangue, String strDepartementAppLangue, int nAgeApprentissage, String strNomFichierAudio, String strTitre,
                        String strTypeDeRecit, String strMotsCles, String strTexteLangueOrigine, String strTexteFrancais,
                        int nAccordPartage)
    {
        // Same assignments as the 21-argument constructor, with the database id taken first; a
        // change to one constructor has to be mirrored in the other.
        this.nContributionId = nContributionId;
        this.strIdentifiant = strIdentifiant;
        this.nStatutContribution = nStatutContribution;
        this.strDate = strDate;
        this.strNameResp = strNameResp;
        this.strPrenomResp = strPrenomResp;
        this.strAdresseMailResp = strAdresseMailResp;
        this.strCommuneResp = strCommuneResp;
        this.strDepartementResp = strDepartementResp;
        this.strSituationLoc = strSituationLoc;
        this.strNameLoc = strNameLoc;
        this.strLangue = strLangue;
        this.strCommuneAppLangue = strCommuneAppLangue;
        this.strDepartementAppLangue = strDepartementAppLangue;
        this.nAgeApprentissage = nAgeApprentissage;
        this.strNomFichierAudio = strNomFichierAudio;
        this.strTitre = strTitre;
        this.strTypeDeRecit = strTypeDeRecit;
        this.strMotsCles = strMotsCles;
        this.strTexteLangueOrigine = strTexteLangueOrigine;
        this.strTexteFrancais = strTexteFrancais;
        this.nAccordPartage = nAccordPartage;
        this.bEnregistrementRealise = false;
    }

    /**
     * setnContributionId and setContributionId write the same field, as getnContributionId and
     * getContributionId read it, so either pair can be used.
     */
    public void setnContributionId(int nContributionId) {
        this.nContributionId = nContributionId;
    }

    public int getnContributionId() {
        return nContributionId;
    }

    // setter de la date
    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    // getter de la date
    public String getStrDate() {
        return strDate;
    }

    public String getStrIdentifiant() {
        return strIdentifiant;
    }

    public void setStrIdentifiant(String strIdentifiant) {
        this.strIdentifiant = strIdentifiant;
    }



    public void setContributionId(int nContributionId) {
        this.nContributionId = nContributionId;
    }

    public int getContributionId() {
        return nContributionId;
    }

    public void setStrNameResp(String strNameResp)
    {
        this.strNameResp = strNameResp;
    }
    public String getStrNameResp()
    {
        return strNameResp;
    }

    public void setStrPrenomResp(String strPrenomResp) {
        this.strPrenomResp = strPrenomResp;
    }

    public String getStrPrenomResp() {
        return strPrenomResp;
    }

    public void setStrAdresseMailResp(String strAdresseMailResp)
    {
        this.strAdresseMailResp = strAdresseMailResp;
    }

    public String getStrAdresseMailResp()
    {
        return strAdresseMailResp;
    }

    public void setStrCommuneResp(String strCommuneResp)
    {
        this.strCommuneResp = strCommuneResp;
    }
    public String getStrCommuneResp()
    {
        return strCommuneResp;
    }

    public float getfLatComResp() {
        return fLatComResp;
    }

    public void setfLatComResp(float fLatComResp) {
        this.fLatComResp = fLatComResp;
    }

    public float getfLongComResp() {
        return fLongComResp;
    }

    public void setfLongComResp(float fLongComResp) {
        this.fLongComResp = fLongComResp;
    }

    public void setStrDepartementResp(String strDepartementResp) {
        this.strDepartementResp = strDepartementResp;
    }

    public String getStrDepartementResp() {
        return strDepartementResp;
    }

    public void setStrSituationLoc(String strSituationLoc) {
        this.strSituationLoc = strSituationLoc;
    }

    public String getStrSituationLoc() {
        return strSituationLoc;
    }

    public void setStrNameLoc(String strNameLoc)
    {
        this.strNameLoc = strNameLoc;
    }
    public String getStrNameLoc()
    {
        return strNameLoc;
    }

    public void setStrLangue(String strLangue) {
        this.strLangue = strLangue;
    }

    public String getStrLangue() {
        return strLangue;
    }

    public void setStrCommuneAppLangue(String strCommuneAppLangue) {
        this.strCommuneAppLangue = strCommuneAppLangue;
    }

    public String getStrCommuneAppLangue() {
        return strCommuneAppLangue;
    }

    public float getfLatComLangue() {
        return fLatComLangue;
    }

    public void setfLatComLangue(float fLatComLangue) {
        this.fLatComLangue = fLatComLangue;
    }

    public float getfLongComLangue() {
        return fLongComLangue;
    }

    public void setfLongComLangue(float fLongComLangue) {
        this.fLongComLangue = fLongComLangue;
    }

    public void setStrDepartementAppLangue(String strDepartementAppLangue) {
        this.strDepartementAppLangue = strDepartementAppLangue;
    }

    public String getStrDepartementAppLangue() {
        return strDepartementAppLangue;
    }

    public void setStrNomFichierAudio(String strNomFichierAudio) {
        this.strNomFichierAudio = strNomFichierAudio;
    }

    public String getStrNomFichierAudio() {
        return strNomFichierAudio;
    }

    public void setStrTitre(String strTitre) {
        this.strTitre = strTitre;
    }

    public String getStrTitre() {
        return strTitre;
    }

    public void setStrTypeDeRecit(String strTypeDeRecit) {
        this.strTypeDeRecit = strTypeDeRecit;
    }

    public String getStrTypeDeRecit() {
        return strTypeDeRecit;
    }

    public void setStrMotsCles(String strMotsCles)
    {
        this.strMotsCles = strMotsCles;
    }
    public String getStrMotsCles()
    {
        return strMotsCles;
    }

    public void setStrTexteLangueOrigine(String strTexteLangueOrigine)
    {
        this.strTexteLangueOrigine = strTexteLangueOrigine;
    }

    public String getStrTexteLangueOrigine() {
        return strTexteLangueOrigine;
    }

    public void setStrTexteFrancais(String strTexteFrancais)
    {
        this.strTexteFrancais = strTexteFrancais;
    }

    public String getStrTexteFrancais() {
        return strTexteFrancais;
    }

    public void setnAccordPartage(int nAccordPartage) {
        this.nAccordPartage = nAccordPartage;
    }

    public int getnAccordPartage() {
        return nAccordPartage;
    }

    /**
     * This setter is the only way to move the flag away from false after construction.
     */
    public void setbEnregistrementRealise(boolean bEnregistrementRealise)
    {
        this.bEnregistrementRealise = bEnregistrementRealise;
    }

    public boolean isbEnregistrementRealise() {
        return bEnregistrementRealise;
    }

    /**
     * No getter exists for this number; its only reader is toString, which prints it first, and it
     * prints 0 if never set.
     */
    public void setContributionNum(int nContributionNum) {
        this.nContributionNum = nContributionNum;
    }

    public int getnStatutContribution() {
        return nStatutContribution;
    }

    public void setnStatutContribution(int nStatutContribution) {
        this.nStatutContribution = nStatutContribution;
    }

    public int getNbContribValides() {
        return nbContribValides;
    }

    public void setNbContribValides(int nbContribValides) {
        this.nbContribValides = nbContribValides;
    }

    public int getNbContribvalideslocfam() {
        return nbContribvalideslocfam;
    }

    public void setNbContribvalideslocfam(int nbContribvalideslocfam) {
        this.nbContribvalideslocfam = nbContribvalideslocfam;
    }

    public int getnTypeEnregistrement() {
        return nTypeEnregistrement;
    }

    public void setnTypeEnregistrement(int nTypeEnregistrement) {
        this.nTypeEnregistrement = nTypeEnregistrement;
    }

    public int getnStatutEnregistrement() {
        return nStatutEnregistrement;
    }

    public void setnStatutEnregistrement(int nStatutEnregistrement) {
        this.nStatutEnregistrement = nStatutEnregistrement;
    }

    public int getNbConsultationspPublic() {
        return nbConsultationspPublic;
    }

    public void setNbConsultationspPublic(int nbConsultationspPublic) {
        this.nbConsultationspPublic = nbConsultationspPublic;
    }

    public int getNbConsultationsPrive() {
        return nbConsultationsPrive;
    }

    public void setNbConsultationsPrive(int nbConsultationsPrive) {
        this.nbConsultationsPrive = nbConsultationsPrive;
    }


    public int getnAgeApprentissage() {
        return nAgeApprentissage;
    }

    public void setnAgeApprentissage(int nAgeApprentissage) {
        this.nAgeApprentissage = nAgeApprentissage;
    }

    @Override
    public String toString()

    {
        // Builds two lines from the number, the responder and speaker names, the language, the
        // language commune and the situation; with number 3 this gives "3 - Famille : <resp>,
        // Locuteur : <loc>" then "<langue> - <commune> - <situation>", and a null field prints as
        // the word null.
        return  this.nContributionNum +
                " - Famille : "+this.strNameResp + ", Locuteur : " + this.strNameLoc + "\n" + this.strLangue + " - "
                + this.strCommuneAppLangue + " - " + this.strSituationLoc;
    }

}
