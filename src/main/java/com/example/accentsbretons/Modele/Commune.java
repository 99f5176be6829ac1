/*
 * Mutable holder for one commune's codes, names, department number and coordinates; there is only
 * the empty constructor, so each value stays at its default (0, 0.0f or null) until its setter is
 * called.
 */
package com.example.accentsbretons.Modele;

public class Commune
{
    private int nCodeCommuneInsee;
    /**
     * Held as an int, so a postal code with a leading zero such as 01000 is stored and returned as
     * 1000; pad it back to five digits where the text form is needed.
     */
    private int nCodePostal;
    private String strNameCommune;
    private String strLibelleAcheminement;
    private int nDepartement;
    /**
     * A float keeps about seven significant digits, which is enough for a few decimal places of
     * degrees.
     */
    private float fLatitude;
    private float fLongitude;

    public Commune()
    {

    }

    public int getnCodeCommuneInsee() {
        return nCodeCommuneInsee;
    }

    public void setnCodeCommuneInsee(int nCodeCommuneInsee) {
        this.nCodeCommuneInsee = nCodeCommuneInsee;
    }

    public int getnCodePostal() {
        return nCodePostal;
    }

    public void setnCodePostal(int nCodePostal) {
        this.nCodePostal = nCodePostal;
    }

    public String getStrNameCommune() {
        return strNameCommune;
    }

    public void setStrNameCommune(String strNameCommune) {
        this.strNameCommune = strNameCommune;
    }

    public String getStrLibelleAcheminement() {
        return strLibelleAcheminement;
    }

    public void setStrLibelleAcheminement(String strLibelleAcheminement) {
        this.strLibelleAcheminement = strLibelleAcheminement;
    }

    public void setnDepartement(int nDepartement)
    {
        this.nDepartement = nDepartement;
    }

    public int getnDepartement() {
        return nDepartement;
    }

    public float getfLatitude() {
        return fLatitude;
    }

    public void setfLatitude(float fLatitude) {
        this.fLatitude = fLatitude;
    }

    public float getfLongitude() {
        return fLongitude;
    }

    public void setfLongitude(float fLongitude) {
        this.fLongitude = fLongitude;
    }


}
