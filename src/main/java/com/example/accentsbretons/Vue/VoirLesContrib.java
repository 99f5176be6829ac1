/*
 * Shows the recorded contributions as clustered markers on a Google map and plays their audio with
 * ExoPlayer. onCreate starts InterrogeBasemySQL, which fetches a JSON array of contributions on a
 * worker thread into contribListOriginal and nNbContrib, and asks the map fragment for two
 * callbacks. The first callback creates the cluster manager. The second, onMapReady, places the
 * user's marker and calls VisualLieuxFamilles, which uses GetItems and NewCluster to turn the list
 * into markers. The fetch's onPostExecute also redraws once the cluster manager exists, so
 * whichever finishes last shows the data. Playback is toggled by the listen button and stopped by
 * a map click, both driven by bPlayerOn, bAvecEcoutePlaylist and mediaItems.
 */
package com.example.accentsbretons.Vue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.accentsbretons.ClusterRenderer.MarkerCluster;
import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Modele.Marker_contributeur;
import com.example.accentsbretons.Outils.GoogleMapHelper;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//________________________________________________________________________________________________
//________________VOIR LES CONTRIBUTIONS MODULE EXOPLAYER_________________________________________
//________________________________________________________________________________________________
public class VoirLesContrib extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Request code that checkPermission passes to requestPermissions and that
     * onRequestPermissionsResult matches before deciding to close the activity.
     */
    public static final int          PERMISSION_ALL      = 0;
    private              GoogleMap   mMap;
    /**
     * Fallback position that getLocation uses when there is no permission or no cached fix.
     * onMapReady compares the latitude against it to choose the marker title.
     */
    private final double LATCENTREBRETAGNE   = 48.187;
    private final double LONGCENTREBRETAGNE  = -3.0;

    public static final  String      EXTRA_MESSAGE       = "com.ltm.ltmactionbar.MESSAGE";
    /**
     * Values for nOrigine. For BRETON, GALLO and LOCUTEUR, GetItems places each marker at the
     * language commune; for FAMILLE, MESCONTRIBUTIONS, KM and SECTEUR it uses the responsible's
     * commune.
     */
    public static final int          LOCUTEUR            = 200;
    public static final int          FAMILLE             = 201;
    public static final int          BRETON              = 202;
    public static final int          GALLO               = 203;
    public static final int          MESCONTRIBUTIONS    = 204;
    public static final int          KM                  = 205;
    public static final int          SECTEUR             = 206;
    /**
     * Values for nTypeListe. GetItems reads contribListOriginal for ORIGINAL, contribListTrie for
     * TRIEE and contribListFiltre for FILTRE.
     */
    public static final int          ORIGINAL            = 400;
    public static final int          TRIEE               = 401;
    public static final int          FILTRE              = 402;

    /**
     * Stays null until the first map callback in onCreate runs setUpClusterManager.
     * VisualLieuxFamilles and NewCluster dereference it, and onPostExecute checks it before
     * drawing.
     */
    ClusterManager<Marker_contributeur> clusterManager;
    private static final int MY_REQUEST_CODE = 1000;
    /**
     * GetItems replaces this with a fresh list on each call, and that list is what the cluster
     * manager receives.
     */
    List<Marker_contributeur>           marker_contributeur                                 = new ArrayList<>();
    /**
     * Playlist that is played when bAvecEcoutePlaylist is true. It is set to an empty list
     * whenever playback in that mode is stopped.
     */
    public List<MediaItem>              mediaItems;
    /**
     * Set by the first NewCluster call. After that, VisualLieuxFamilles clears the existing items
     * before adding new ones, so a redraw does not stack a second copy of every marker.
     */
    boolean bClusterInit = false;
    public  boolean               bBtnEcouterVisible  = false;
    /**
     * True from the moment EcouterAvecExoplayer builds a player until arreterecoute releases it.
     * The listen button and a map click use it to choose between starting and stopping playback.
     */
    public  boolean               bPlayerOn           = false;
    private PlayerControlView     playerControlView;
    /**
     * Substrings that doInBackground matches and swaps when it rewrites relative audio file names.
     */
    public  static String         strExtension3gp     = "3gp";
    public  static String         strExtensionmp3     = "mp3";

    /**
     * Set by VisualLieuxFamilles to the position stored in MainActivity when there is no
     * contribution to show.
     */
    public  LatLng                  positionSansMarker;
    public  static Button           btnEcouter;
    TextView                        txtInfosTemoignage;
    /**
     * Built lazily by EcouterAvecExoplayer and reset to null by arreterecoute, so null means no
     * player is loaded.
     */
    protected   ExoPlayer           player;

    JSONParser                      jsonParser              = new JSONParser();
    /**
     * Built once at class initialisation from MainActivity.URL_RACINE_SITE.
     */
    public static String            URL_READ_CONTRIBUTION   = MainActivity.URL_RACINE_SITE+ "lect_all_contrib.php";

    // Contributions
    int     nNumContrib                 =   0;
    /**
     * Count of records added by the last completed fetch. VisualLieuxFamilles copies it into
     * nNbMarqueursAPoser, which bounds the GetItems loop, so it must not exceed the size of the
     * list that loop reads.
     */
    int     nNbContrib                  =   0;
    int nNbMarqueursAPoser              =   0;
    int     nNbContribTrie              =   0;

    // Bases de données des contributions couverte
    List<Contributeur> contribListOriginal =   new ArrayList<Contributeur>();
    /**
     * Only contribListOriginal is filled by the fetch; GetItems reads the other two when
     * nTypeListe is TRIEE or FILTRE.
     */
    List<Contributeur> contribListTrie     =   new ArrayList<Contributeur>();
    List<Contributeur> contribListFiltre   =   new ArrayList<Contributeur>();

    // Paramètres liées à une seule contribution
    String  id;
    /**
     * Per-record scratch fields: doInBackground overwrites them on the worker thread for each JSON
     * object and then copies them into a new Contributeur.
     */
    String  date_depot;
    String  type_recit;
    String  titre;
    String  identifiant;
    String  nom_responsable;
    String  prenom_responsable;
    String  mail_responsable;
    String  commune_responsable;
    String  LatComResp;
    float   fLatComResp;
    String  LongComResp;
    float   fLongComResp;
    String  dept_responsable;
    String  situation_locuteur;
    String  nom_locuteur;
    String  langue;
    String  commune_langue;
    String  dept_langue;
    String  LatComLangue;
    String  nom_fic_audio;
    public  String  strFicTemoignage;
    public  String  strFichierTem;
    private String  strUrlFicTemoignage;
    private String strInfosSurLeTemoignageActuel;
    int     nTypeListe;
    int     nStatut_contribution;
    int     nAge_apprentissage;
    float   fLatComLangue;
    String  LongComLangue;
    float   fLongComLangue;
    /**
     * Shared by getLocation, which stores the user position here, and GetItems, which reuses the
     * fields for every marker. Their value therefore depends on which of the two ran last.
     */
    float   fLatitude;
    float   fLongitude;
    int     nOrigine;
    int     nTypeConsult;
    int     nType_enregistrement;

    // Contributions par Liste
    List<Contributeur>  contribListItem     =   new ArrayList<Contributeur>();

    /**
     * Read only in the playlist branch of EcouterAvecExoplayer.
     */
    private boolean startAutoPlay            = true;
    public  boolean     bAvecEcoutePlaylist  = true;
    /**
     * Reset to true whenever playlist playback is stopped, and cleared when a playlist listen
     * starts.
     */
    private boolean     bPremiereEcoute      = true;
    private boolean bInitTemoignage = false;


    //________________________________________________________________________________________________
    //____________________________ONCREATE____________________________________________________________
    //________________________________________________________________________________________________
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voir_les_contrib);

        Toolbar toolbarmaps =   findViewById(R.id.toolbarmapscluster2);
        setSupportActionBar(toolbarmaps);
        ActionBar ab    =   getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // The listen button, the testimony text and the player controls all start hidden and are
        // only shown once a testimony is chosen or played.
        btnEcouter      =   findViewById(R.id.btnEcouterTemoign2);
        btnEcouter.setVisibility(View.INVISIBLE);

        // Lecture informations sur le Témoignage
        txtInfosTemoignage      =   findViewById(R.id.txtInfosTemoignage2);
        txtInfosTemoignage.setVisibility(View.INVISIBLE);

        playerControlView   =   findViewById(R.id.player_control_view2);
        playerControlView.hide();

        // Interrogation de la base des contributions
        new InterrogeBasemySQL().execute();

        // The fetch started above runs on a worker thread while the map loads, so either one may
        // finish first.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapCluster2);
        if (mapFragment == null) {
            throw   new AssertionError();
        }
        // Two callbacks are registered on the same fragment. The first creates clusterManager and
        // its renderer, and the call to VisualLieuxFamilles in onMapReady depends on that.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                GoogleMapHelper.defaultMapSettings(googleMap);
                setUpClusterManager(googleMap);
            }
        });
        mapFragment.getMapAsync(this);
    } // OnCreate()
    //________________________________________________________________________________________________
    //________________________END________ONCREATE()______________________________________________
    //________________________________________________________________________________________________

    //________________________________________________________________________________________________
    //________________________________________________________________________________________________
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Gestion et positionnement du marker de l'utilisateur (You are Here)
        long    tNanoSec, tInitiateur;
        boolean bWait = true;
        tInitiateur =   System.nanoTime();

        getLocation();
        // The position is published in MainActivity's static fields, which VisualLieuxFamilles
        // reads when no contribution is available.
        MainActivity.fLatDeMaPosition   = fLatitude;
        MainActivity.fLongDeMaPosition  = fLongitude;

        String strTitle;
        // A tolerance is used rather than ==, because fLatitude is a float copy of the double
        // constant.
        if(Math.abs(fLatitude - LATCENTREBRETAGNE) < 0.000001){
            strTitle    =   "Centre Bretagne";
        } else {
            strTitle    =   "Vous êtes ici";
        }
        // oujesuis is built here, before VisualLieuxFamilles, because GetItems then overwrites
        // fLatitude and fLongitude with each marker's position.
        LatLng oujesuis = new LatLng(fLatitude, fLongitude);
        mMap.addMarker(new MarkerOptions().position(oujesuis).title(strTitle));

        // Spins for 2 s (2 * 1000000000 ns, which still fits in an int as 2,000,000,000) before
        // VisualLieuxFamilles. That method reads nNbContrib, which the background fetch sets. If
        // the fetch has not finished, nNbContrib is still 0 and the no-testimony path runs; the
        // fetch's onPostExecute then draws the contributions.
        while (bWait){
            tNanoSec    =   System.nanoTime();
            // Attendre 2s
            if((tNanoSec - tInitiateur) < (2*1000000000)){
                bWait   =   true;
            }else {bWait    =   false;}
        }

        VisualLieuxFamilles();

        // Centrer la camera sur la position de l'utilisateur
        CameraPosition cameraposition   = new CameraPosition.Builder()
                .target(oujesuis)
                .zoom(8)
                .bearing(1)
                .tilt(1)
                .build();
        // Frames the user's position at zoom level 8, with a bearing and a tilt of 1 degree.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraposition));

    } // onMapReady()

    // Fonction récupération des coordonnéees
    public void  getLocation(){
        // Récupération de la position actuelle, à défaut : lat = 48.187 long = -3.0 Centre Bretagne
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Without the permission it is requested and the fallback position is used; a refusal
        // closes the activity (onRequestPermissionsResult).
        if(checkPermission()){
            @SuppressLint("MissingPermission")
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // getLastKnownLocation returns null when GPS has no cached fix. The fallback is
            // LATCENTREBRETAGNE and LONGCENTREBRETAGNE, which onMapReady checks to choose the
            // marker title.
            if(loc == null){
                fLatitude   =   (float) LATCENTREBRETAGNE;
                fLongitude  =   (float) LONGCENTREBRETAGNE;
            } else {
                fLatitude   =  (float)loc.getLatitude();
                fLongitude  =  (float)loc.getLongitude();
            }
        }else {
            fLatitude   =   (float) LATCENTREBRETAGNE;
            fLongitude  =   (float) LONGCENTREBRETAGNE;
        }
    } // getLocation()

    // Fonction checkPermission()
    public boolean checkPermission(){
        // Returns false as soon as it asks for the permission. The answer arrives later in
        // onRequestPermissionsResult, so the current getLocation call uses the fallback position
        // even if the user then grants it.
        int ACCESS_FINE_LOCATION;
        ACCESS_FINE_LOCATION    =   ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ArrayList<String>   PERMISSION_LIST =   new ArrayList<>();

        if(ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED){
            PERMISSION_LIST.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The list can only hold the fine location permission, so any entry means a request must
        // be made.
        if(!PERMISSION_LIST.isEmpty()){
            ActivityCompat.requestPermissions(this,PERMISSION_LIST.toArray(
                    new String[PERMISSION_LIST.size()]),PERMISSION_ALL);
            return false;
        }
        return true;
    } // checkPermission()

    // Réponse à la demande de permission : refusée, l'activité se ferme
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, is treated the same as a refusal.
        if (requestCode == PERMISSION_ALL && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }
    //________________________________________________________________________________________________
    //________________________END_______ONMAPREADY()__________________________________________________
    //________________________________________________________________________________________________

    //________________________________________________________________________________________________
    //________________________________________________________________________________________________
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu, menu);

        return  true;
    } // onCreateOptionsMenu(Menu menu)

    /**
     * Every selection first hides the listen button and the testimony text. Each visibility item
     * only toggles its own check mark; only vis_famille also redraws the markers through
     * VisualLieuxFamilles, and any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cacher le bouton écouter et les informations du témoignage
        btnEcouter.setVisibility(View.INVISIBLE);
        txtInfosTemoignage.setVisibility(View.INVISIBLE);

        switch (item.getItemId()){
            case  R.id.vis_locuteurs:
                if(item.isChecked()){
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                return  true;
            case R.id.vis_breton:
                if(item.isChecked()){
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                return  true;
            case R.id.vis_gallo:
                if(item.isChecked()){
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                return  true;
            case R.id.vis_famille:
                if(item.isChecked()){
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                // Visualisation des lieux d'enregistrement en Famille
                VisualLieuxFamilles();
                return  true;
            case R.id.vis_mes_contrib:
                if(item.isChecked()){
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                return  true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //________________________________________________________________________________________________
    //__________________________END_ONCREATEOPTIONSMENU___________________________________________
    //________________________________________________________________________________________________

    //________________________________________________________________________________________________
    //______________________________SETUPCLUSTERMANAGER_______________________________________________
    //________________________________________________________________________________________________
    private void setUpClusterManager(GoogleMap googleMap) {
        clusterManager  =   new ClusterManager<>(this, googleMap);

        MarkerCluster markerCluster = new MarkerCluster(this,
                googleMap, clusterManager, this);
        clusterManager.setRenderer(markerCluster);

        // A click on the map only does something while audio is playing. It then behaves like the
        // stop branch of btnEcouteTemoignageClicked, and in single-file mode it also hides the
        // listen button.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng position) {
                // Un clic sur la carte arrête l'écoute en cours
                if(bPlayerOn){
                    arreterecoute();

                    if (!bAvecEcoutePlaylist){
                        btnEcouter.setVisibility(View.INVISIBLE);
                        bBtnEcouterVisible  =   false;

                    }else {
                        mediaItems  =   Collections.emptyList();
                        bPremiereEcoute =   true;
                    }
                   }
            }
        });

    } // setUpClusterManager()

    /**
     * Shows the listen button and stores the audio URL that EcouterAvecExoplayer plays in
     * single-file mode. It does not start playback.
     */
    public void  ValiderBoutonEcouteTemoignage(String strNameFicTemoignage){
        btnEcouter.setVisibility(View.VISIBLE);
        btnEcouter.setText("Ecouter");
        bBtnEcouterVisible = true;
        strFicTemoignage    =   strNameFicTemoignage;
    }

    /**
     * Does nothing unless a player exists and bPlayerOn is set. Nulling the reference after
     * release is what lets the next EcouterAvecExoplayer call build a new player.
     */
    public void  arreterecoute(){
        if (player != null) {
            if(bPlayerOn){
                btnEcouter.setText("Ecouter");
                player.stop();
                // Le lecteur arrêté est libéré : la prochaine écoute en construit un nouveau
                player.release();
                player = null;
                playerControlView.hide();
                bPlayerOn = false;
            }
        }
    } // arreterecoute()

    /**
     * The player is released but the reference is not cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitter l'écran libère le lecteur
        if (player != null) {player.release();}
    }


    // Visualiser les Lieux d'Enregistrement de Famille (Adresses)
    public void VisualLieuxFamilles(){
        // Clearing is skipped before the first NewCluster call, since nothing has been added to
        // the cluster manager yet.
        if (bClusterInit) {clusterManager.clearItems();}
        nTypeListe  =   ORIGINAL;
        nOrigine    =   FAMILLE;

        bAvecEcoutePlaylist = false;
        // For example, a fetch that added 12 records gives 12 markers to try. If the fetch has not
        // finished yet, the value is 0, the toast is shown and the stored user position is
        // recorded instead.
        nNbMarqueursAPoser  =   nNbContrib;
        if(nNbMarqueursAPoser >=1){
            NewCluster(false);
        } else {
            Toast.makeText(getApplicationContext(),"Aucun témoignage ne correspond",
                    Toast.LENGTH_SHORT).show();
            positionSansMarker  =   new LatLng(MainActivity.fLatDeMaPosition,MainActivity.fLongDeMaPosition);
            // With a count of 0, GetItems loops zero times, so an empty list reaches the cluster
            // manager.
            NewCluster(true);
        }
    }

    /**
     * Adds the items built by GetItems and calls cluster(), which recomputes the clusters and
     * redraws them on the map.
     */
    private void NewCluster(boolean bPasDeMarker){
        List<Marker_contributeur> items = GetItems();
        clusterManager.addItems(items);
        clusterManager.cluster();
        if(!bClusterInit) {
            bClusterInit = true;
        }
    }

    /**
     * Turns the first nNbMarqueursAPoser entries of the chosen list into markers. For example,
     * with three entries whose statuses are 4, 2 and 4 and non-zero coordinates, it returns two
     * markers.
     */
    private List<Marker_contributeur> GetItems(){
        marker_contributeur = new ArrayList<>();

        Contributeur contributeur   = new Contributeur();

        // Reads positions 0 to nNbMarqueursAPoser - 1 of the list selected by nTypeListe. If
        // nTypeListe is none of the three values, contributeur keeps its previous value.
        for (int nBoucle = 0; nBoucle < nNbMarqueursAPoser; nBoucle++){
            switch (nTypeListe){
                case ORIGINAL:
                    contributeur    =   contribListOriginal.get(nBoucle);
                    break;
                case TRIEE:
                    contributeur    =   contribListTrie.get(nBoucle);
                    break;
                case FILTRE:
                    contributeur    =   contribListFiltre.get(nBoucle);
                    break;
                default:
            }
            // Only contributions whose status is 4 become markers; every other record is skipped.
            if((contributeur.getnStatutContribution() == 4)) {
                // If nOrigine matches no case, fLatitude and fLongitude keep whatever value they
                // held before.
                switch (nOrigine) { // de qui vient la demande
                    case BRETON:
                    case GALLO:
                    case LOCUTEUR:
                        fLatitude   =   contributeur.getfLatComLangue();
                        fLongitude  =   contributeur.getfLongComLangue();
                        break;

                    case FAMILLE:
                    case MESCONTRIBUTIONS:
                        fLatitude =   contributeur.getfLatComResp();
                        fLongitude =   contributeur.getfLongComResp();
                        break;
                    case KM:
                    case SECTEUR:
                        fLatitude =   contributeur.getfLatComResp();
                        fLongitude =   contributeur.getfLongComResp();
                        break;
                    default:
                }
                // A marker is added only when both coordinates are non-zero.
                if((fLatitude != 0.) && (fLongitude != 0.)) {
                    // Each coordinate gets its own random offset, so contributions from the same
                    // commune do not sit on exactly the same point.
                    fLatitude  =   (float)(fLatitude  + getMarkerOffset());
                    fLongitude =   (float)(fLongitude + getMarkerOffset());
                    Marker_contributeur marker_contrib =    new Marker_contributeur(new LatLng(
                            fLatitude,fLongitude));
                    // Copies the fields that the marker renderer and the listen button need from
                    // the contribution.
                    marker_contrib.setStrNomFamille(contributeur.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeur.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeur.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeur.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeur.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeur.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeur.getnStatutContribution());
                    marker_contributeur.add(marker_contrib);
                }
            }
        }
        return  marker_contributeur;
    }

    // Modication Latitude & Logitude d'une valeur minime aléatoire
    private static double getMarkerOffset(){
        // The offset is under 0.00025 degrees, and its sign follows the parity of (int)(random *
        // 100). For example, random 0.37 gives temp 0.0000925 and 37, which is odd, so the result
        // is -0.0000925.
        double random  =   Math.random();
        double temp  =   random / 4000;
        boolean isEven = ((int)(temp * 400000) % 2) == 0;
        return (isEven)?temp:-temp;
    }

    /**
     * Works as a toggle. While playing, it stops, and in playlist mode it also empties the
     * playlist and resets bPremiereEcoute; otherwise it starts playback.
     */
    public void btnEcouteTemoignageClicked(View view){
        if(bPlayerOn){ // Je veux arrêter l'écoute des fichiers audios
            if(!bAvecEcoutePlaylist){
                arreterecoute();
            } else {
                arreterecoute();
                mediaItems =    Collections.emptyList();
                bPremiereEcoute =   true;
            }
        } else {
            if(bAvecEcoutePlaylist){
                if(bPremiereEcoute){bPremiereEcoute    =   false;}
            }
            EcouterTemoignage();
        }
    }

    /**
     * Switches the button label to its stop state and shows the controls before the player is
     * built.
     */
    public  void    EcouterTemoignage(){
        btnEcouter.setText("Arrêter");
        playerControlView.show();
        EcouterAvecExoplayer();
    } // Ecouter Temoignage ()

    /**
     * Only acts when there is no player, so calling it again while a player exists changes
     * nothing.
     */
    public void EcouterAvecExoplayer(){
        if (player == null) {
            player  =   new ExoPlayer.Builder(this).build();
            // Playlist mode plays mediaItems as they were filled elsewhere. Single-file mode
            // replaces mediaItems with a one-item list built from strFicTemoignage.
            if (bAvecEcoutePlaylist) {
                player.setMediaItems(mediaItems);
                player.setPlayWhenReady(startAutoPlay);
            } else {
                mediaItems  =   new ArrayList<>();
                Uri uri =   Uri.parse(strFicTemoignage);
                mediaItems.add(MediaItem.fromUri(uri));
                player.setMediaItems(mediaItems);
            }
            player.prepare();
            // Set before the controls are attached, so a stop request made from now on releases
            // this player.
            bPlayerOn   =   true;

            // checkNotNull throws if the control view is missing from the layout.
            playerControlView   =   Assertions.checkNotNull(playerControlView);
            playerControlView.setPlayer(player);
            playerControlView.show();

            // The listener's only override has an empty body, so it reacts to nothing.
            Player.Listener playerListener = new Player.Listener() {
                private static final String TAG = "Player";

                @Override
                public void onMediaItemTransition(
                        @Nullable MediaItem mediaItem,
                        @Player.MediaItemTransitionReason int reason) {

                }
            };
            player.addListener(playerListener);
            player.play();
        }
    } // EcouterAvecExoplayer()

    //________________________________________________________________________________________________
    //__________________________INTERROGATION VERS MYSQL__________________________________________
    //________________________________________________________________________________________________
    class InterrogeBasemySQL    extends AsyncTask<Void, Void, String> {
        /**
         * Created together with the task and bound to the activity; onPostExecute dismisses it.
         */
        private ProgressDialog pd   =   new ProgressDialog(VoirLesContrib.this);
        private boolean bErreurLecture  =   false;

        /**
         * Runs on the UI thread before the request and shows the progress dialog.
         */
        protected void onPreExecute(){
            super.onPreExecute();

            pd.setMessage("Inrerrogation de la base mySQL sur le serveur");
            pd.show();
        }   //      onPreExecute()

        /**
         * Runs on the worker thread. It sends a POST with no parameters, then reads the response
         * body from jsonParser.getResult() and parses it as a JSON array.
         */
        @Override
        protected String  doInBackground(Void... arg0) {
            int nNbreLue    =   0;
            // Building Parameters
            HashMap<String,String>  params  =   new HashMap<>();
            // Getting JSON String from URL

            jsonParser.makeHttpRequest(URL_READ_CONTRIBUTION,"POST",params);
            try{
                StringBuilder   strResult   =   jsonParser.getResult();
                String          strJson     =   strResult.toString();
                JSONArray   json    =   new JSONArray(strJson);

                int nLongArray = json.length();
                // Every array element becomes one Contributeur, whatever its status; GetItems
                // filters by status later.
                for  (int i = 0; i < nLongArray; i++){
                    Contributeur contributeur   =   new Contributeur();

                    JSONObject c = json.getJSONObject(i);
                    id                  =   c.getString("id");
                    date_depot          =   c.getString("date_depot");
                    identifiant         =   c.getString("identifiant");
                    // Statuses and recording types arrive as strings and are converted with
                    // parseInt.
                    nStatut_contribution=   Integer.parseInt(c.getString("statut_contribution"));
                    nom_responsable     =   c.getString("nom_res");
                    prenom_responsable  =   c.getString("pre_res");
                    mail_responsable    =   c.getString("mai_res");
                    commune_responsable =   c.getString("com_res");
                    LatComResp          =   c.getString("lat_com_res");
                    LongComResp         =   c.getString("long_com_res");
                    dept_responsable    =   c.getString("dep_res");
                    situation_locuteur  =   c.getString("sit_loc");
                    nom_locuteur        =   c.getString("nom_loc");
                    langue              =   c.getString("langue");
                    commune_langue      =   c.getString("com_lan");
                    LatComLangue        =   c.getString("lat_com_langue");
                    LongComLangue       =   c.getString("long_com_langue");
                    dept_langue         =   c.getString("dep_lan");
                    nom_fic_audio       =   c.getString("nom_fic");
                    nType_enregistrement=   Integer.parseInt(c.getString("type_enregistrement"));
                    titre               =   c.getString("titre");
                    type_recit          =   c.getString("typ_rec");

                    // nNumContrib starts at 0 and is incremented first, so the first record is
                    // numbered 1.
                    nNumContrib++;
                    contributeur.setStrIdentifiant(identifiant);
                    contributeur.setStrDate(date_depot);
                    contributeur.setnStatutContribution(nStatut_contribution);

                    // -------   Responsable  -------------------------------------------------------------
                    // Nom du reponsable
                    contributeur.setStrNameResp(nom_responsable);
                    // Prenom du responsable
                    contributeur.setStrPrenomResp(prenom_responsable);
                    contributeur.setStrAdresseMailResp(mail_responsable);

                    // Commune d'enregistrement
                    contributeur.setStrCommuneResp(commune_responsable);
                    // Coordinates also arrive as strings and are parsed to floats before they are
                    // stored.
                    fLatComResp =   Float.parseFloat(LatComResp);
                    contributeur.setfLatComResp(fLatComResp);
                    fLongComResp    =   Float.parseFloat(LongComResp);
                    contributeur.setfLongComResp(fLongComResp);

                    // Département d'enregistrement
                    contributeur.setStrDepartementResp(dept_responsable);
                    // --------------------------------------------------------------------------------------

                    // -------   Locuteur -------------------------------------------------------------
                    // Situation familiale du locuteur
                    contributeur.setStrSituationLoc(situation_locuteur);
                    // Nom du locuteur
                    contributeur.setStrNameLoc(nom_locuteur);
                    // --------------------------------------------------------------------------------------

                    // -------   Langue  -------------------------------------------------------------
                    // Language parlé
                    contributeur.setStrLangue(langue);
                    // Commune du locuteur
                    contributeur.setStrCommuneAppLangue(commune_langue);
                    fLatComLangue =   Float.parseFloat(LatComLangue);
                    contributeur.setfLatComLangue(fLatComLangue);
                    fLongComLangue    =   Float.parseFloat(LongComLangue);
                    contributeur.setfLongComLangue(fLongComLangue);
                    contributeur.setStrDepartementAppLangue(dept_langue);
                    // Age d'apprentissage de la langue
                    contributeur.setnAgeApprentissage(nAge_apprentissage);
                    contributeur.setStrNomFichierAudio(nom_fic_audio);
                    // --------------------------------------------------------------------------------------

                    // -------  Inforations sur le témoignage audio  -----------------------------------
                    // Titre du fichier oral - rôle dans la vie familiale
                    contributeur.setStrTitre(titre);
                    // Type de récit oral
                    contributeur.setStrTypeDeRecit(type_recit);
                    // --------------------------------------------------------------------------------------

                    // --------------------------------------------------------------------------------------
                    contributeur.setContributionNum(nNumContrib);

                    // Ajout des contributions à la liste - Lecture dans ficheier mySQL
                    strFichierTem   =   contributeur.getStrNomFichierAudio();
                        // Names that do not start with "http" are treated as relative to
                        // URL_REP_FIC_TEMOIGNAGE.
                        if (!contributeur.getStrNomFichierAudio().startsWith("http")) {
                            // Modification de l'extension de fichier 3gp ou autres => .mp3
                            if(strFichierTem.contains(strExtension3gp)){
                                // String.replace swaps every occurrence, so for example
                                // "temoin.3gp" becomes "temoin.mp3".
                                strFichierTem   =   strFichierTem.replace(strExtension3gp,strExtensionmp3);
                            }
                            // The rewritten name is appended to
                            // MainActivity.URL_REP_FIC_TEMOIGNAGE and replaces the stored name, so
                            // every stored audio name ends up as a full URL.
                            strUrlFicTemoignage = MainActivity.URL_REP_FIC_TEMOIGNAGE + strFichierTem;
                            contributeur.setStrNomFichierAudio(strUrlFicTemoignage);

                            // Ajoute l'objet à la liste des contributions
                            contribListOriginal.add(contributeur);
                            // Both branches add the record and count it, so nNbreLue equals the
                            // number of array elements parsed.
                            nNbreLue++;
                        } else {
                            strUrlFicTemoignage = contributeur.getStrNomFichierAudio();
                            // Ajoute la ligne
                            contribListOriginal.add(contributeur);
                            nNbreLue++;
                        }
                }
                // Assigned only after the loop completes. A JSONException partway through leaves
                // nNbContrib at its previous value even though contribListOriginal may already
                // hold some records.
                nNbContrib  =   nNbreLue;
            } catch (JSONException e){
                e.printStackTrace();
                bErreurLecture  =   true;
            }
            return  null;
        } // doInBackground()

        /**
         * Closes the progress dialog whether or not parsing succeeded, since doInBackground always
         * returns null. A failed read is then reported; otherwise, once the map is set up, the
         * contributions read are drawn on it.
         */
        protected void onPostExecute(String result){
            // Runs on the UI thread once doInBackground has returned.
            super.onPostExecute(result);
            pd.hide();
            pd.dismiss();
            if (bErreurLecture) {
                Toast.makeText(getApplicationContext(), "Erreur de lecture des contributions sur le serveur", Toast.LENGTH_LONG).show();
            } else if (clusterManager != null) {
                // When clusterManager is still null, the map is not ready yet, and onMapReady
                // draws the markers later instead.
                VisualLieuxFamilles();
            }
        } // onPostedExecute()
    } // class InterrogeBasemySQL()
}
//________________________________________________________________________________________________
//________________________________________________________________________________________________
