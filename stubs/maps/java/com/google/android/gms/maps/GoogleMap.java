// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Carte simple : garde ses marqueurs, ses écouteurs, sa caméra et la fenêtre d'info affichée.
 * Elle appartient à une VueCarte (celle de SupportMapFragment). À utiliser sur le fil principal.
 */
public class GoogleMap {

    /** Fournit la vue d'une fenêtre d'info (getInfoWindow, sinon getInfoContents). */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    /** Gardé mais jamais appelé : les marqueurs ne se déplacent pas au doigt ici. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    static final float ZOOM_MIN = 2;
    static final float ZOOM_MAX = 21;
    private static final float RAYON_TOUCHE_DP = 24;

    private final VueCarte vue;
    private final List<Marker> marqueurs = new ArrayList<>();
    private final UiSettings reglages = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), ZOOM_MIN, 0, 0);

    private InfoWindowAdapter adaptateur;
    private OnMapClickListener ecouteurClic;
    private OnCameraIdleListener ecouteurRepos;
    private OnMarkerClickListener ecouteurMarqueur;
    private OnInfoWindowClickListener ecouteurInfo;
    private OnInfoWindowLongClickListener ecouteurInfoLong;
    private OnMarkerDragListener ecouteurGlisser;

    // Fenêtre d'info affichée (une seule à la fois).
    private Marker marqueurInfo;
    private View vueInfo;

    /** Ce que les marqueurs demandent à leur carte. */
    private final Marker.Hote hote = new Marker.Hote() {
        @Override
        public void retirer(Marker m) {
            if (m == marqueurInfo) {
                GoogleMap.this.masquerInfo();
            }
            marqueurs.remove(m);
            vue.invalidate();
        }

        @Override
        public void afficherInfo(Marker m) {
            GoogleMap.this.afficherInfo(m);
        }

        @Override
        public void masquerInfo(Marker m) {
            if (m == marqueurInfo) {
                GoogleMap.this.masquerInfo();
            }
        }

        @Override
        public boolean infoAffichee(Marker m) {
            return m == marqueurInfo;
        }

        @Override
        public void modifie(Marker m) {
            if (m == marqueurInfo && !m.isVisible()) {
                GoogleMap.this.masquerInfo();
            }
            vue.placerInfo();
            vue.invalidate();
        }
    };

    GoogleMap(VueCarte vue) {
        this.vue = vue;
    }

    // --- Marqueurs ---

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions sans position");
        }
        Marker m = new Marker(hote, options);
        marqueurs.add(m);
        vue.invalidate();
        return m;
    }

    /** Retire tous les marqueurs et la fenêtre d'info. */
    public void clear() {
        masquerInfo();
        marqueurs.clear();
        vue.invalidate();
    }

    // --- Caméra ---

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate maj) {
        appliquer(maj);
    }

    /** Sans animation : la caméra arrive tout de suite, puis onCameraIdle est appelé. */
    public void animateCamera(CameraUpdate maj) {
        appliquer(maj);
    }

    private void appliquer(CameraUpdate maj) {
        CameraPosition p = maj.appliquer(camera, vue.getWidth(), vue.getHeight(), densite());
        float zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, p.zoom));
        camera = new CameraPosition(p.target, zoom, p.tilt, p.bearing);
        vue.placerInfo();
        vue.invalidate();
        if (ecouteurRepos != null) {
            // Called synchronously, before moveCamera or animateCamera returns, whereas the real
            // map reports the idle camera later, once it has finished moving.
            ecouteurRepos.onCameraIdle(); // la caméra s'est arrêtée
        }
    }

    /** Projection pour la caméra actuelle (taille de secours 320x480 si la vue n'est pas mesurée). */
    public Projection getProjection() {
        return new Projection(camera, vue.largeurUtile(), vue.hauteurUtile(), densite());
    }

    public UiSettings getUiSettings() {
        return reglages;
    }

    // --- Écouteurs ---

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        adaptateur = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        ecouteurClic = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        ecouteurRepos = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        ecouteurMarqueur = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        ecouteurInfo = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        ecouteurInfoLong = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        ecouteurGlisser = listener;
    }

    // --- Usage interne (VueCarte) ---

    List<Marker> marqueurs() {
        return marqueurs;
    }

    Marker marqueurInfo() {
        return marqueurInfo;
    }

    View vueInfo() {
        return vueInfo;
    }

    float densite() {
        return vue.getResources().getDisplayMetrics().density;
    }

    /** Un toucher (doigt levé) en (x, y) dans la vue. */
    void toucher(float x, float y, boolean appuiLong) {
        // 1. Sur la fenêtre d'info affichée.
        if (vueInfo != null && x >= vueInfo.getLeft() && x < vueInfo.getRight()
                && y >= vueInfo.getTop() && y < vueInfo.getBottom()) {
            Marker m = marqueurInfo;
            if (appuiLong) {
                if (ecouteurInfoLong != null) {
                    ecouteurInfoLong.onInfoWindowLongClick(m);
                }
            } else if (ecouteurInfo != null) {
                ecouteurInfo.onInfoWindowClick(m);
            }
            return;
        }
        // 2. Sur un marqueur : le plus haut (dernier ajouté) à moins de 24 dp.
        Projection projection = getProjection();
        double rayon = RAYON_TOUCHE_DP * densite();
        Marker touche = null;
        for (int i = marqueurs.size() - 1; i >= 0 && touche == null; i--) {
            Marker m = marqueurs.get(i);
            if (m.isVisible()) {
                Point p = projection.toScreenLocation(m.getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= rayon) {
                    touche = m;
                }
            }
        }
        if (touche != null) {
            boolean consomme = ecouteurMarqueur != null && ecouteurMarqueur.onMarkerClick(touche);
            if (!consomme) {
                // Only opens the info window; on a marker click the listener does not consume, the
                // real map also moves the camera to the marker.
                afficherInfo(touche);
            }
            return;
        }
        // 3. Ailleurs sur la carte.
        masquerInfo();
        // The long-press flag is ignored here, so a long press on the map calls onMapClick, unlike
        // Google Maps, which sends it to a separate long-click listener instead.
        if (ecouteurClic != null) {
            ecouteurClic.onMapClick(projection.fromScreenLocation(
                    new Point(Math.round(x), Math.round(y))));
        }
    }

    private void afficherInfo(Marker m) {
        if (!marqueurs.contains(m) || !m.isVisible()) {
            return;
        }
        View v = null;
        if (adaptateur != null) {
            v = adaptateur.getInfoWindow(m);
            if (v == null) {
                // The view from getInfoContents is shown as it is, with no frame, unlike the real
                // map, which places the contents inside its default info window frame.
                v = adaptateur.getInfoContents(m);
            }
        }
        if (v == null && m.getTitle() != null) { // fenêtre par défaut : titre et extrait
            TextView texte = new TextView(vue.getContext());
            texte.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
            texte.setTextColor(Color.BLACK);
            texte.setBackgroundColor(Color.WHITE);
            int marge = Math.round(8 * densite());
            texte.setPadding(marge, marge, marge, marge);
            v = texte;
        }
        masquerInfo(); // remplace la précédente (l'adaptateur peut rendre la même vue)
        if (v == null) {
            return;
        }
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        vue.addView(v, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vueInfo = v;
        marqueurInfo = m;
        vue.placerInfo();
    }

    private void masquerInfo() {
        if (vueInfo != null) {
            vue.removeView(vueInfo);
        }
        vueInfo = null;
        marqueurInfo = null;
    }
}
