/*
 * Shows a list of geolocated contributions as colour-coded, clustered markers on a Google map and
 * plays their audio recordings one after another. The activity takes the list from its launching
 * Intent and waits for the map. It then reads the device's last GPS fix for a "you are here"
 * marker, copies the list into the family-name list and builds an ExoPlayer playlist from it
 * before handing markers to a ClusterManager. Each playlist item carries its index as media id,
 * and a contributor list kept in the same order lets the player listener redisplay the speaker's
 * details at each track change. A nested AsyncTask can fetch contributions from the server as JSON
 * into a separate full list, and a bottom navigation bar opens the other screens.
 */
package com.example.accentsbretons.Vue;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.accentsbretons.ClusterRenderer.MarkerClusterCarte;
import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Modele.Marker_contributeur;
import com.example.accentsbretons.Outils.GoogleMapHelper;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the map-ready callback and the bottom navigation listener, so the activity
 * itself receives onMapReady and the navigation item taps.
 */
public class VoirLesContributionsSurCarte extends AppCompatActivity implements OnMapReadyCallback, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Created lazily by EcouterAvecExoplayer and set back to null on release; null means no
     * playback has been set up yet.
     */
    protected ExoPlayer player;
    String commune_responsable, prenom_responsable, nom_responsable, dept_responsable,
            nom_locuteur, situation_locuteur;
    /**
     * A server file name that contains the first extension has it replaced by the second before
     * its URL is built.
     */
    public static String strExtension3gp = "3gp";
    public static String strExtensionmp3 = "mp3";
    /**
     * Playlist built by CreerPlayList, one item per contribution to show, index-aligned with
     * contribListItem.
     */
    public List<MediaItem> mediaItems;
    private PlayerControlView playerControlView;
    /**
     * Hold the device position after getLocation, but GetItems reuses these two fields as scratch
     * for each marker, so after markers are built they hold the last marker's jittered
     * coordinates.
     */
    float fLatitude, fLongitude;
    /**
     * Fallback position used by getLocation when the GPS provider has no last known fix.
     */
    private final double LATCENTREBRETAGNE = 48.187;
    private final double LONGCENTREBRETAGNE = -3.00;
    String type_recit, mail_responsable, langue, titre, commune_langue, dept_langue,
            nom_fic_audio;
    String id, date_depot, identifiant;
    String LatComResp, LongComResp, LatComLangue, LongComLangue;
    float fLatComResp, fLongComResp, fLatComLangue, fLongComLangue;
    float fLatCourant, fLongCourant;
    float fLongPos, fLatPos;
    float fDistReel, fDistRef;
    public static final float DISTREF = 30;
    private List<Contributeur> contribList;
    private Contributeur contributeurSelectionne;
    public static MySQLiteCommuneOpenHelper dbCommune ;
    /**
     * Request code passed to requestPermissions for the location permission.
     */
    public static final int PERMISSION_ALL = 0;
    public String strFichierTem;
    private GoogleMap mMap;
    int nAge_apprentissage;
    int nType_enregistrement;
    int nStatut_contribution;
    /**
     * Text shown in txtInfosTemoignage; rebuilt by CreerInfosTemoignages for the first
     * contribution and again at each track change.
     */
    private String strInfosSurLeTemoignageActuel;
    public String strFicTemoignage ;
    /**
     * Set only when there is nothing to show, from the position onMapReady stored in MainActivity.
     */
    public LatLng positionSansMarker;
    // URL de lecture de toutes les contributions
    public static String URL_READ_CONTRIBUTION= MainActivity.URL_RACINE_SITE + "lect_all_contrib.php";
    /**
     * Endpoint on the same site root as the one above; the fetch in InterrogeBasemySQL posts to
     * the other one.
     */
    public static String URL_READ_CONTRIBUTION_STATUS4= MainActivity.URL_RACINE_SITE + "lect_all_contrib_status4.php";
    private String strUrlFicTemoignage;
    public final static String EXTRA_MESSAGE = "com.ltm.ltmactionbar.MESSAGE";

    JSONParser jsonparser;
    /**
     * nNumContrib numbers parsed contributions from 1 and keeps counting across fetches;
     * nNbContrib holds how many the last fetch added.
     */
    int nNumContrib, nNbContrib;

    List<Contributeur> contribListOriginal;
    List<Contributeur> contribListNomFamille, contribListCommuneFamille,
            contribListNomLocuteur, contribListCommuneLocuteur,
            contribListBreton, contribListGallo,
            contribListDistance, contribListAVisualiser;

    /**
     * Replaced by a new list on each GetItems call, and that list is what the cluster manager
     * receives.
     */
    List<Marker_contributeur> marker_contributeur;
    int nNbMarqueursAPoser;

    // Implémentation des clusters de marqueurs
    ClusterManager<Marker_contributeur> clusterManager;
    /**
     * Turns true on the first NewCluster call and is never reset.
     */
    boolean bClusterInit;

    BottomNavigationView bottomNavigationView;

    /**
     * Request code shared by every screen started from the navigation bar.
     */
    private static final int MY_REQUEST_CODE = 1000;

    /**
     * Makes CreerPlayList build the info text from the first contribution only once per activity
     * instance.
     */
    private boolean  bInitTemoignage;

    /**
     * Passed to setPlayWhenReady, so playback starts as soon as the playlist is prepared.
     */
    private boolean startAutoPlay;
    /**
     * Set to true once the player has been built.
     */
    public boolean bPlayerOn;

    TextView txtInfosTemoignage;

    /**
     * Contributions in playlist order; the element at index n matches the media item whose id is
     * n.
     */
    List<Contributeur> contribListItem;

    /**
     * Creates every list empty so all fields are non-null before onCreate, which then replaces
     * contribListAVisualiser with the list from the Intent.
     */
    public VoirLesContributionsSurCarte() {
        jsonparser = new JSONParser();
        nNumContrib = 0;
        nNbContrib = 0;
        contribListOriginal = new ArrayList<>(); // liste de contributions lue dans la base mySQL
        contribListNomFamille = new ArrayList<>(); // liste de contributions du département, ayant même nom famille
        contribListCommuneFamille = new ArrayList<>(); // liste de contributions, de même commune famille
        contribListNomLocuteur = new ArrayList<>(); // liste de contribution, ayant même nom locuteur
        contribListCommuneLocuteur = new ArrayList<>(); // liste de contribution, ayant même commune de langue
        contribListBreton = new ArrayList<>(); // liste de contributions, parlant le Breton
        contribListGallo = new ArrayList<>(); // liste de contributions, parlant le Gallo
        contribListDistance = new ArrayList<>(); // liste des lieux de contribution à moins de DISTREF km
        contribListAVisualiser = new ArrayList<>(); // liste des contributions à visualiser
        marker_contributeur = new ArrayList<>();
        nNbMarqueursAPoser = 0;

        bClusterInit = false;

        bInitTemoignage = false;
        startAutoPlay = true;
        bPlayerOn = false;

        contribListItem = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voir_les_conributions_sur_carte);

        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // The activity itself handles taps; see onNavigationItemSelected.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        txtInfosTemoignage= findViewById(R.id.txtInfosTemoignagec);
        // Hidden until a contribution's details have been built.
        txtInfosTemoignage.setVisibility(View.INVISIBLE);

        playerControlView = findViewById(R.id.player_control_viewc);
        // Controls stay hidden until playback starts in EcouterTemoignage.
        playerControlView.hide();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapCluster);
        // The layout must contain the map fragment; without it the activity fails here at once.
        if(mapFragment == null) throw new AssertionError();
        // First map callback: applies the shared map settings and creates the cluster manager that
        // NewCluster later feeds.
        mapFragment.getMapAsync(googleMap -> {
            GoogleMapHelper.defaultMapSettings(googleMap);
            setUpClusterManager(googleMap);
        });

        // Both fields reference the same list taken from the "liste_contrib" extra, which must be
        // present because VisualTemoignages reads its size without a null check. The cast is
        // unchecked, so a list of another element type fails only when an element is read.
        contribListAVisualiser = contribList =  (List<Contributeur>) getIntent().getSerializableExtra("liste_contrib");// la liste des contributions géolocalisées

        // Second callback registration; onMapReady places the user, builds the lists and starts
        // playback, and NewCluster there needs the cluster manager made by the first callback.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each case launches its screen with MY_REQUEST_CODE and returns true to mark the item
        // handled. The map item keeps this activity open, while list, settings and help also
        // finish it, and unknown ids return false.
        switch (item.getItemId()) {
            case R.id.carte:
                Intent intentVoirContriibution = new Intent(VoirLesContributionsSurCarte.this, VoirLesContrib.class);
                startActivityForResult(intentVoirContriibution, MY_REQUEST_CODE);
                return true;
            case R.id.liste:
                Intent intentListeVoirContriibution = new Intent(VoirLesContributionsSurCarte.this, FiltrageContributionsList.class);

                startActivityForResult(intentListeVoirContriibution, MY_REQUEST_CODE);
                finish();
                return true;
            case R.id.param:
                Intent intentReglagesParamEcoute = new Intent(VoirLesContributionsSurCarte.this, InitReglages.class);
                startActivityForResult(intentReglagesParamEcoute, MY_REQUEST_CODE);
                finish();
                return true;
            case R.id.aide:
                Intent intentAPropos = new Intent(VoirLesContributionsSurCarte.this, Apropos.class);
                startActivityForResult(intentAPropos, MY_REQUEST_CODE);
                finish();

                return true;
            default:
                return false;
        }
    }

    /**
     * Runs once the map is ready; the custom renderer gets the activity, map and manager so it can
     * draw the Marker_contributeur items that GetItems produces.
     */
    private void setUpClusterManager(GoogleMap googleMap) {
        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        clusterManager = new ClusterManager<>(this, googleMap);

        MarkerClusterCarte markerClusterCarte;

        markerClusterCarte = new MarkerClusterCarte(this, googleMap, clusterManager, this);

        // L'associer au gestionnaire de cluster
        clusterManager.setRenderer(markerClusterCarte);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so addMarker and animateCamera can use the map later in this callback.
        mMap = googleMap;

        // Start time for the two-second wait below; the time spent in getLocation and in adding
        // the marker counts towards it.
        long start = System.nanoTime();
        // Fills fLatitude and fLongitude, or finishes the activity when location permission is
        // missing; finishing does not stop this method, which then goes on with the previous
        // values, 0 on the first call.
        getLocation();

        // Stored for other screens and for VisualTemoignages, which reuses them when the list is
        // empty; this has to happen before GetItems overwrites the two fields.
        MainActivity.fLatDeMaPosition = fLatitude;
        MainActivity.fLongDeMaPosition = fLongitude;
        String strTitle;
        // Picks the title by comparing with the fallback latitude that getLocation sets when there
        // is no GPS fix.
        if (Math.abs(fLatitude - LATCENTREBRETAGNE) < 1e-06)
            strTitle = "Centre Bretagne";
        else
            strTitle = "Vous êtes ici";

        LatLng oujesuis = new LatLng(fLatitude, fLongitude);
        // Added straight to the map, outside the cluster manager, so it is never grouped with
        // contribution markers.
        mMap.addMarker(new MarkerOptions().position(oujesuis).title(strTitle));


        // attente active de 2 secondes
        while (System.nanoTime() - start < 2000000000) {
        }

        // Runs after the wait, on the same thread. CreerListeTemoignages fills
        // contribListNomFamille, which GetItems reads, and VisualTemoignages then works from
        // contribListAVisualiser.
        CreerListeTemoignages();

        VisualTemoignages();

        // Centres on the user's position at zoom 8; bearing and tilt of 1 degree barely turn the
        // view.
        CameraPosition cameraposition = new CameraPosition.Builder().
                target(oujesuis).zoom(8).bearing(1).tilt(1).
                build();
        // Animated move, started after the markers have been handed to the cluster manager.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraposition));
    }

    // Get current location
    public void getLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // On vérifie les autorisations d'accès à la position
        if (checkPermission()) {
            // Only the GPS provider's cached fix is read and no new update is requested, so with
            // no recent GPS fix the centre-of-Brittany fallback is used.
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) {
                fLatitude = (float) LATCENTREBRETAGNE;
                fLongitude = (float) LONGCENTREBRETAGNE;
            } else {
                fLatitude = (float) loc.getLatitude();
                fLongitude = (float) loc.getLongitude();
            }
        } else {// On referme l'activité
            finish();
        }
    }

    // Vérification des autorisations d'accès
    public boolean checkPermission() {

        // Builds the list of missing permissions, here at most the fine-location one.
        int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        ArrayList<String> PERMISSION_LIST = new ArrayList<>();

        if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            PERMISSION_LIST.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!PERMISSION_LIST.isEmpty()) {
            // Starts the system request and returns false at once, so a request still waiting for
            // the user counts as refused and getLocation finishes the activity.
            ActivityCompat.requestPermissions(this, PERMISSION_LIST.toArray(
                    new String[PERMISSION_LIST.size()]), PERMISSION_ALL);
            return false;
        }
            return true;
    }

    /**
     * Appends without clearing, so a second call would add every contribution again and GetItems
     * would then create a duplicate marker for each one.
     */
    public void CreerListeTemoignages() {
        // La liste reçue est posée sur la carte, à la commune de la famille
        contribListNomFamille.addAll(contribListAVisualiser);
    }



    public void VisualTemoignages() {
        // The count decides between playing and clustering the list or only telling the user it is
        // empty.
        nNbMarqueursAPoser = contribListAVisualiser.size();
        if (nNbMarqueursAPoser >= 1) {
            // Contient tous les temoignages géolocalisés:
            CreerPlayList(); // mediaItems
            EcouteSansClick();
            NewCluster(false);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Aucun témoignage dans un rayon de 30km", Toast.LENGTH_SHORT).show();
            positionSansMarker = new LatLng(MainActivity.fLatDeMaPosition, MainActivity.fLongDeMaPosition);
            NewCluster(true);
        }
    }



    /**
     * Markers come from GetItems, which reads the lists filled by CreerListeTemoignages. Each call adds them to the manager,
     * and cluster() recomputes the groups shown on the map.
     */
    private void NewCluster(boolean bPasDeMarker) {

        // GetItems builds a fresh list each time, but items already handed to the manager stay in
        // it, so repeated calls stack markers.
        List<Marker_contributeur> items = GetItems();
        clusterManager.addItems(items);
        clusterManager.cluster();
        // The flag only records that clustering has run once; nothing else happens on the first
        // call.
        if(!bClusterInit) {
            bClusterInit = true;


        }
    }

    /**
     * Builds one media item per contribution in contribListAVisualiser, in list order, and mirrors
     * that order in contribListItem.
     */
    public void CreerPlayList() {
        // Liste complète des fichier de la contribution

        mediaItems = new ArrayList<>();
        // Clip start used in sample mode: every clip starts at 0 ms.
        long lStartPositionMs = 0;
        int nNumItem = 0; // The integer index of the media item in the playlist.

        // Cleared so that indexes restart at 0 and match the media ids set below.
        contribListItem.clear();

        for (int i = 0; i < contribListAVisualiser.size(); i++) {
            Contributeur contributeur = contribListAVisualiser.get(i);

            // Info sur le témoignage contribueur
            if (!bInitTemoignage) {
                // Only the first contribution's text is built here; the others are built by the
                // player listener as playback reaches them.
                CreerInfosTemoignages(contributeur);
                bInitTemoignage = true;
            }

            // Local variable that hides the field of the same name.
            String strFicTemoignage = contribListAVisualiser.get(i).getStrNomFichierAudio();
            Uri uri = Uri.parse(strFicTemoignage);
            // Sample mode clips each item to its first lTempsEcoute milliseconds; for example,
            // 30000 plays 0 to 30 s of each recording before moving to the next.
            if (MainActivity.bAvecEcouteEchantillon) {
                long lEndPositionMs = MainActivity.lTempsEcoute;
                MediaItem mediaItem = new MediaItem.Builder().
                        setUri(uri).
                        setClippingConfiguration
                                (
                                        new MediaItem.ClippingConfiguration.Builder().
                                                setStartPositionMs(lStartPositionMs).
                                                setEndPositionMs(lEndPositionMs).
                                                build()
                                )
                        .setMediaId(Integer.toString(nNumItem)).  // The integer index of the media item in the playlist.
                                build();
                mediaItems.add(mediaItem);
            } else {
                // Without sample mode the whole file is played.
                MediaItem mediaItem = new MediaItem.Builder().
                        setUri(uri)
                        .setMediaId(Integer.toString(nNumItem)). // The integer index of the media item in the playlist.
                                build();
                mediaItems.add(mediaItem);
            }
            // Conserver la liste des contributions
            contribListItem.add(contributeur);
            // Advanced for every contribution, so ids run 0, 1, 2 and so on with no gaps.
            nNumItem++;
        }
    }

    /**
     * Turns each contribution list into markers through seven near-identical blocks that differ
     * only in the source list, the coordinate pair and the colour value. A contribution present in
     * several lists yields one marker per list.
     */
    private List<Marker_contributeur> GetItems( ) {
        Marker_contributeur marker_contrib;
        Contributeur contributeurActuel = new Contributeur();

        marker_contributeur = new ArrayList<>();
        // Family-name and family-commune lists use the responsible person's commune coordinates.
        if (contribListNomFamille.size() >=1) {
            for (int nBoucle = 0; nBoucle < contribListNomFamille.size(); nBoucle++) {
                contributeurActuel = contribListNomFamille.get(nBoucle);
                fLatitude = contributeurActuel.getfLatComResp();
                fLongitude = contributeurActuel.getfLongComResp();
                float fCouleurMarker = 120; // Vert
                // A zero latitude or longitude is treated as no position, and that contribution
                // gets no marker.
                if (fLatitude != 0 && fLongitude != 0) {
                    // Random jitter keeps contributions from the same commune from sitting exactly
                    // on top of each other; the double sum is cast back to float by the compound
                    // assignment.
                    fLatitude += getMarkerOffset();
                    fLongitude += getMarkerOffset();
                    marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));

                    // Copies the fields the cluster item carries, together with the colour value
                    // chosen above.
                    marker_contrib.setStrNomFamille(contributeurActuel.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeurActuel.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeurActuel.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeurActuel.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeurActuel.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeurActuel.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeurActuel.getnStatutContribution());
                    marker_contrib.setfCouleurMarker(fCouleurMarker);
                    marker_contributeur.add(marker_contrib);

                }
            }
        }
        if (contribListCommuneFamille.size() >=1) {
            for (int nBoucle = 0; nBoucle < contribListCommuneFamille.size(); nBoucle++) {
                contributeurActuel = contribListCommuneFamille.get(nBoucle);
                fLatitude = contributeurActuel.getfLatComResp();
                fLongitude = contributeurActuel.getfLongComResp();
                float fCouleurMarker = 120; // Vert
                if (fLatitude != 0 && fLongitude != 0) {
                    fLatitude += getMarkerOffset();
                    fLongitude += getMarkerOffset();
                    marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));

                    marker_contrib.setStrNomFamille(contributeurActuel.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeurActuel.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeurActuel.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeurActuel.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeurActuel.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeurActuel.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeurActuel.getnStatutContribution());
                    marker_contrib.setfCouleurMarker(fCouleurMarker);
                    marker_contributeur.add(marker_contrib);

                }
            }
        }
        if (contribListNomLocuteur.size() >=1) {
            for (int nBoucle = 0; nBoucle < contribListNomLocuteur.size(); nBoucle++) {
                contributeurActuel = contribListNomLocuteur.get(nBoucle);
                // Speaker-based lists (speaker name, language commune, Breton, Gallo) place
                // markers at the commune where the language was learnt instead.
                fLatitude = contributeurActuel.getfLatComLangue();
                fLongitude = contributeurActuel.getfLongComLangue();
                float fCouleurMarker = 240; // Bleu
                if (fLatitude != 0 && fLongitude != 0) {
                    fLatitude += getMarkerOffset();
                    fLongitude += getMarkerOffset();
                    marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));

                    marker_contrib.setStrNomFamille(contributeurActuel.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeurActuel.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeurActuel.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeurActuel.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeurActuel.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeurActuel.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeurActuel.getnStatutContribution());
                    marker_contrib.setfCouleurMarker(fCouleurMarker);
                    marker_contributeur.add(marker_contrib);

                }
            }
        }
        if (contribListCommuneLocuteur.size() >=1) {
            for (int nBoucle = 0; nBoucle < contribListCommuneLocuteur.size(); nBoucle++) {
                contributeurActuel = contribListCommuneLocuteur.get(nBoucle);
                fLatitude = contributeurActuel.getfLatComLangue();
                fLongitude = contributeurActuel.getfLongComLangue();
                float fCouleurMarker = 240; // Bleu
                if (fLatitude != 0 && fLongitude != 0) {
                    fLatitude += getMarkerOffset();
                    fLongitude += getMarkerOffset();
                    marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));

                    marker_contrib.setStrNomFamille(contributeurActuel.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeurActuel.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeurActuel.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeurActuel.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeurActuel.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeurActuel.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeurActuel.getnStatutContribution());
                    marker_contrib.setfCouleurMarker(fCouleurMarker);
                    marker_contributeur.add(marker_contrib);

                }
            }
        }
        if (contribListBreton.size() >=1) {
            for (int nBoucle = 0; nBoucle < contribListBreton.size(); nBoucle++) {
                contributeurActuel = contribListBreton.get(nBoucle);
                fLatitude = contributeurActuel.getfLatComLangue();
                fLongitude = contributeurActuel.getfLongComLangue();
                float fCouleurMarker = 210; // Azur
                if (fLatitude != 0 && fLongitude != 0) {
                    fLatitude += getMarkerOffset();
                    fLongitude += getMarkerOffset();
                    marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));

                    marker_contrib.setStrNomFamille(contributeurActuel.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeurActuel.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeurActuel.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeurActuel.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeurActuel.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeurActuel.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeurActuel.getnStatutContribution());
                    marker_contrib.setfCouleurMarker(fCouleurMarker);
                    marker_contributeur.add(marker_contrib);

                }
            }
        }
        if (contribListGallo.size() >=1) {
            for (int nBoucle = 0; nBoucle < contribListGallo.size(); nBoucle++) {
                contributeurActuel = contribListGallo.get(nBoucle);
                fLatitude = contributeurActuel.getfLatComLangue();
                fLongitude = contributeurActuel.getfLongComLangue();
                float fCouleurMarker = 270; // Violet
                if (fLatitude != 0 && fLongitude != 0) {
                    fLatitude += getMarkerOffset();
                    fLongitude += getMarkerOffset();
                    marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));

                    marker_contrib.setStrNomFamille(contributeurActuel.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeurActuel.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeurActuel.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeurActuel.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeurActuel.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeurActuel.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeurActuel.getnStatutContribution());
                    marker_contrib.setfCouleurMarker(fCouleurMarker);
                    marker_contributeur.add(marker_contrib);

                }
            }
        }
        if (contribListDistance.size() >=1) {
            for (int nBoucle = 0; nBoucle < contribListDistance.size(); nBoucle++) {
                contributeurActuel = contribListDistance.get(nBoucle);
                // The nearby list goes back to the responsible person's commune coordinates.
                fLatitude = contributeurActuel.getfLatComResp();
                fLongitude = contributeurActuel.getfLongComResp();
                float fCouleurMarker = 60; // jaune
                if (fLatitude != 0 && fLongitude != 0) {
                    fLatitude += getMarkerOffset();
                    fLongitude += getMarkerOffset();
                    marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));

                    marker_contrib.setStrNomFamille(contributeurActuel.getStrNameResp());
                    marker_contrib.setStrCommuneFamille(contributeurActuel.getStrCommuneResp());
                    marker_contrib.setStrNomLocuteur(contributeurActuel.getStrNameLoc());
                    marker_contrib.setStrCommuneAppLangue(contributeurActuel.getStrCommuneAppLangue());
                    marker_contrib.setStrNomFichierAudio(contributeurActuel.getStrNomFichierAudio());
                    marker_contrib.setnAgeApprentissage(contributeurActuel.getnAgeApprentissage());
                    marker_contrib.setnStatutContribution(contributeurActuel.getnStatutContribution());
                    marker_contrib.setfCouleurMarker(fCouleurMarker);
                    marker_contributeur.add(marker_contrib);

                }
            }
        }
        return marker_contributeur;
    }

    /**
     * Returns a random offset whose size is below 0.00025 degrees, with a random sign.
     * Math.random()/4000 lies in [0, 0.00025); multiplying by 400000 maps it to [0, 100), and the
     * parity of the integer part picks the sign. Example: random 0.5 gives 0.000125, times 400000
     * is 50, even, so +0.000125; random 0.51 gives 0.0001275, then 51, odd, so -0.0001275.
     */
    private static double getMarkerOffset() {
        double offset = Math.random() / 4000;
        boolean isEven = (int) (offset * 400000) % 2 == 0;
        return isEven ? offset : -offset;
    }

    /**
     * Formats one contribution as family(commune),speaker(language commune),learning period into
     * strInfosSurLeTemoignageActuel; the view is updated separately by AfficheInfosTemoignage.
     */
    private void CreerInfosTemoignages(Contributeur contributeurActuel) {

        String strLocuteur = contributeurActuel.getStrNameLoc();
        String strFamille = contributeurActuel.getStrNameResp();
        String strcomloc = contributeurActuel.getStrCommuneAppLangue();
        String strcomresp = contributeurActuel.getStrCommuneResp();
        int nAgeApprentissage = contributeurActuel.getnAgeApprentissage();
        String strTemoignage, strAgeApprentissage;


        // Codes 0 to 5 map to learning periods; any other code leaves that part empty, so the text
        // ends with a bare comma.
        switch (nAgeApprentissage) {
            case 0:
                strAgeApprentissage = "A la naissance";
                break;
            case 1:
                strAgeApprentissage = "A l'école primaire";
                break;
            case 2:
                strAgeApprentissage = "Dans l'enseignement secondaire";
                break;
            case 3:
                strAgeApprentissage = "Dans l'enseignement supérieur";
                break;
            case 4:
                strAgeApprentissage = "Après la scolarité";
                break;
            case 5:
                strAgeApprentissage = "En plusieurs périodes";
                break;
            default:
                strAgeApprentissage = "";
                break;
        }
        // Example: family F from commune A, speaker S from commune B and code 1 give "F(A),S(B),A
        // l'école primaire".
        strTemoignage = strFamille + "(" + strcomresp + ")," + strLocuteur + "(" + strcomloc + ")," + strAgeApprentissage;
        strInfosSurLeTemoignageActuel = strTemoignage;
    }

    /**
     * Shows the first contribution's details, then starts playback; CreerPlayList must have run
     * first so that the text and mediaItems exist.
     */
    public void EcouteSansClick() {

        AfficheInfosTemoignage();
        EcouterTemoignage();

    }

    public void EcouterTemoignage() {
        // Shows the controls even when a player already exists and no new one is built.
        playerControlView.show();
        EcouterAvecExoplayer();
    }

    public void EcouterAvecExoplayer() {
        // Built only once; later calls leave the current player and playlist as they are, so a
        // rebuilt mediaItems list is not loaded.
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            // Loads the whole playlist, so ExoPlayer moves from one contribution to the next on
            // its own.
            player.setMediaItems(mediaItems);
            player.setPlayWhenReady(startAutoPlay);
            player.prepare();
            bPlayerOn = true;

            playerControlView = Assertions.checkNotNull(playerControlView);
            // Attaches the controls to this player so that their buttons drive playback.
            playerControlView.setPlayer(player);
            playerControlView.show();

            // Listener propre à l'AudioPlayer:
            Player.Listener
                    playerListener = new Player.Listener() {
                private static final String TAG = "Player";

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    // Fires when playback moves to another playlist item and refreshes the
                    // displayed details for it.
                    updateUiForPlayingMediaItem(mediaItem);
                }
            };
            player.addListener(playerListener);
            // play() after setPlayWhenReady(startAutoPlay) requests the playing state explicitly.
            player.play();
        }
    }

    private void AfficheInfosTemoignage() {
        txtInfosTemoignage.setText(strInfosSurLeTemoignageActuel);
        txtInfosTemoignage.setVisibility(View.VISIBLE);
    }

    private void updateUiForPlayingMediaItem(
            MediaItem mediaItem) {

        String strmediaid = mediaItem.mediaId;
        // The media id is the item's index as set in CreerPlayList; parseInt turns it back into
        // the position of the matching contributor in contribListItem, and an id that is not a
        // number throws NumberFormatException.
        int nMediaitemId = Integer.parseInt(strmediaid);
        Contributeur contributeurActuel = contribListItem.get(nMediaitemId);

        CreerInfosTemoignages(contributeurActuel);
        AfficheInfosTemoignage();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released whenever the activity is destroyed, a configuration change included.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    protected void releasePlayer() {
        // Besides releasing, detaches the controls and empties the playlist, so a later
        // EcouterAvecExoplayer builds a player on an empty list unless CreerPlayList runs again
        // first.
        if (player != null) {

            player.release();
            player = null;
            playerControlView.setPlayer(null);
            mediaItems = Collections.emptyList();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass.
        finish();
    }

    // InterrogeBasemySQL
    // Classe AsyncTask
     class InterrogeBasemySQL extends AsyncTask<Void, Void, String> {

        /**
         * Background fetch of contributions from the server; each task instance creates this
         * dialog bound to the activity, shows it in onPreExecute and removes it in onPostExecute.
         */
        private ProgressDialog pd = new ProgressDialog(VoirLesContributionsSurCarte.this);
        /**
         * Set by doInBackground on a parse failure and read afterwards by onPostExecute on the UI
         * thread.
         */
        private boolean bErreurLecture = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Inrerrogation de la base mySQL sur le serveur");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Counts the contributions added by this run; copied to nNbContrib at the end, even
            // after an error.
            int nNombreContribution = 0;

            HashMap<String, String> param = new HashMap<String, String>();
            JSONArray infosContrib = null;

            // POST with an empty parameter map; the response body is read back from the parser
            // through getResult below.
            jsonparser.makeHttpRequest(
                    URL_READ_CONTRIBUTION, "POST", param);

            // A missing key or malformed JSON throws JSONException, and a numeric field that does
            // not parse throws NumberFormatException; either ends the loop and is reported by
            // onPostExecute. Contributions added before that point stay in contribListOriginal.
            try {
                StringBuilder strResult = jsonparser.getResult();
                String strJson = strResult.toString();

                infosContrib = new JSONArray(strJson); // construction du tableau contenant
                // les données.
                for(int nLongArray = infosContrib.length(), i = 0; i < nLongArray; i++) {
                    Contributeur contributeurActuel = new Contributeur();
                    JSONObject objectResult = infosContrib.getJSONObject(i);

                    // Every field is read with getString, so numbers arrive as text and are parsed
                    // further down; the values also pass through activity fields rather than
                    // locals.
                    id = objectResult.getString("id");
                    date_depot = objectResult.getString("date_depot");
                    identifiant = objectResult.getString("identifiant");
                    // Status, age and recording type go through Integer.parseInt, so a non-integer
                    // string throws and stops the loop.
                    nStatut_contribution = Integer.parseInt(objectResult.getString("statut_contribution"));
                    nom_responsable = objectResult.getString("nom_res");
                    prenom_responsable = objectResult.getString("pre_res");
                    mail_responsable = objectResult.getString("mai_res");
                    commune_responsable = objectResult.getString("com_res");
                    LatComResp = objectResult.getString("lat_com_res");
                    LongComResp = objectResult.getString("long_com_res");
                    dept_responsable = objectResult.getString("dep_res");

                    situation_locuteur = objectResult.getString("sit_loc");
                    nom_locuteur = objectResult.getString("nom_loc");
                    langue = objectResult.getString("langue");
                    commune_langue = objectResult.getString("com_lan");
                    LatComLangue = objectResult.getString("lat_com_langue");
                    LongComLangue = objectResult.getString("long_com_langue");
                    dept_langue = objectResult.getString("dep_lan");
                    nAge_apprentissage = Integer.parseInt(objectResult.getString("age_apprentissage"));
                    nom_fic_audio = objectResult.getString("nom_fic");
                    nType_enregistrement = Integer.parseInt(objectResult.getString("type_enregistrement"));
                    titre = objectResult.getString("titre");
                    type_recit = objectResult.getString("typ_rec");

                    // Numbering is 1-based and continues from earlier runs because nNumContrib is
                    // an activity field.
                    nNumContrib = nNumContrib + 1;

                    contributeurActuel.setStrIdentifiant(identifiant);
                    contributeurActuel.setStrDate(date_depot);
                    contributeurActuel.setnStatutContribution(nStatut_contribution);
                    contributeurActuel.setStrNameResp(nom_responsable);
                    contributeurActuel.setStrPrenomResp(prenom_responsable);
                    contributeurActuel.setStrAdresseMailResp(mail_responsable);
                    contributeurActuel.setStrCommuneResp(commune_responsable);
                    // Coordinates are parsed as floats; an empty or non-numeric value throws
                    // NumberFormatException and ends parsing.
                    fLatComResp = Float.parseFloat(LatComResp);
                    contributeurActuel.setfLatComResp(fLatComResp);

                    fLongComResp = Float.parseFloat(LongComResp);
                    contributeurActuel.setfLongComResp(fLongComResp);

                    contributeurActuel.setStrDepartementResp(dept_responsable);
                    contributeurActuel.setStrSituationLoc(situation_locuteur);
                    contributeurActuel.setStrNameLoc(nom_locuteur);
                    contributeurActuel.setStrLangue(langue);
                    contributeurActuel.setStrCommuneAppLangue(commune_langue);

                    fLatComLangue = Float.parseFloat(LatComLangue);
                    contributeurActuel.setfLatComLangue(fLatComLangue);
                    fLongComLangue = Float.parseFloat(LongComLangue);
                    contributeurActuel.setfLongComLangue(fLongComLangue);

                    contributeurActuel.setStrDepartementAppLangue(dept_langue);
                    contributeurActuel.setnAgeApprentissage(nAge_apprentissage);
                    contributeurActuel.setStrNomFichierAudio(nom_fic_audio);
                    contributeurActuel.setStrTitre(titre);
                    contributeurActuel.setStrTypeDeRecit(type_recit);
                    contributeurActuel.setContributionNum(nNumContrib);

                    strFichierTem = contributeurActuel.getStrNomFichierAudio();
                    // Names that do not start with "http" are server file names: "3gp" is replaced
                    // by "mp3" wherever it appears and the repository URL is put in front, so
                    // name.3gp becomes URL_REP_FIC_TEMOIGNAGE + name.mp3. Names that already start
                    // with "http" are kept as they are.
                    if (!contributeurActuel.getStrNomFichierAudio().startsWith("http")) {
                        if (strFichierTem.contains(strExtension3gp))
                            strFichierTem = strFichierTem.replace(strExtension3gp, strExtensionmp3);

                        strUrlFicTemoignage = MainActivity.URL_REP_FIC_TEMOIGNAGE + strFichierTem;
                        contributeurActuel.setStrNomFichierAudio(strUrlFicTemoignage);
                        //liste complète
                        contribListOriginal.add(contributeurActuel);
                        nNombreContribution = nNombreContribution + 1;
                    }
                    else {
                        // Both branches add the contribution and count it, so every object parsed
                        // without error ends up in contribListOriginal.
                        strUrlFicTemoignage = contributeurActuel.getStrNomFichierAudio();
                        // liste complète
                        contribListOriginal.add(contributeurActuel);
                        nNombreContribution = nNombreContribution + 1;
                    }
                }

            }catch(JSONException | NumberFormatException e) {
            e.printStackTrace();
            bErreurLecture = true;
        }
            nNbContrib = nNombreContribution;

            return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // hide then dismiss removes the dialog; a toast follows only when parsing failed.
        pd.hide();
        pd.dismiss();
        if (bErreurLecture)
            Toast.makeText(getApplicationContext(), "Erreur de lecture des contributions sur le serveur", Toast.LENGTH_SHORT).show();
    }
}
}
