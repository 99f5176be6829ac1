/*
 * Draws contributor markers on a Google Map with the android-maps-utils clustering library, for
 * the VoirLesContributionsSurCarte screen. Single items get an orange or green pin by status,
 * groups get a transparent bitmap showing their size, and tapping a group animates the camera to
 * fit its members. The constructor routes the map's camera-idle, marker-click and info-window
 * events through the ClusterManager, which calls back into the render hooks and onClusterClick.
 * Item markers keep their Marker_contributeur as tag, and the inner adapter reads it to show
 * family and speaker names and communes in the info window.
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
import com.example.accentsbretons.Vue.VoirLesContributionsSurCarte;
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

public class MarkerClusterCarte extends DefaultClusterRenderer<Marker_contributeur> implements ClusterManager.OnClusterClickListener<Marker_contributeur> {
    /**
     * Turns clusterItemView into a new bitmap for each cluster icon requested.
     */
    private final IconGenerator clusterIconGenerator;
    /**
     * One layout reused for every cluster icon; only the size text differs between renders.
     */
    private final View clusterItemView;
    private GoogleMap googleMap;
    private LayoutInflater layoutInflater;
    private final VoirLesContributionsSurCarte activityAppelante;
    private String strNameFicAudio = "";
    private static final String FOLDERNAME = "Temp";

    public MarkerClusterCarte(Context context, GoogleMap map, ClusterManager<Marker_contributeur> clusterManager, VoirLesContributionsSurCarte activity) {
        super(context, map, clusterManager);
        googleMap = map;
        activityAppelante = activity;
        // Assigned before the inner adapter is created, since its constructor inflates with this
        // inflater.
        layoutInflater = LayoutInflater.from(context);
        clusterItemView = layoutInflater.inflate(R.layout.single_cluster_marker_view, null);
        clusterIconGenerator = new IconGenerator(context);
        // A transparent background keeps only the layout's own drawing in the icon.
        Drawable clusterIconBackground = ContextCompat.getDrawable(context, android.R.color.transparent);
        clusterIconGenerator.setBackground(clusterIconBackground);
        clusterIconGenerator.setContentView(clusterItemView);

        // Group taps arrive here via the ClusterManager, set below as the map's marker-click
        // listener.
        clusterManager.setOnClusterClickListener(this);
        // The MarkerManager dispatches each info-window request to the collection owning the
        // marker, so item markers use the adapter set next.
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        clusterManager.getMarkerCollection().setInfoWindowAdapter(new MyCustomClusterItemInfoView());
        // The ClusterManager reclusters whenever the camera settles, which drives the render
        // hooks.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(Marker_contributeur item, MarkerOptions markerOptions) {
        // Status 8 shows orange; any other value shows green.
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
        // The label is filled before makeIcon captures the view, so each cluster gets its own
        // bitmap: a group of 5 yields an icon reading "5" even though the view is later
        // relabelled.
        TextView clusterSizeTextView = clusterItemView.findViewById(R.id.singleClusterMarkerSizeTextView);
        clusterSizeTextView.setText(String.valueOf(cluster.getSize()));
        Bitmap clusterIcon = clusterIconGenerator.makeIcon();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIcon));
    }


    @Override
    protected void onClusterItemRendered(Marker_contributeur clusterItem, Marker marker) {
        // The info-window adapter reads this tag back to reach the contributor.
        marker.setTag(clusterItem);
    }

    @Override
    public boolean onClusterClick(Cluster<Marker_contributeur> cluster) {
        // A null cluster leaves the tap unhandled.
        if (cluster == null)
            return false;
        // Collects every member position into the smallest enclosing bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker_contributeur item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        try {
            // Bounds are framed with 100 pixels of padding. Exceptions from the camera update are
            // printed, and the tap still counts as handled.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true tells the ClusterManager the tap was consumed.
        return true;
    }


    /**
     * Info-window adapter installed only on the ClusterManager's item-marker collection.
     */
    private class MyCustomClusterItemInfoView implements GoogleMap.InfoWindowAdapter {
        /**
         * Single view, refilled for each marker opened.
         */
        private final View clusterItemView;

        MyCustomClusterItemInfoView() {
            clusterItemView = layoutInflater.inflate(R.layout.marker_info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // The tag was set in onClusterItemRendered.
            Marker_contributeur markerContributeur = (Marker_contributeur) marker.getTag();

            TextView itemNomFamilleTextView = clusterItemView.findViewById(R.id.tv_nom_resp);
            itemNomFamilleTextView.setText("Famille: " + markerContributeur.getNomFamille());
            TextView tv_com_resp = clusterItemView.findViewById(R.id.tv_com_resp);
            tv_com_resp.setText("Commune: " + markerContributeur.getCommuneFamille());
            TextView itemNomLocuteurTextView = clusterItemView.findViewById(R.id.tv_nom_loc);
            itemNomLocuteurTextView.setText("Locuteur: " + markerContributeur.getNomLocuteur());
            TextView tv_communelocuteur = clusterItemView.findViewById(R.id.tv_com_locut);
            tv_communelocuteur.setText("Commune: " + markerContributeur.getCommuneAppLangue());


            // Unlike the list-screen renderers, this window shows only the four name and commune
            // labels and does not touch the activity.
            return clusterItemView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;

        }
    }
}
