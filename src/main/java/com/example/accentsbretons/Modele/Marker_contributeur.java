/*
 * Map item for the Google Maps clustering utility, holding a fixed position plus the family,
 * speaker, learning age, audio file, status and colour values that are set through setters.
 */
package com.example.accentsbretons.Modele;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class Marker_contributeur implements ClusterItem
{
    /**
     * Final and set only by the constructor, so a marker cannot move; a new position needs a new
     * instance.
     */
    private final LatLng latlngMarker;
    private String strIdentifiant;
    private String strNomFamille;
    private String strCommuneFamille;
    private String strNomLocuteur;
    private String strCommuneAppLangue;
    /**
     * Learning age is held as an int with no range check.
     */
    private int nAgeApprentissage;

    private String strNomFichierAudio;

    /**
     * The status is stored as given; nothing here maps it to a colour, so the colour must be set
     * separately.
     */
    private int nStatutContribution;
    /**
     * The colour value is stored and returned unchanged by its setter and getter.
     */
    private float fCouleurMarker;


    /**
     * Only the position is taken here; every other field keeps its default (null, 0 or 0.0f) until
     * its setter runs.
     */
    public Marker_contributeur(LatLng latlngMarker)
    {
        this.latlngMarker = latlngMarker;
    }

    @Override
    public LatLng getPosition() { return latlngMarker; }

    /**
     * Title and snippet are always the empty string rather than null, whatever the other fields
     * hold.
     */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }

    public void setStrIdentifiant(String strIdentifiant) {
        this.strIdentifiant = strIdentifiant;
    }

    public void setStrNomFamille(String strNomFamille) {
        this.strNomFamille = strNomFamille;
    }

    public void setStrCommuneFamille(String strCommuneFamille) {
        this.strCommuneFamille = strCommuneFamille;
    }

    public String getNomFamille() {
        return strNomFamille;
    }

    public String getCommuneFamille() {
        return strCommuneFamille;
    }

    public void setStrNomLocuteur(String strNomLocuteur) {
        this.strNomLocuteur = strNomLocuteur;
    }

    public void setStrCommuneAppLangue(String strCommuneAppLangue) {
        this.strCommuneAppLangue = strCommuneAppLangue;
    }

    public String getNomLocuteur() {
        return strNomLocuteur;
    }

    public String getCommuneAppLangue() {
        return strCommuneAppLangue;
    }

    public void setnAgeApprentissage(int nAgeApprentissage) {
        this.nAgeApprentissage = nAgeApprentissage;
    }

    public int getnAgeApprentissage() {
        return nAgeApprentissage;
    }

    public void setStrNomFichierAudio(String strNomFichierAudio) {
        this.strNomFichierAudio = strNomFichierAudio;
    }

    public String getStrNomFichierAudio() {
        return strNomFichierAudio;
    }

    public void setnStatutContribution(int nStatutContribution) {
        this.nStatutContribution = nStatutContribution;
    }

    public int getnStatutContribution() {
        return nStatutContribution;
    }

    public void setfCouleurMarker(float fCouleur) {
        this.fCouleurMarker = fCouleur;
    }

    public float getfCouleurMarker() {
        return fCouleurMarker;
    }
}
