/*
 * Serializable holder for one recording's identifier, mail address, date, status and audio file
 * name, plus a type and a display number. An instance comes from one of two constructors, which
 * differ only in whether the database id is given, or from the empty constructor and setters;
 * toString formats it as a one-line entry.
 */
package com.example.accentsbretons.Modele;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, so default serialization needs no extra code.
 */
public class Enregistrement implements Serializable
{
    private int nEnregistrementId;
    private String strIdentifiant;
    private String strAdresseMail;
    private String strDate;
    private int nStatutEnregistrement;
    private String strNomFichierAudio;
    /**
     * Type and display number are not constructor arguments and stay 0 until
     * setnTypeEnregistrement or setEnregistrementNum is called.
     */
    private int nTypeEnregistrement;
    private int nEnregistrementNum;


    /**
     * Argument order is identifier, status, date, mail, file name, which differs from the field
     * order; the database id stays 0.
     */
    public Enregistrement(String strIdentifiant, int nStatutEnregistrement, String strDate, String strAdresseMail,
                          String strNomFichierAudio)
    {
        this.strIdentifiant = strIdentifiant;
        this.nStatutEnregistrement = nStatutEnregistrement;
        this.strDate = strDate;
        this.strAdresseMail = strAdresseMail;
        this.strNomFichierAudio = strNomFichierAudio;
    }

// Constructeur vide pour pouvoir déclarer : l'affectation se fait via les setters
    public Enregistrement()
    {    }

    /**
     * Same as the five-argument constructor with the database id placed first.
     */
    public Enregistrement(int nEnregistrementId, String strIdentifiant, int nStatutEnregistrement, String strDate,
                          String strAdresseMail, String strNomFichierAudio)
    {
        this.nEnregistrementId = nEnregistrementId;
        this.strIdentifiant = strIdentifiant;
        this.nStatutEnregistrement = nStatutEnregistrement;
        this.strDate = strDate;
        this.strAdresseMail = strAdresseMail;
        this.strNomFichierAudio = strNomFichierAudio;
    }

    public void setEnregistrementId(int nEnregistrementId)
    {   this.nEnregistrementId = nEnregistrementId;   }

    public int getEnregistrementId()
    {   return  nEnregistrementId;  }

    public String getStrIdentifiant() {
        return strIdentifiant;
    }

    public void setStrIdentifiant(String strIdentifiant) {
        this.strIdentifiant = strIdentifiant;
    }

    public int getnStatutEnregistrement() {
        return nStatutEnregistrement;
    }

    public void setnStatutEnregistrement(int nStatutEnregistrement) {
        this.nStatutEnregistrement = nStatutEnregistrement;
    }

    public String getStrAdresseMail() {
        return strAdresseMail;
    }

    public void setStrAdresseMail(String strAdresseMail) {
        this.strAdresseMail = strAdresseMail;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrNomFichierAudio() {
        return strNomFichierAudio;
    }

    public void setStrNomFichierAudio(String strNomFichierAudio) {
        this.strNomFichierAudio = strNomFichierAudio;
    }

    public int getnTypeEnregistrement() {
        return nTypeEnregistrement;
    }

    public void setnTypeEnregistrement(int nTypeEnregistrement) {
        this.nTypeEnregistrement = nTypeEnregistrement;
    }

    /**
     * No getter exists; toString is the only reader of this number.
     */
    public void setEnregistrementNum(int nEnregistrementNum) {
        this.nEnregistrementNum = nEnregistrementNum;
    }

    @Override
    public String toString()
    {
        return  this.nEnregistrementNum + " - Date: " + this.strDate + ", Fichier: " + this.strNomFichierAudio ;
    }

}
