package com.example.accentsbretons.Modele;

/**
 * Settings chosen by the user. The no-argument constructor leaves every flag false, every string
 * null and every int 0. Each name or commune string is stored whatever its paired flag says;
 * nothing here checks one against the other.
 */
public class Reglages {

    private boolean bNomFamille;                  //Si oui nom de famille
    private String  strNomFamille;                 //Nom de famille
    private boolean bCommuneFamille;              //Si oui commune de famille
    private String  strCommuneFamille;             //Commune de famille
    private boolean bNomLocuteur;                 //Si oui Nom locuteur
    private String  strNomLocuteur;                //Nom du locuteur
    private boolean bCommuneLocuteur;             //Si oui commune du locuteur
    private String  strCommuneLocuteur;            //Commune du locuteur
    private boolean bBreton;                      //Si oui Breton
    private boolean bGallo;                       //Si oui Gallo
    private boolean bDistance;                    //Si oui distance
    private boolean bMaLocalisation;              //Si oui autour de ma localisation
    private boolean bAutourDe;                    //Si oui autour de
    private String  strCommuneAutourDe;            //Commune sur laquelle cadrer la carte
    private int     nDistance;                    //Distance en kilometres
    private int     nTempsEcoute;                 //Temps d'écoute de chaque témoignage
    private int     nOrdreEcoute;                 //Ordre d'écoute des témoignages sur la carte
    private boolean bReglagesOk;                  //Si les reglages sont fait

    /**
     * Arguments are positional and many share a type. The commune string comes just before the
     * three ints, and any two booleans or ints passed in swapped order still compile.
     */
    public Reglages(boolean bNomFamille, String strNomFamille, boolean bCommuneFamille, String strCommuneFamille, boolean bNomLocuteur, String strNomLocuteur,
                    boolean bCommuneLocuteur, String strCommuneLocuteur, boolean bBreton, boolean bGallo, boolean bDistance, boolean bMaLocalisation, boolean bAutourDe,
                    String strCommuneAutourDe ,int nDistance, int nTempsEcoute, int nOrdreEcoute, boolean bReglagesOk)
    {
        this.bNomFamille = bNomFamille;
        this.strNomFamille = strNomFamille;
        this.bCommuneFamille = bCommuneFamille;
        this.strCommuneFamille =  strCommuneFamille;
        this.bNomLocuteur = bNomLocuteur;
        this.strNomLocuteur = strNomLocuteur;
        this.bCommuneLocuteur = bCommuneLocuteur;
        this.strCommuneLocuteur = strCommuneLocuteur;
        this.bBreton = bBreton;
        this.bGallo = bGallo;
        this.bDistance = bDistance;
        this.bMaLocalisation = bMaLocalisation;
        this.bAutourDe = bAutourDe;
        this.strCommuneAutourDe = strCommuneAutourDe;
        this.nDistance = nDistance;
        this.nTempsEcoute = nTempsEcoute;
        this.nOrdreEcoute = nOrdreEcoute;
        // bReglagesOk is taken as given; nothing in this class derives it from the other fields.
        this.bReglagesOk = bReglagesOk;
    }

    public Reglages() {
    }

    //        =========================== GETTERS ET SETTERS ===========================
    //        De la section nom de famille
    public void setbNomFamille(boolean actif){bNomFamille = actif;}

    public boolean getbNomFamille(){return this.bNomFamille;}


    public void setstrNomFamille(String strNomFamille){this.strNomFamille = strNomFamille;}

    public String getNomFamille(){return this.strNomFamille;}


    public void setbCommuneFamille(boolean actif){bCommuneFamille = actif;}

    public boolean getbCommuneFamille(){return this.bCommuneFamille;}


    public void setStrCommuneFamille(String strCommuneFamille){this.strCommuneFamille = strCommuneFamille;}

    public String getstrCommuneFamille(){return this.strCommuneFamille;}



    //        De la section Nom de loscuteur
    public void setbNomLocuteur(boolean actif){bNomLocuteur = actif;}

    public boolean getbNomLocuteur(){return this.bNomLocuteur;}


    public void setstrNomLocuteur(String strNomLocuteur){this.strNomLocuteur = strNomLocuteur;}

    public String getNomLocuteur(){return this.strNomLocuteur;}


    public void setbCommuneLocuteur(boolean actif){this.bCommuneLocuteur = actif;}

    public boolean getbCommuneLocuteur(){return this.bCommuneLocuteur;}


    public void setStrCommuneLocuteur(String strCommuneLocuteur){this.strCommuneLocuteur = strCommuneLocuteur;}

    public String getstrCommuneLocuteur(){return this.strCommuneLocuteur;}



    //        De la section Langue
    public void setbBreton(boolean actif) { bBreton = actif; }

    public boolean getbBreton(){ return this.bBreton; }


    public void setbGallo(boolean actif) { bGallo = actif; }

    public boolean getbGallo(){ return this.bGallo; }



    //        De la section Distance
    public void setbDistance(boolean actif) { bDistance = actif; }

    public boolean getbDistance(){ return this.bDistance; }


    /**
     * The value is stored as given, with no range check; the field comment gives kilometres as its
     * unit.
     */
    public void setnDistance(int nDistance){this.nDistance = nDistance;}

    public int getnDistance(){return this.nDistance;}



    //        De la section Ma Localisation
    public void setbMaLocalisation(boolean actif){ bMaLocalisation = actif; }

    public boolean getbMaLocalisation(){return this.bMaLocalisation;}



    //        De la section Auour De
    public void setbAutourDe(boolean actif){ bAutourDe = actif; }

    public boolean getbAutourDe(){return this.bAutourDe;}


    public void setStrCommuneAutourDe(String strCommune){ this.strCommuneAutourDe = strCommune; }

    public String getstrCommuneAutourDe(){return this.strCommuneAutourDe;}



    //        Section Temps Ecoute
    public void setTempsEcoute(int nTemps){this.nTempsEcoute = nTemps;}

    /**
     * The getter names put the "n" before "Get", unlike the other getters here.
     */
    public int nGetTempsEcoute(){return this.nTempsEcoute;}



    //        Section ordre d'écoute
    public void setOrdreEcoute(int nOrdre){ this.nOrdreEcoute = nOrdre; }

    public int nGetOrdreEcoute(){return this.nOrdreEcoute;}



    //        Section REGLAGES OK
    public void setbReglagesOk(boolean actif){bReglagesOk = actif; }

    public boolean getbReglagesOk(){return this.bReglagesOk;}
}
