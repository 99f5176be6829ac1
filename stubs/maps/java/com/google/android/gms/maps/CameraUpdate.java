// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Déplacement de caméra, calculé au moment où la carte l'applique. */
public final class CameraUpdate {
    /** Calcule la nouvelle position (largeur et hauteur réelles de la vue, 0 si pas encore mesurée). */
    interface Calcul {
        CameraPosition appliquer(CameraPosition actuelle, int largeur, int hauteur, float densite);
    }

    private final Calcul calcul;

    CameraUpdate(Calcul calcul) {
        this.calcul = calcul;
    }

    CameraPosition appliquer(CameraPosition actuelle, int largeur, int hauteur, float densite) {
        return calcul.appliquer(actuelle, largeur, hauteur, densite);
    }
}
