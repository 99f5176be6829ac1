/*
 * Clusters contributor markers on a Google Map using android-maps-utils for the VoirLesContrib
 * screen. Individual items are shown as orange or green default pins by status, and groups as a
 * transparent bitmap with their count. Tapping a group animates the camera to the bounds of its
 * members. The constructor hands the map's camera-idle, marker-click and info-window events to the
 * ClusterManager, which calls the render hooks and onClusterClick. Every item marker keeps its
 * Marker_contributeur as tag, and the inner adapter reads it to fill the info window, stop any
 * running playback and pass the item's audio file name to the activity.
 */
package com.example.accentsbretons.ClusterRenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.accentsbretons.Modele.Marker_contributeur;
import com.example.accentsbretons.R;
import com.example.accentsbretons.Vue.VoirLesContrib;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

public class MarkerClusterRender extends DefaultClusterRenderer<Marker_contributeur> implements ClusterManager.OnClusterClickListener<Marker_contributeur> {
    /**
     * Produces a fresh bitmap from clusterItemView for each cluster icon.
     */
    private final IconGenerator clusterIconGenerator;
    /**
     * Shared layout for all cluster icons; only the count text changes.
     */
    private final View clusterItemView;
    private GoogleMap googleMap;
    private LayoutInflater layoutInflater;
    /**
     * Activity whose playback flag, stop method and listen button the info window uses.
     */
    private final VoirLesContrib activityAppelante;
    /**
     * Keeps the audio file name from the most recently drawn info window.
     */
    private String strNameFicAudio = "";
    private static final String FOLDERNAME = "Temp";

    public MarkerClusterRender(Context context, GoogleMap map, ClusterManager<Marker_contributeur> clusterManager, VoirLesContrib activity) {
        super(context, map, clusterManager);
        googleMap = map;
        activityAppelante = activity;
        // Set before the adapter below is created, because its constructor inflates through this
        // field.
        layoutInflater = LayoutInflater.from(context);
        clusterItemView = layoutInflater.inflate(R.layout.single_cluster_marker_view, null);
        clusterIconGenerator = new IconGenerator(context);
        // Transparent, so the icon shows nothing but the inflated layout.
        Drawable clusterIconBackground = ContextCompat.getDrawable(context, android.R.color.transparent);
        clusterIconGenerator.setBackground(clusterIconBackground);
        clusterIconGenerator.setContentView(clusterItemView);

        // Cluster taps come back here through the ClusterManager, which becomes the map's
        // marker-click listener below.
        clusterManager.setOnClusterClickListener(this);
        // The MarkerManager forwards each info-window request to the collection owning that
        // marker, so item markers use the custom adapter set next.
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        clusterManager.getMarkerCollection().setInfoWindowAdapter(new MyCustomClusterItemInfoView());
        // Reclustering on each camera idle is what makes the render hooks run.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(Marker_contributeur item, MarkerOptions markerOptions) {
        // Only status 8 gives an orange pin; all other values give green.
        if (item.getnStatutContribution() == 8)
        {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
        }
        else {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        }
        markerOptions.title(item.getTitle());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Marker_contributeur> cluster, MarkerOptions markerOptions) {
        // Setting the count before makeIcon matters because makeIcon draws the view's current
        // state. A cluster of 30 gets a bitmap reading "30", fixed at that point even after the
        // shared view is relabelled.
        TextView clusterSizeTextView = clusterItemView.findViewById(R.id.singleClusterMarkerSizeTextView);
        clusterSizeTextView.setText(String.valueOf(cluster.getSize()));
        Bitmap clusterIcon = clusterIconGenerator.makeIcon();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIcon));
    }


    @Override
    protected void onClusterItemRendered(Marker_contributeur clusterItem, Marker marker) {
        // The tag is the only link getInfoWindow uses from a marker back to its contributor.
        marker.setTag(clusterItem);
    }

    @Override
    public boolean onClusterClick(Cluster<Marker_contributeur> cluster) {
        // A null cluster is passed back as unhandled.
        if (cluster == null)
            return false;
        // Builds the tightest bounds covering every member position.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker_contributeur item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        try {
            // 100 pixels of padding surround the bounds. Any exception is printed, and the tap is
            // still reported as handled.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true consumes the tap.
        return true;
    }

    /**
     * Info-window adapter for single-item markers only, registered on the ClusterManager's marker
     * collection.
     */
    private class MyCustomClusterItemInfoView implements GoogleMap.InfoWindowAdapter {
        /**
         * Inflated once per adapter and refilled each time a marker's window opens.
         */
        private final View clusterItemView;

        MyCustomClusterItemInfoView() {
            clusterItemView = layoutInflater.inflate(R.layout.marker_info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // The contributor stored by onClusterItemRendered.
            Marker_contributeur markerContributeur = (Marker_contributeur) marker.getTag();

            TextView itemNomFamilleTextView = clusterItemView.findViewById(R.id.tv_nom_resp);
            itemNomFamilleTextView.setText("Famille: " + markerContributeur.getNomFamille());
            TextView tv_com_resp = clusterItemView.findViewById(R.id.tv_com_resp);
            tv_com_resp.setText("Commune: " + markerContributeur.getCommuneFamille());
            TextView itemNomLocuteurTextView = clusterItemView.findViewById(R.id.tv_nom_loc);
            itemNomLocuteurTextView.setText("Locuteur: " + markerContributeur.getNomLocuteur());
            TextView tv_communelocuteur = clusterItemView.findViewById(R.id.tv_com_locut);
            tv_communelocuteur.setText("Commune: " + markerContributeur.getCommuneAppLangue());
            TextView itemAgeApprentissageTextView = clusterItemView.findViewById(R.id.tv_age_app);
            int nAgeApprentissage = markerContributeur.getnAgeApprentissage();
            String strTextAgeApprentissage = "";
            // Maps the learning-period code to a label. Any code other than 0 to 5 leaves the
            // empty string: 9 shows "Apprentissage: ", and 0 shows "Apprentissage: Dés la
            // naissance".
            switch (nAgeApprentissage) {
                case 0:
                    strTextAgeApprentissage = "Dés la naissance";
                    break;
                case 1:
                    strTextAgeApprentissage = "Ecole primaire";
                    break;
                case 2:
                    strTextAgeApprentissage = "Enseignement secondaire";
                    break;
                case 3:
                    strTextAgeApprentissage = "Enseignement supérieur";
                    break;
                case 4:
                    strTextAgeApprentissage = "Hors scolaire";
                    break;
                case 5:
                    strTextAgeApprentissage = "Plusieurs périodes";
                    break;
            }
            itemAgeApprentissageTextView.setText("Apprentissage: " + strTextAgeApprentissage);
            // Arrete auparavant si une lecture est en cours
            if (activityAppelante.bPlayerOn) {
                activityAppelante.arreterecoute();
            }
            // Repeated on every drawing of the window, so the marker opened last sets the file the
            // activity is told about.
            strNameFicAudio = markerContributeur.getStrNomFichierAudio();
            activityAppelante.ValiderBoutonEcouteTemoignage(strNameFicAudio);
            return clusterItemView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;

        }
    }
}
