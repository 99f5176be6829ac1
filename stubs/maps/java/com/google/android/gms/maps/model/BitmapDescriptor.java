// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Icône de marqueur : garde la teinte ou l'image d'origine (lisibles, ce que le vrai n'offre pas). */
public final class BitmapDescriptor {
    private final float hue;
    private final Bitmap bitmap;

    BitmapDescriptor(float hue, Bitmap bitmap) {
        this.hue = hue;
        this.bitmap = bitmap;
    }

    /** Teinte (0 à 360) d'un marqueur par défaut, NaN pour une image. */
    public float getHue() {
        return hue;
    }

    /** Image d'origine, null pour un marqueur par défaut. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
