/*
 * Turns on the on-screen zoom buttons of the given map, the single shared setting applied here.
 */
package com.example.accentsbretons.Outils;

import com.google.android.gms.maps.GoogleMap;

/**
 * Réglages communs des cartes.
 */
public class GoogleMapHelper {

    public static void defaultMapSettings(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }
}
