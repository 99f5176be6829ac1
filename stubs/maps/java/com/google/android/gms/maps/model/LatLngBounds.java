// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps.model;

/** Rectangle en degrés ; il traverse l'antiméridien si southwest.longitude > northeast.longitude. */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("latitude sud > latitude nord");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        double lng = point.longitude;
        boolean dansLongitude = southwest.longitude <= northeast.longitude
                ? southwest.longitude <= lng && lng <= northeast.longitude
                : lng >= southwest.longitude || lng <= northeast.longitude;
        return dansLongitude && southwest.latitude <= point.latitude
                && point.latitude <= northeast.latitude;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /** Plus petit rectangle contenant les points inclus (sans traverser l'antiméridien). */
    public static final class Builder {
        private double sud = Double.POSITIVE_INFINITY;
        private double nord = Double.NEGATIVE_INFINITY;
        private double ouest = Double.POSITIVE_INFINITY;
        private double est = Double.NEGATIVE_INFINITY;

        public Builder() {
        }

        public Builder include(LatLng point) {
            sud = Math.min(sud, point.latitude);
            nord = Math.max(nord, point.latitude);
            // Longitudes only ever widen west and east here, unlike Google Maps, which crosses the
            // antimeridian when that gives a narrower box: points at longitudes 170 and -170 give
            // west -170 and east 170 in this stub, but west 170 and east -170 there.
            ouest = Math.min(ouest, point.longitude);
            est = Math.max(est, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (sud > nord) {
                throw new IllegalStateException("aucun point inclus");
            }
            return new LatLngBounds(new LatLng(sud, ouest), new LatLng(nord, est));
        }
    }
}
