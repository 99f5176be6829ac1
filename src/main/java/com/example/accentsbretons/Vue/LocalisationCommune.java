package com.example.accentsbretons.Vue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
import com.example.accentsbretons.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Map screen where the user taps a point. The commune found for that point is returned to
 * InitLocuteur with result code 1.
 */
public class LocalisationCommune extends FragmentActivity implements OnMapReadyCallback {

    //création de l'objet map
    private GoogleMap mMap;
    // variables et classe pour la recherche de commune
    public static MySQLiteCommuneOpenHelper dbCommune ;

    String strCommuneLocalisee;

    // gestion des permissions
    public static final int PERMISSION_ALL = 0;

    // localisation courante
    private double LATCENTREBRETAGNE = 48.187;
    private double LONGCENTREBRETAGNE = -3.0;
    float fLatitude, fLongitude;

    // Image de traitement
    ImageView imgSavTemoignage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localisation_commune);

        // création du fragment d'accès au service de géolocalisation
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map is available; the marker and camera setup wait until
        // then.
        mapFragment.getMapAsync(this);

        imgSavTemoignage = findViewById( R.id.imgSavTemoignage );
        // The validation icon stays hidden until a tap falls inside a commune known to the local
        // database.
        imgSavTemoignage.setVisibility(View.INVISIBLE);

        ContinueLoc();
    }

    public void ContinueLoc()
    {
        imgSavTemoignage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Paramètre communication avec l'activité appelante
                Intent iLocRetour = new Intent();
                iLocRetour.putExtra(InitLocuteur.EXTRA_MESSAGE, strCommuneLocalisee);
                // Result code 1 and the EXTRA_MESSAGE key are what InitLocuteur.onActivityResult
                // reads.
                setResult(1, iLocRetour);
                finish();
            }
        });
    }

    /**
     * Manipulation de la carte une fois qu'elle est disponible.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // getLocation fills fLatitude and fLongitude. Without the location permission it only
        // requests it, and both fields keep their default 0.0 for this first marker.
        getLocation();
        LatLng oujesuis = new LatLng(fLatitude, fLongitude);

        //ajout d'un marker
        mMap.addMarker(new MarkerOptions().position(oujesuis).title("Commune"));

        CameraPosition cameraposition = new CameraPosition.Builder()
                .target(oujesuis)
                .zoom(12)
                .bearing(1)
                .tilt(1)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraposition));

        // ajouter un event pour la sélection d'un point à l'aide de la souris
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng point)
            {
                // suppression du marker affiché sur la carte
                mMap.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                // Besides its return value, RechercheCommune sets strCommuneLocalisee, which the
                // validation click sends back.
                if (RechercheCommune(point) == true)
                {
                    // Ajout du marqueur sur la nouvelle commune sélectionnée
                    markerOptions.position(point)
                            .title(strCommuneLocalisee)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

                    // Animating to the touched position
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(point));
                    // Placing a marker on the touched position
                    Marker mMarker = mMap.addMarker(markerOptions);
                    mMarker.showInfoWindow();

                    imgSavTemoignage.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgSavTemoignage.setVisibility(View.INVISIBLE);
                }
            }
        });// fin onMapClickListener
    }

    public boolean RechercheCommune(LatLng localisation)
    {
        // Récupération du nom de la commune par la base de données
        float fLatitude = (float) localisation.latitude;
        float fLongitude = (float) localisation.longitude;
        // recherche de la commune associée aux coordonnées du marqueur
        dbCommune = new MySQLiteCommuneOpenHelper(this);
        strCommuneLocalisee = dbCommune.findCommuneLocalisation(fLatitude,fLongitude);
        if (strCommuneLocalisee=="")
        {
            // Le marqueur n'est pas localisé dans une commune connue dans la BDD
            // actualisation des coordonnées de la commune du responsable
            // dans l'instance de la classe
            MainActivity.contributeur.setfLatComResp(fLatitude);
            MainActivity.contributeur.setfLongComResp(fLongitude);
            return false;
        }
        return true;
    }
////////////////////////////// Gestion des permissions  //////////////////////////////

    // récupération de la position centrale de la carte
    public void getLocation()
    {
        LocationManager lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // The permission request is not awaited. Location is only read when the permission was
        // already granted before this call.
        if (checkPermission()) {
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null)
            {
                // La position courante retournée est nulle,
                // déplacement du GPS virtuel au centre de la Bretagne
                fLatitude = (float) LATCENTREBRETAGNE;
                fLongitude = (float) LONGCENTREBRETAGNE;
            }
            else
            {
                // Stocker les coordonnées de localisation du marqueur
                fLatitude = (float) loc.getLatitude();
                fLongitude = (float) loc.getLongitude();
            }
        }
    }

    public boolean checkPermission()
    {
        // Returns true only if fine location is already granted. Otherwise it asks for it with
        // request code PERMISSION_ALL and returns false.
        int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        ArrayList<String> PERMISSION_LIST = new ArrayList<>();
        if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED)
        {
            PERMISSION_LIST.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!PERMISSION_LIST.isEmpty())
        {
            ActivityCompat.requestPermissions(this, PERMISSION_LIST.toArray(new String[PERMISSION_LIST.size()]), PERMISSION_ALL);
            return false;
        } else {
            return true;
        }
    }


}
