// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Fabrique des déplacements de caméra utilisés par le projet. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Va exactement à cette position. */
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((actuelle, l, h, d) -> position);
    }

    /** Nouveau centre, même zoom, inclinaison et orientation. */
    public static CameraUpdate newLatLng(final LatLng centre) {
        return new CameraUpdate((actuelle, l, h, d) ->
                new CameraPosition(centre, actuelle.zoom, actuelle.tilt, actuelle.bearing));
    }

    /**
     * Centre des limites (en Mercator) et plus grand zoom qui les fait tenir dans la vue moins la
     * marge (en pixels) de chaque côté. Sans taille de vue, le zoom ne change pas.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds limites, final int marge) {
        return new CameraUpdate((actuelle, l, h, d) -> {
            double monde = Projection.TUILE * d;
            double x1 = Projection.versX(limites.southwest.longitude, monde);
            double x2 = Projection.versX(limites.northeast.longitude, monde);
            if (x2 < x1) {
                x2 += monde; // traverse l'antiméridien
            }
            double y1 = Projection.versY(limites.northeast.latitude, monde);
            double y2 = Projection.versY(limites.southwest.latitude, monde);
            LatLng centre = new LatLng(Projection.versLatitude((y1 + y2) / 2, monde),
                    Projection.versLongitude((x1 + x2) / 2, monde));
            float zoom = actuelle.zoom;
            int utileL = l - 2 * marge;
            int utileH = h - 2 * marge;
            if (l > 0 && h > 0 && utileL > 0 && utileH > 0) {
                double zx = x2 - x1 > 0 ? log2(utileL / (x2 - x1)) : Double.POSITIVE_INFINITY;
                double zy = y2 - y1 > 0 ? log2(utileH / (y2 - y1)) : Double.POSITIVE_INFINITY;
                double z = Math.min(zx, zy);
                zoom = Double.isInfinite(z) ? GoogleMap.ZOOM_MAX : (float) z;
            }
            return new CameraPosition(centre, zoom, 0, 0);
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
