/*
 * Draws contributor markers on a Google Map through the android-maps-utils clustering library.
 * Single items get an orange or green default pin depending on their status. Groups get a
 * transparent icon showing how many items they hold, and tapping a group zooms the camera to fit
 * its members. The constructor wires the map's camera-idle, marker-click and info-window listeners
 * to the ClusterManager, which then calls the render hooks and onClusterClick. Each item marker
 * carries its Marker_contributeur as tag, which the inner info-window adapter reads to fill its
 * labels and to pass an audio file name to the VoirLesContrib activity.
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

public class MarkerCluster extends DefaultClusterRenderer<Marker_contributeur> implements ClusterManager.OnClusterClickListener<Marker_contributeur> {
    /**
     * Shared by every cluster icon: each time onBeforeClusterRendered asks, it renders
     * clusterItemView into a new bitmap.
     */
    private final IconGenerator clusterIconGenerator;
    /**
     * Inflated once and reused for all cluster icons; only its size label changes between renders.
     */
    private final View clusterItemView;
    private GoogleMap googleMap;
    private LayoutInflater layoutInflater;
    /**
     * Activity whose playback flag and listen button the info window drives.
     */
    private final VoirLesContrib activityAppelante;
    /**
     * Audio file name of the item whose info window was drawn most recently.
     */
    private String strNameFicAudio = "";
    private static final String FOLDERNAME = "Temp";

    public MarkerCluster(Context context, GoogleMap map, ClusterManager<Marker_contributeur> clusterManager, VoirLesContrib activity) {
        super(context, map, clusterManager);
        googleMap = map;
        activityAppelante = activity;
        // Must be assigned before the info-window adapter is built below, because that inner class
        // inflates its layout with this inflater.
        layoutInflater = LayoutInflater.from(context);
        clusterItemView = layoutInflater.inflate(R.layout.single_cluster_marker_view, null);
        clusterIconGenerator = new IconGenerator(context);
        // With a transparent background, only the inflated layout shows in the generated cluster
        // bitmap.
        Drawable clusterIconBackground = ContextCompat.getDrawable(context, android.R.color.transparent);
        clusterIconGenerator.setBackground(clusterIconBackground);
        clusterIconGenerator.setContentView(clusterItemView);

        // Taps on a group reach onClusterClick through the ClusterManager, which is registered as
        // the map's marker-click listener further down.
        clusterManager.setOnClusterClickListener(this);
        // The map asks the MarkerManager for every info window, and it forwards each request to
        // the collection that owns the marker, so item markers get the custom adapter set on the
        // next line.
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        clusterManager.getMarkerCollection().setInfoWindowAdapter(new MyCustomClusterItemInfoView());
        // Each time the camera stops, the ClusterManager reclusters, which triggers the render
        // hooks below.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(Marker_contributeur item, MarkerOptions markerOptions) {
        // Status 8 gets an orange pin; every other value, including unknown ones, gets green.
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
        // The count must be set before makeIcon, which draws the view as it is at that moment.
        // This lets one view serve all clusters: a cluster of 12 items gets a bitmap reading "12",
        // taken before the next cluster changes the label.
        TextView clusterSizeTextView = clusterItemView.findViewById(R.id.singleClusterMarkerSizeTextView);
        clusterSizeTextView.setText(String.valueOf(cluster.getSize()));
        Bitmap clusterIcon = clusterIconGenerator.makeIcon();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIcon));
    }


    @Override
    protected void onClusterItemRendered(Marker_contributeur clusterItem, Marker marker) {
        // getInfoWindow depends on this tag to find the contributor behind the tapped marker.
        marker.setTag(clusterItem);
    }

    @Override
    public boolean onClusterClick(Cluster<Marker_contributeur> cluster) {
        // A null cluster is reported as unhandled.
        if (cluster == null)
            return false;
        // Grows a bounds box to the smallest one containing every member position.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker_contributeur item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        try {
            // 100 is the padding in pixels kept around the bounds. Any exception from the camera
            // update is printed, and the tap is still reported as handled.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the tap as consumed by the cluster click.
        return true;
    }

    /**
     * Info-window adapter for single-item markers, attached only to the ClusterManager's marker
     * collection.
     */
    private class MyCustomClusterItemInfoView implements GoogleMap.InfoWindowAdapter {
        /**
         * One view per adapter, refilled for each marker whose window opens.
         */
        private final View clusterItemView;

        MyCustomClusterItemInfoView() {
            clusterItemView = layoutInflater.inflate(R.layout.marker_info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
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
            // Turns the learning-period code into a label. Codes outside 0 to 5 keep the empty
            // string, so 7 shows just "Apprentissage: ", while 2 shows "Apprentissage:
            // Enseignement secondaire".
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
            // This runs each time the window is drawn, so the last marker opened decides which
            // audio file the activity is given.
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
