// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Instantané de la projection pour une caméra : Web-Mercator, monde de 256 * densité * 2^zoom
 * pixels, cible de la caméra au centre de la vue. Orientation et inclinaison sont ignorées.
 */
public class Projection {
    static final double TUILE = 256;
    private static final double LAT_MAX = 85.05112878;

    private final LatLng cible;
    private final double monde;
    private final int largeur;
    private final int hauteur;

    Projection(CameraPosition camera, int largeur, int hauteur, float densite) {
        this.cible = camera.target;
        this.monde = TUILE * densite * Math.pow(2, camera.zoom);
        this.largeur = largeur;
        this.hauteur = hauteur;
    }

    /** Point de la vue (pixels) où se trouve ce lieu. */
    public Point toScreenLocation(LatLng lieu) {
        double dx = versX(lieu.longitude, monde) - versX(cible.longitude, monde);
        if (dx >= monde / 2) {
            dx -= monde; // côté le plus proche du centre
        } else if (dx < -monde / 2) {
            dx += monde;
        }
        double dy = versY(lieu.latitude, monde) - versY(cible.latitude, monde);
        return new Point((int) Math.round(largeur / 2.0 + dx), (int) Math.round(hauteur / 2.0 + dy));
    }

    /** Lieu sous ce point de la vue. */
    public LatLng fromScreenLocation(Point point) {
        double x = versX(cible.longitude, monde) + point.x - largeur / 2.0;
        double y = versY(cible.latitude, monde) + point.y - hauteur / 2.0;
        y = Math.max(0, Math.min(monde, y));
        return new LatLng(versLatitude(y, monde), versLongitude(x, monde));
    }

    /** Région visible : les quatre coins de la vue et leurs limites. */
    public VisibleRegion getVisibleRegion() {
        LatLng basGauche = fromScreenLocation(new Point(0, hauteur));
        LatLng basDroite = fromScreenLocation(new Point(largeur, hauteur));
        LatLng hautGauche = fromScreenLocation(new Point(0, 0));
        LatLng hautDroite = fromScreenLocation(new Point(largeur, 0));
        double ouest = basGauche.longitude;
        double est = hautDroite.longitude;
        if (largeur >= monde) { // le monde entier tient en largeur
            ouest = -180;
            est = Math.nextDown(180.0);
        }
        LatLngBounds limites = new LatLngBounds(new LatLng(basGauche.latitude, ouest),
                new LatLng(hautDroite.latitude, est));
        return new VisibleRegion(basGauche, basDroite, hautGauche, hautDroite, limites);
    }

    // Calculs Mercator, partagés avec CameraUpdateFactory.

    static double versX(double longitude, double monde) {
        return (longitude + 180) / 360 * monde;
    }

    static double versY(double latitude, double monde) {
        double s = Math.sin(Math.toRadians(Math.max(-LAT_MAX, Math.min(LAT_MAX, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * monde;
    }

    static double versLongitude(double x, double monde) {
        return x / monde * 360 - 180;
    }

    static double versLatitude(double y, double monde) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / monde))));
    }
}
