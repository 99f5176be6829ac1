// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps.model;

/** Marqueur posé sur une carte (créé par GoogleMap.addMarker). Égalité par identité. */
public final class Marker {

    /** Ce que le marqueur demande à sa carte (propre à ce remplaçant). */
    public interface Hote {
        void retirer(Marker m);

        void afficherInfo(Marker m);

        void masquerInfo(Marker m);

        boolean infoAffichee(Marker m);

        /** Position, icône ou visibilité a changé. */
        void modifie(Marker m);
    }

    private final Hote hote;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private Object tag;

    public Marker(Hote hote, MarkerOptions options) {
        this.hote = hote;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position nulle");
        }
        this.position = position;
        hote.modifie(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** Icône actuelle (null : rouge par défaut) ; absent du vrai Marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        hote.modifie(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        hote.modifie(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Retire le marqueur de sa carte (sans effet s'il n'y est plus). */
    public void remove() {
        hote.retirer(this);
    }

    public void showInfoWindow() {
        hote.afficherInfo(this);
    }

    public void hideInfoWindow() {
        hote.masquerInfo(this);
    }

    public boolean isInfoWindowShown() {
        return hote.infoAffichee(this);
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
