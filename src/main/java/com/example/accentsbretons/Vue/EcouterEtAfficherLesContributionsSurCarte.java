/*
 * Loads contributions from a server, turns each JSON row into a Contributeur with a playable audio
 * URL, opens the list screen with them and shows a map centred on the device's last GPS fix or a
 * fixed fallback point. onCreate sends the query through InterrogeBasemySQL2 and waits for the
 * answer, so the rows are in MainActivity.jaResultMySQL before contribListFiltre is filled.
 * CreerPlayList builds ExoPlayer media items from the accepted entries and numbers each one by its
 * index in contribListItem, and updateUiForPlayingMediaItem uses that number to find the matching
 * contributor. The listen button and map clicks switch between EcouterAvecExoplayer and
 * arreterecoute, and bPlayerOn, player and mediaItems must stay in step across those calls.
 */
package com.example.accentsbretons.Vue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.maps.android.clustering.ClusterManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered twice as a map callback target: once through a lambda that sets up the map and
 * cluster manager, once through onMapReady, and it also handles the bottom navigation bar.
 */
public class EcouterEtAfficherLesContributionsSurCarte extends AppCompatActivity implements OnMapReadyCallback, BottomNavigationView.OnNavigationItemSelectedListener {

    public static final String EXTRA_MESSAGE="com.ltm.ltmactionbar.MESSAGE";

    /**
     * The same request code is passed for all three navigation targets, so a returned result
     * cannot tell them apart by code.
     */
    private static final int MY_REQUEST_CODE = 1000;

    private GoogleMap mMap;

    /**
     * Values for nOrigine, read in GetItems: LOCUTEUR, BRETON and GALLO place a marker at the
     * language commune, and FAMILLE, MESCONTRIBUTIONS, KM and SECTEUR place it at the
     * responsible's commune.
     */
    public static final int LOCUTEUR = 200;
    public static final int FAMILLE = 201;
    public static final int BRETON = 202;
    public static final int GALLO = 203;
    public static final int MESCONTRIBUTIONS = 204;
    public static final int KM = 205;
    public static final int SECTEUR = 206;
    /**
     * Values for nTypeListe, which choose whether GetItems reads contribListOriginal,
     * contribListTrie or contribListFiltre.
     */
    public static final int ORIGINAL = 400;
    public static final int TRIEE = 401;
    public static final int FILTRE = 402;

    /**
     * Built once when the class loads, from the value MainActivity.URL_RACINE_SITE holds at that
     * moment.
     */
    public static String URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "lect_all_contrib.php";
    public static String URL_READ_SELECTED_CONTRIBUTIONS = MainActivity.URL_RACINE_SITE + "requete_tres_generale.php";

    /**
     * Request code checked in onRequestPermissionsResult; only this code leads to the
     * finish-on-refusal logic.
     */
    public static final int PERMISSION_ALL = 0;

    /**
     * String.replace changes every occurrence and not just the suffix, so a name such as x3gp.3gp
     * becomes xmp3.mp3.
     */
    public static String strExtension3gp = "3gp";
    public static String strExtensionmp3 = "mp3";

    /**
     * Fallback position used by getLocation when GPS has no cached fix, and the value the title
     * test in onMapReady compares against.
     */
    private final double LATCENTREBRETAGNE = 48.187;
    private final double LONGCENTREBRETAGNE = -3.0;

    /**
     * True from the moment EcouterAvecExoplayer prepares a player until arreterecoute releases it,
     * and all stop paths check it first.
     */
    public boolean bPlayerOn;

    private long lpressedTime;

    public LatLng positionSansMarker;

    /**
     * Shared label toggles between "Ecouter" when idle and "Arrêter" while playing.
     */
    public static Button btnEcouter;
    TextView txtInfosTemoignage;

    /**
     * Holds the device position after getLocation, but GetItems overwrites it with each marker's
     * jittered coordinates, so after that call it no longer holds the device position.
     */
    float fLatitude;
    float fLongitude;
    /**
     * Scratch fields for one JSON row, down to type_recit; each Contributeur gets the values
     * through its setters, so after a loop these fields only keep the last row.
     */
    String id;
    String titre;
    String identifiant;
    String date_depot;
    int nStatut_contribution;
    String nom_responsable;
    String prenom_responsable;
    String mail_responsable;
    String commune_responsable;
    String LatComResp;
    String LongComResp;
    float fLatComResp;
    float fLongComResp;
    String dept_responsable;
    String situation_locuteur;
    String nom_locuteur;
    String langue;
    String commune_langue;
    String LatComLangue;
    String LongComLangue;
    float fLatComLangue;
    float fLongComLangue;
    String dept_langue;
    int nAge_apprentissage;
    String nom_fic_audio;
    String type_recit;



    /**
     * Read only by InterrogeBasemySQL and not copied into the Contributeur.
     */
    int nType_enregistrement;
    /**
     * Single-file URL played when bAvecEcoutePlaylist is false; ValiderBoutonEcouteTemoignage sets
     * it.
     */
    public String strFicTemoignage;
    /**
     * Working copy of the audio name while the 3gp extension is swapped for mp3.
     */
    public String strFichierTem;
    private String strUrlFicTemoignage;

    /**
     * Replaced with a new list each time GetItems runs.
     */
    List<Marker_contributeur> marker_contributeur = new ArrayList<>();
    /**
     * Created in setUpClusterManager once the map is ready; NewCluster needs it to be non-null.
     */
    ClusterManager<Marker_contributeur> clusterManager;

    boolean bClusterInit = false;
    public boolean bBtnEcouterVisible = false;

    /**
     * One parser serves both background tasks.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Running number shared by both parsing loops and never reset, so a second fetch in the same
     * instance keeps counting from where the first one stopped.
     */
    int nNumContrib = 0;
    /**
     * Set by InterrogeBasemySQL to the count of rows it added to contribListOriginal.
     */
    int nNbContrib = 0;


    //on part du principe qu'on a autant de marqueurs à poser
    // que de contribution à afficher et donc de contribution récupérées
    int nNbMarqueursAPoser = 0;
    int nNbContribTrie = 0;
    /**
     * Picks which coordinate pair GetItems uses, matched against the LOCUTEUR to SECTEUR
     * constants.
     */
    int nOrigine;
    int nTypeConsult;
    /**
     * Picks the source list for GetItems, matched against ORIGINAL, TRIEE or FILTRE.
     */
    int nTypeListe;

    /**
     * Filled by InterrogeBasemySQL, with every row and any status.
     */
    List<Contributeur> contribListOriginal = new ArrayList<>();
    List<Contributeur> contribListTrie = new ArrayList<>();
    /**
     * Filled by onCreate with every row and any status; CreerPlayList keeps only status 4 from it.
     */
    List<Contributeur> contribListFiltre = new ArrayList<>();
    /**
     * Runs in parallel with mediaItems: entry i matches the media item whose mediaId is i.
     */
    List<Contributeur> contribListItem = new ArrayList<>();

    private PlayerControlView playerControlView;
    /**
     * Null whenever nothing is playing; a new instance is built for each listen and released on
     * stop.
     */
    protected ExoPlayer player;
    /**
     * releasePlayer swaps this for an immutable empty list, so CreerPlayList must run again before
     * the next playlist listen.
     */
    public List<MediaItem> mediaItems;

    private final boolean startAutoPlay = true;

    /**
     * True plays the whole playlist; false plays only strFicTemoignage.
     */
    public boolean bAvecEcoutePlaylist = true;
    /**
     * Makes the first press in playlist mode show the info text; it is set back to true whenever
     * playback is stopped and the playlist rebuilt.
     */
    private boolean bPremiereEcoute = true;
    /**
     * Lets CreerInfosTemoignages run for the first eligible contribution only once per activity
     * instance, since nothing resets it.
     */
    private boolean bInitTemoignage = false;

    int lastWindowIndex = 0;
    /**
     * Text that AfficheInfosTemoignage puts into txtInfosTemoignage.
     */
    private String strInfosSurLeTemoignageActuel;
    /**
     * Stays null unless initSpeechRecognizer finds recognition available.
     */
    private SpeechRecognizer speechRecognizer;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrer_et_afficher_les_contributions_sur_carte);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        // Hidden until CreerPlayList calls ValiderBoutonEcouteTemoignage.
        btnEcouter = findViewById(R.id.btnEcouterTemoign);
        btnEcouter.setVisibility(View.INVISIBLE);

        // Hidden until AfficheInfosTemoignage shows it for the current item.
        txtInfosTemoignage = findViewById(R.id.txtInfosTemoignage);
        txtInfosTemoignage.setVisibility(View.INVISIBLE);

        // Shown only while a player is attached.
        playerControlView = findViewById(R.id.player_control_view);
        playerControlView.hide();


        // The fetch has not run yet, so this count still comes from an earlier query stored in
        // MainActivity.
        Toast.makeText(getApplicationContext(), (MainActivity.nEnregRecus + " contributions"), Toast.LENGTH_LONG).show();

        // Same address as URL_READ_SELECTED_CONTRIBUTIONS, built again here.
        String strURL = MainActivity.URL_RACINE_SITE + "requete_tres_generale.php";

        // On API 23 and above the query text is rebuilt from the language clause and the ordering,
        // with literal double quotes around it; on older versions whatever
        // MainActivity.strRequeteMySQL already holds is sent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MainActivity.strRequeteMySQL = ("\" select * from contributeur where (statut_contribution='4') and " + "(" + MainActivity.strLangue + ") " + MainActivity.strOrdreEcoute + " \"");
        }

        try { // la réponse du serveur est attendue avant d'en lire les lignes
            // get() blocks this main-thread call until doInBackground returns, so the rows are
            // ready for the loop below; onPostExecute writes the same array again later. Any
            // failure, including the RuntimeException thrown in doInBackground, stops activity
            // creation.
            MainActivity.jaResultMySQL = new InterrogeBasemySQL2().execute(strURL, "POST", MainActivity.strRequeteMySQL).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Count written by doInBackground before get() returned.
        Log.e("ReglagesSimples 169", String.valueOf(MainActivity.nEnregRecus));
        Toast.makeText(getApplicationContext(), (MainActivity.nEnregRecus + " enregistrements reçus"), Toast.LENGTH_LONG).show();

        JSONArray jsonArray = MainActivity.jaResultMySQL;
        final int nLongArray = jsonArray.length();

        // Each row becomes one Contributeur appended to contribListFiltre; an empty array leaves
        // the list empty.
        for (int i = 0; i < nLongArray; i++) {
            try {
                Contributeur contributeur = new Contributeur();
                JSONObject obj = jsonArray.getJSONObject(i);

                // getString throws JSONException for a missing key, which is rethrown below; the
                // NumberFormatException from parseInt or parseFloat on bad text is not caught here
                // and also ends creation.
                id = obj.getString("id");
                date_depot = obj.getString("date_depot");
                identifiant = obj.getString("identifiant");
                nStatut_contribution = Integer.parseInt(obj.getString("statut_contribution"));
                nom_responsable = obj.getString("nom_responsable");
                prenom_responsable = obj.getString("prenom_responsable");
                mail_responsable = obj.getString("mail_responsable");
                commune_responsable = obj.getString("commune_responsable");
                LatComResp = obj.getString("latitude_com_resp");
                LongComResp = obj.getString("longitude_com_resp");
                dept_responsable = obj.getString("dept_responsable");
                situation_locuteur = obj.getString("situation_locuteur");
                nom_locuteur = obj.getString("nom_locuteur");
                langue = obj.getString("langue");
                commune_langue = obj.getString("commune_langue");
                LatComLangue = obj.getString("latitude_com_langue");
                LongComLangue = obj.getString("longitude_com_langue");
                dept_langue = obj.getString("departement_langue");
                nAge_apprentissage = Integer.parseInt(obj.getString("age_apprentissage"));
                nom_fic_audio = obj.getString("nom_fic_audio");
                titre = obj.getString("titre");
                type_recit = obj.getString("type_recit");


                // Starting from 0, the first row gets number 1.
                nNumContrib++;

                contributeur.setStrIdentifiant(identifiant);
                contributeur.setStrDate(date_depot);
                contributeur.setStrNameResp(nom_responsable);
                contributeur.setnStatutContribution(nStatut_contribution);
                contributeur.setStrPrenomResp(prenom_responsable);
                contributeur.setStrAdresseMailResp(mail_responsable);
                contributeur.setStrCommuneResp(commune_responsable);

                // Coordinates arrive as text and are stored as float, so a value such as 48.187
                // keeps only about seven significant digits.
                fLatComResp = Float.parseFloat(LatComResp);
                contributeur.setfLatComResp(fLatComResp);
                fLongComResp = Float.parseFloat(LongComResp);
                contributeur.setfLongComResp(fLongComResp);

                contributeur.setStrDepartementResp(dept_responsable);
                contributeur.setStrSituationLoc(situation_locuteur);
                contributeur.setStrNameLoc(nom_locuteur);
                contributeur.setStrLangue(langue);
                contributeur.setStrCommuneAppLangue(commune_langue);
                fLatComLangue = Float.parseFloat(LatComLangue);
                contributeur.setfLatComLangue(fLatComLangue);
                fLongComLangue = Float.parseFloat(LongComLangue);
                contributeur.setfLongComLangue(fLongComLangue);
                contributeur.setStrDepartementAppLangue(dept_langue);
                contributeur.setnAgeApprentissage(nAge_apprentissage);
                contributeur.setStrNomFichierAudio(nom_fic_audio);
                contributeur.setStrTitre(titre);
                contributeur.setStrTypeDeRecit(type_recit);
                contributeur.setContributionNum(nNumContrib);

                strFichierTem = contributeur.getStrNomFichierAudio();

                // A name starting with "http" is played as it stands; otherwise, for example,
                // "rec.3gp" becomes URL_REP_FIC_TEMOIGNAGE followed by "rec.mp3". A name shorter
                // than four characters makes substring throw StringIndexOutOfBoundsException.
                if (contributeur.getStrNomFichierAudio().substring(0,4).equals("http")){  // on veut écouter le fichier depuis l'url fichier)
                    strUrlFicTemoignage = contributeur.getStrNomFichierAudio();
                }
                else {
                    if (strFichierTem.contains(strExtension3gp)){
                        strFichierTem = strFichierTem.replace(strExtension3gp,strExtensionmp3);
                    }
                    strUrlFicTemoignage = MainActivity.URL_REP_FIC_TEMOIGNAGE + strFichierTem;
                    contributeur.setStrNomFichierAudio(strUrlFicTemoignage);
                }

                // Every parsed row is kept whatever its status; filtering by status happens later
                // in CreerPlayList and GetItems.
                contribListFiltre.add(contributeur);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        //on appelle la liste des contributions (ce qui entraîne le lancement de l'activité "AfficheListeContributions"
        Intent intentAfficheContribSel = new Intent().setClass(this, AfficheListeContributions.class);
        // The list travels as a Serializable extra, so Contributeur has to be serializable as
        // well, or the put fails at runtime.
        intentAfficheContribSel.putExtra("liste_contrib", (Serializable) contribListFiltre);
        // The list screen opens on top of this one right away, before the map is ready.
        startActivity(intentAfficheContribSel);

        SupportMapFragment mapFragment = (SupportMapFragment)

                getSupportFragmentManager().findFragmentById(R.id.mapCluster);

        // The layout must contain the mapCluster fragment; without it creation stops here.
        if (mapFragment == null) {

            throw new AssertionError();

        }

        // Both callbacks receive the same GoogleMap: this one applies default settings and the
        // cluster manager, the next one centres the camera in onMapReady.
        mapFragment.getMapAsync(googleMap -> {
            GoogleMapHelper.defaultMapSettings(googleMap);
            setUpClusterManager(googleMap);
        });

        mapFragment.getMapAsync(this);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each item starts a new activity; the carte item starts another copy of this activity,
        // which runs the fetch again.
        switch (item.getItemId()) {
            case R.id.carte:
                Intent FiltrerEtAfficherLesContributionsSurCarte = new Intent(this, EcouterEtAfficherLesContributionsSurCarte.class);
                startActivityForResult(FiltrerEtAfficherLesContributionsSurCarte, MY_REQUEST_CODE);
                return true;
            case R.id.liste:
                Intent intentListeVoirContriibution = new Intent(this, EcouterEtAfficherLesContributionsParListe.class);
                startActivityForResult(intentListeVoirContriibution, MY_REQUEST_CODE);
                return true;
            case R.id.aide:
                Intent intentReglages = new Intent(this, InitReglages.class);
                startActivityForResult(intentReglages, MY_REQUEST_CODE);
                return true;
        }
        // Returning false for other ids leaves those items unselected in the navigation bar.
        return false;
    }

    /**
     * Rebuilds mediaItems and contribListItem from contribListFiltre, then shows the listen
     * button.
     */
    public void CreerPlayList(){

        mediaItems = new ArrayList<>();
        long lStartPositionMs;
        long lEndPositionMs;
        Contributeur contributeur;
        String strFicTemoignage;

        // Each clip starts at 0 ms.
        lStartPositionMs = 0;
        int nNumItem = 0;

        contribListItem.clear();

        // nNumItem counts only the accepted entries, so mediaId always equals the index in
        // contribListItem: with statuses [4, 2, 4], ids "0" and "1" point to rows 0 and 2.
        for (int i = 0; i <contribListFiltre.size(); i++) {
            contributeur = contribListFiltre.get(i);
            if(contribListFiltre.get(i).getnStatutContribution()==4){
                if(!bInitTemoignage){
                    CreerInfosTemoignages(contributeur);
                    bInitTemoignage = true;
                }
                strFicTemoignage = contribListFiltre.get(i).getStrNomFichierAudio();
                Uri uri = Uri.parse(strFicTemoignage);
                // In sample mode each item is clipped from 0 to MainActivity.lTempsEcoute ms, so a
                // value of 30000 plays the first 30 seconds of each recording.
                if(MainActivity.bAvecEcouteEchantillon){
                    lEndPositionMs = MainActivity.lTempsEcoute;
                    MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setClippingConfiguration(
                            new MediaItem.ClippingConfiguration.Builder().setStartPositionMs(lStartPositionMs)
                                    .setEndPositionMs(lEndPositionMs).build()).setMediaId(Integer.toString(nNumItem)).build();
                    mediaItems.add(mediaItem);}
                else{
                    MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMediaId(Integer.toString(nNumItem)).build();
                    mediaItems.add(mediaItem);
                }
                contribListItem.add(contributeur);
                nNumItem++;
            }
        }
        // Passes an empty name, which becomes strFicTemoignage for single-file mode.
        ValiderBoutonEcouteTemoignage("");
    }

    private void CreerInfosTemoignages(Contributeur contributeurActuel) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        long start = System.nanoTime();
        String strTitle;
        // If permission is missing, getLocation asks for it and finishes the activity, yet this
        // method still goes on with the current coordinate fields, which are 0 before any fix.
        getLocation();
        // Publishes the position in MainActivity statics for other screens.
        MainActivity.fLatDeMaPosition = fLatitude;
        MainActivity.fLongDeMaPosition = fLongitude;
        if (Math.abs(fLatitude - LATCENTREBRETAGNE) < 1e-06) { //Tester si la position est le centre de la Bretagne
            strTitle = "Centre Bretagne";
        } else strTitle = "Vous êtes ici";

        LatLng oujesuis = new LatLng(fLatitude, fLongitude);
        mMap.addMarker(new MarkerOptions().position(oujesuis).title(strTitle));
        while (System.nanoTime() - start < 2_000_000_000) ;  //On attend 2 sec

        CameraPosition cameraposition = new CameraPosition.Builder()
                .target(oujesuis)       //focalisée sur la position affichée
                .zoom(8)
                .bearing(1)                //Sens en degrés
                .tilt(1)                   //Angle de visée de la caméra
                .build();
        // Animates from the current view to zoom 8 on the position marker.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraposition));
    }


    public void getLocation() {//méthode pour mettre à jour les informations de longitude et latitude
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (checkPermission()) {
            // Reads only the cached GPS fix; no fresh location request is made, so the result can
            // be old or null.
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) { //position inconnue : centre de la Bretagne
                fLatitude = (float) LATCENTREBRETAGNE;
                fLongitude = (float) LONGCENTREBRETAGNE;
            } else {
                fLatitude = (float) loc.getLatitude();
                fLongitude = (float) loc.getLongitude();
            }
        } else {
            // The user's answer reaches onRequestPermissionsResult asynchronously, after this call
            // has already finished the activity.
            this.finish();//Retour à l'activité précédente
        }
    }

    //Vérification de l'autorisation de localisation-------------------------------------------------------
    public boolean checkPermission() {
        // Only fine location is checked, so a grant of coarse location alone still counts as
        // missing.
        int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        ArrayList<String> PERMISSION_LIST = new ArrayList<>();
        if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            PERMISSION_LIST.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!PERMISSION_LIST.isEmpty()) {
            // Returns false right after asking, without waiting for the dialog, so the caller
            // treats a pending request as a refusal.
            ActivityCompat.requestPermissions(this, PERMISSION_LIST.toArray(new String[PERMISSION_LIST.size()]), PERMISSION_ALL);
            return false;
        }
        return true;
    }

    /**
     * Builds the cluster manager on the given map and installs the map click handler; any earlier
     * click listener on that map is replaced.
     */
    private void setUpClusterManager(GoogleMap googleMap) {
        clusterManager = new ClusterManager<>(this, googleMap);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng position) { //On clique la carte et on arrête l'écoute en cours
                // Clicks do nothing unless audio is playing.
                if(bPlayerOn){
                    arreterecoute();
                    // In single-file mode the button is hidden after stopping.
                    if(!bAvecEcoutePlaylist)
                    {btnEcouter.setVisibility(View.INVISIBLE);
                        bBtnEcouterVisible=false;
                    }
                    else{
                        // In playlist mode the list is rebuilt so the next press starts again from
                        // the first item, and bPremiereEcoute makes it show the info text again.
                        mediaItems = Collections.emptyList();
                        CreerPlayList();
                        bPremiereEcoute = true;

                    }

                }
            }
        }
        );
    }

    /**
     * Hides the button only in single-file mode, then stops playback if any.
     */
    private void clearEcoute() {

        if(bBtnEcouterVisible){
            if(!bAvecEcoutePlaylist)
            {btnEcouter.setVisibility(View.INVISIBLE);
            bBtnEcouterVisible=false;
            }
        }
        if(bPlayerOn){
            arreterecoute();
        }

    }

    /**
     * Toggles playback: while playing it stops (and rebuilds the playlist in playlist mode),
     * otherwise it starts listening.
     */
    public void btnEcouteTemoignageClicked(View view) {
        if(bPlayerOn){
            if (!bAvecEcoutePlaylist )
            {   arreterecoute();
            }
            else{
                // releasePlayer, reached through arreterecoute, empties mediaItems, so the list
                // must be rebuilt before it can play again.
                arreterecoute();
                mediaItems = Collections.emptyList();
                CreerPlayList();
                bPremiereEcoute = true;
            }

        } else{

            if(bAvecEcoutePlaylist){
               // Only the first press after a rebuild shows the info text here; later items update
               // it through the player listener.
               if(bPremiereEcoute){
                  bPremiereEcoute = false;
                  AfficheInfosTemoignage();
               }
               }

            EcouterTemoignage();

        }
    }

    public void EcouterTemoignage(){

        btnEcouter.setText("Arrêter");
        playerControlView.show();
        // Does nothing if a player already exists, so it must come after arreterecoute has
        // released the previous one.
        EcouterAvecExoplayer();

    }

    public void arreterecoute(){
        // Both checks are needed: player can be non-null with bPlayerOn false, and the reverse.
        if((player != null)&& bPlayerOn) { //écoute commencée
            btnEcouter.setText("Ecouter");
            // stop is called before release, and release sets player to null and detaches the
            // control view.
            player.stop();
            releasePlayer();
            playerControlView.hide();
            bPlayerOn = false;
        }
    }

    /**
     * Shows the listen button in its idle state and stores the file name used in single-file mode.
     */
    public void ValiderBoutonEcouteTemoignage(String strNameFicTemoignage) {
        btnEcouter.setVisibility(View.VISIBLE);
        btnEcouter.setText("Ecouter");
        bBtnEcouterVisible = true;
        strFicTemoignage = strNameFicTemoignage;
    }

    //-----------------------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean bVersLectureFichier = false;  //Vrai si la localisation est autorisée
        switch (requestCode) {
            case PERMISSION_ALL:
                // A cancelled request arrives with empty results, so the flag stays false and the
                // activity closes.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                bVersLectureFichier = true;

                            } else {
                                Toast.makeText(getApplicationContext(), "Veuillez autoriser l'autorisation de localisation", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                // The activity closes unless fine location is among the granted permissions.
                if (!bVersLectureFichier) {
                    this.finish();
                    break;
                }
        }
    }
    //-----------------------------------------------------------------------------------------------------------

    private void NewCluster(boolean bPasDeMarker){
        // Adds the batch to the manager without clearing it first, so each call stacks new items
        // on top of earlier ones.
        List<Marker_contributeur> items = GetItems();
        clusterManager.addItems(items);
        // cluster() groups the markers again after the change.
        clusterManager.cluster();
        if (!bClusterInit){
            bClusterInit = true;
        }
    }

    /**
     * Builds one marker per accepted contribution from the list chosen by nTypeListe, using the
     * coordinates chosen by nOrigine.
     */
    private List<Marker_contributeur> GetItems() {

        marker_contributeur = new ArrayList<Marker_contributeur>();
        // If nTypeListe matches no case, this blank Contributeur is used in its place.
        Contributeur contributeur = new Contributeur();
        //Boucle
        for (int nBoucle=0; nBoucle<nNbMarqueursAPoser; nBoucle++){

            switch (nTypeListe) {
                case ORIGINAL:
                    contributeur = contribListOriginal.get(nBoucle);
                    break;
                case TRIEE:
                    contributeur = contribListTrie.get(nBoucle);
                    break;
                case FILTRE:
                    contributeur = contribListFiltre.get(nBoucle);
                    break;
                default:
                    break;
            }
            if(contributeur.getnStatutContribution() == 4) {//Ne s'affiche que si c'est une contribution acceptée
                switch (nOrigine) {
                    case LOCUTEUR:
                    case BRETON:
                    case GALLO:
                        fLatitude = contributeur.getfLatComLangue();
                        fLongitude = contributeur.getfLongComLangue();
                        break;
                    case FAMILLE:
                    case MESCONTRIBUTIONS:
                        fLatitude = contributeur.getfLatComResp();
                        fLongitude = contributeur.getfLongComResp();
                        break;
                    case KM:
                    case SECTEUR:
                        fLatitude = contributeur.getfLatComResp();
                        fLongitude = contributeur.getfLongComResp();
                        break;
                    // An unmatched nOrigine leaves the coordinates from the previous pass or from
                    // getLocation.
                    default:
                        break;
                }

                //On ajoute un faible décalage aléatoire aux longitudes et latitudes
                float fLatitudeDecalage = (float) (fLatitude + getMarkerOffset());
                float fLongitudeDecalage = (float) (fLongitude + getMarkerOffset());
                fLatitude = fLatitudeDecalage;
                fLongitude = fLongitudeDecalage;

                //On ne crée que les marquers effectivement positionnés
                if ((fLatitude != 0) && (fLongitude != 0)) {

                    Marker_contributeur marker_contrib = new Marker_contributeur(new LatLng(fLatitude, fLongitude));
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

        return marker_contributeur;
    }

    /**
     * Math.random()/4000 lies in [0, 0.00025), about 28 m of latitude. The sign comes from the
     * parity of offset times 400000 cut to an int (0 to 99): random 0.505 gives 0.00012625, then
     * 50, so the offset is positive, and 0.515 gives 0.00012875, then 51, so it is negative.
     */
    private static double getMarkerOffset() {
        //Retourne un décalage aléatoire entre -0.00025 et 0.00025
        final double MARKER_OFFSET = Math.random() / 4000;
        final boolean isEven = ((int) (MARKER_OFFSET * 400000) % 2 == 0);
        if (isEven) {
            return MARKER_OFFSET;
        } else {
            return -MARKER_OFFSET;
        }
    }

    public void EcouterAvecExoplayer() {

        // Only builds a player when none exists; otherwise the call has no effect.
        if (player == null) {
             player = new ExoPlayer.Builder(this).build();
             if(bAvecEcoutePlaylist){
                 player.setMediaItems(mediaItems);
                 player.setPlayWhenReady(true);}
             else {
                // Single-file mode plays one item built from strFicTemoignage, with no clipping.
                mediaItems = new ArrayList<>();
                Uri uri = Uri.parse(strFicTemoignage); //C'est ici que l'on écoute le témoignage
                mediaItems.add(MediaItem.fromUri(uri));
                player.setMediaItems(mediaItems); }
             // prepare starts loading the media; play() further down starts playback once it is
             // ready.
             player.prepare();
             bPlayerOn = true;
             playerControlView = Assertions.checkNotNull(playerControlView);
             playerControlView.setPlayer(player);
             playerControlView.show();

            // onMediaItemTransition fires at each move to another playlist item, including the
            // first one, and updates the info text.
            Player.Listener playerListener = new Player.Listener() {
                private static final String TAG = "Player";
                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    updateUiForPlayingMediaItem(mediaItem);

                }
            };

            player.addListener(playerListener);
            player.play();
        }
    }

    /**
     * Maps the playing item back to its contributor: mediaId "2" selects contribListItem.get(2),
     * the third accepted contribution. This relies on the numbering CreerPlayList gives, and a
     * non-numeric id makes parseInt throw.
     */
    private void updateUiForPlayingMediaItem(MediaItem mediaItem) {
        String strmediaid = mediaItem.mediaId;
        int nMediaitemId = Integer.parseInt(strmediaid);

        Contributeur contributeurActuel;
        contributeurActuel = contribListItem.get(nMediaitemId);

        CreerInfosTemoignages(contributeurActuel);
        AfficheInfosTemoignage();

    }

    private void AfficheInfosTemoignage() {
        txtInfosTemoignage.setText(strInfosSurLeTemoignageActuel);
        txtInfosTemoignage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases a player still held when the activity is destroyed while playing.
        if (player!=null) { player.release(); player = null;}
    }

    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // Detaching the view keeps its controls from pointing at the released player.
            playerControlView.setPlayer(/* player= */ null);
            // Leaves an empty immutable list, so CreerPlayList has to run before the next playlist
            // playback.
            mediaItems = Collections.emptyList();
        }
    }

    protected boolean initializePlayer() {
        return true;
    }
    @Override
    public void onBackPressed() {
        // Closes this activity directly.
        finish();
    }

    private void initSpeechRecognizer() {
        // When recognition is unavailable, speechRecognizer stays null, and startListening would
        // then throw NullPointerException.
        if (SpeechRecognizer.isRecognitionAvailable(this))
        {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {}

                @Override
                public void onBeginningOfSpeech() {}

                @Override
                public void onRmsChanged(float rmsdB) {}

                @Override
                public void onBufferReceived(byte[] buffer) {}

                @Override
                public void onEndOfSpeech() {}

                @Override
                public void onError(int error) {}

                @Override
                public void onResults(Bundle results) {
                    // Entry 0 holds the recognizer's top candidate.
                    ArrayList<String> voiceResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (voiceResults != null && !voiceResults.isEmpty()) {
                        String str =voiceResults.get(0);
                    }
                }


                @Override
                public void onPartialResults(Bundle partialResults) {}

                @Override
                public void onEvent(int eventType, Bundle params) {}
            });

        }

    }

    /**
     * Requires initSpeechRecognizer to have created the recognizer first.
     */
    private void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Dites quelque chose");
        speechRecognizer.startListening(intent);

    }

    //Executé en dehors du thread UI pour ne pas bloquer l'interface utilisateur
    class InterrogeBasemySQL2 extends AsyncTask<String, Void, JSONArray> { //Envoie au serveur la requête mySQL passée en 3e paramètre

        @Override
        protected void onPreExecute() //Exécute avant le début de la tâche
        {
            super.onPreExecute();
        }

        /**
         * Expects params in the order URL, HTTP method, query text, and returns the parsed array.
         */
        @Override
        protected JSONArray doInBackground(String... params) { //Exécute en arrière plan sans bloquer l'interface utilisateur
            HashMap<String, String> hmRequeteMySQL = new HashMap<>();
            // The server reads the query under the key "Requete".
            hmRequeteMySQL.put("Requete", params[2]);
            JSONArray ja= null;
            try {
                ja = jsonParser.makeHttpRequest2(params[0], params[1], hmRequeteMySQL);
                String str = jsonParser.getResult().toString();
                // A null array makes length() throw, and the exception is rethrown below.
                MainActivity.nEnregRecus = ja.length();

            } catch (Exception e) {
                // Every failure is rethrown; through get() in onCreate it surfaces as an
                // ExecutionException.
                throw new RuntimeException(e);
            }
            return ja;

        }

        @Override
        protected void onPostExecute(JSONArray jaRes) { //S'exécute après le traitement en arrière-plan
            super.onPostExecute(jaRes);

            // Runs on the main thread after get() has already given the same array back to
            // onCreate.
            MainActivity.jaResultMySQL=jaRes;
        }
    }

    // InterrogeBasemySQL est utilisée pour demander au serveur de chercher les contributions associées à la requête (requete_tres_generale.php) -----
    //Executé en dehors du thread UI pour ne pas bloquer l'interface utilisateur
    class InterrogeBasemySQL extends AsyncTask<Void, Void, String> {
        /**
         * Closed by hide and dismiss in onPostExecute.
         */
        private final ProgressDialog pd = new ProgressDialog(EcouterEtAfficherLesContributionsSurCarte.this);

        @Override
        protected void onPreExecute() //Exécute avant le début de la tâche
        {
            super.onPreExecute();
            pd.setMessage("Inrerrogation de la base mySQL sur le serveur");
        }

        @Override
        protected String doInBackground(Void... params) { //Exécute en arrière plan sans bloquer l'interface utilisateur

            // Counts the rows added to contribListOriginal.
            int nNombreContribution = 0;
            HashMap<String, String> param = new HashMap<>();

            // Below API 23 the map stays empty and no query key is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                param.put("Requete", MainActivity.strRequeteMySQL);
            }
            try {
                JSONArray jsonArray = jsonParser.makeHttpRequest2(URL_READ_SELECTED_CONTRIBUTIONS, "POST", param);
                final int nLongArray = jsonArray.length();
                MainActivity.nEnregRecus = nLongArray;

                    // Same row mapping as onCreate, but the results go to contribListOriginal and
                    // type_enregistrement is also read.
                    for (int i = 0; i < nLongArray; i++) {
                        Contributeur contributeur = new Contributeur();
                        JSONObject obj = jsonArray.getJSONObject(i);

                        id = obj.getString("id");
                        date_depot = obj.getString("date_depot");
                        identifiant = obj.getString("identifiant");
                        nStatut_contribution = Integer.parseInt(obj.getString("statut_contribution"));
                        nom_responsable = obj.getString("nom_responsable");
                        prenom_responsable = obj.getString("prenom_responsable");
                        mail_responsable = obj.getString("mail_responsable");
                        commune_responsable = obj.getString("commune_responsable");
                        LatComResp = obj.getString("latitude_com_resp");
                        LongComResp = obj.getString("longitude_com_resp");
                        dept_responsable = obj.getString("dept_responsable");
                        situation_locuteur = obj.getString("situation_locuteur");
                        nom_locuteur = obj.getString("nom_locuteur");
                        langue = obj.getString("langue");
                        commune_langue = obj.getString("commune_langue");
                        LatComLangue = obj.getString("latitude_com_langue");
                        LongComLangue = obj.getString("longitude_com_langue");
                        dept_langue = obj.getString("departement_langue");
                        nAge_apprentissage = Integer.parseInt(obj.getString("age_apprentissage"));
                        nom_fic_audio = obj.getString("nom_fic_audio");
                        nType_enregistrement = Integer.parseInt(obj.getString("type_enregistrement"));
                        titre = obj.getString("titre");
                        type_recit = obj.getString("type_recit");


                        // The number continues from any earlier fetch, because both loops share
                        // this counter.
                        nNumContrib++;

                        contributeur.setStrIdentifiant(identifiant);
                        contributeur.setStrDate(date_depot);
                        contributeur.setnStatutContribution(nStatut_contribution);
                        contributeur.setStrNameResp(nom_responsable);
                        contributeur.setStrPrenomResp(prenom_responsable);
                        contributeur.setStrAdresseMailResp(mail_responsable);
                        contributeur.setStrCommuneResp(commune_responsable);
                        fLatComResp=Float.parseFloat(LatComResp);
                        contributeur.setfLatComResp(fLatComResp);
                        fLongComResp=Float.parseFloat(LongComResp);
                        contributeur.setfLongComResp(fLongComResp);
                        contributeur.setStrDepartementResp(dept_responsable);
                        contributeur.setStrSituationLoc(situation_locuteur);
                        contributeur.setStrNameLoc(nom_locuteur);
                        contributeur.setStrLangue(langue);
                        contributeur.setStrCommuneAppLangue(commune_langue);
                        fLatComLangue=Float.parseFloat(LatComLangue);
                        contributeur.setfLatComLangue(fLatComLangue);
                        fLongComLangue=Float.parseFloat(LongComLangue);
                        contributeur.setfLongComLangue(fLongComLangue);
                        contributeur.setStrDepartementAppLangue(dept_langue);
                        contributeur.setnAgeApprentissage(nAge_apprentissage);
                        contributeur.setStrNomFichierAudio(nom_fic_audio);
                        contributeur.setStrTitre(titre);
                        contributeur.setStrTypeDeRecit(type_recit);
                        //on met 1 numéro de contribution par numéro de localisation:
                        contributeur.setContributionNum(nNumContrib);
                        strFichierTem = contributeur.getStrNomFichierAudio();

                        // Both branches add the row and increment the count, so
                        // nNombreContribution ends equal to the number of rows parsed.
                        if (contributeur.getStrNomFichierAudio().substring(0, 4).equals("http")) {
                            // on veut écouter le fichier  depuis l'url
                            strUrlFicTemoignage = contributeur.getStrNomFichierAudio();
                            contribListOriginal.add(contributeur);
                            nNombreContribution = nNombreContribution + 1;
                        } else {
                            if (strFichierTem.contains(strExtension3gp)) {
                                strFichierTem = strFichierTem.replace(strExtension3gp, strExtensionmp3);
                            }
                            strUrlFicTemoignage = MainActivity.URL_REP_FIC_TEMOIGNAGE + strFichierTem;
                            contributeur.setStrNomFichierAudio(strUrlFicTemoignage);
                            contribListOriginal.add(contributeur);
                            nNombreContribution = nNombreContribution + 1;
                        }

                    }
                    // Updated only when the whole array parses.
                    nNbContrib = nNombreContribution;

            } catch(JSONException e){
                e.printStackTrace();
                // Rows parsed before the faulty one stay in contribListOriginal; only
                // JSONException is caught here, so other parse errors propagate.
                return "Erreur de lecture des contributions reçues du serveur"; // liste incomplète
            }
            // A null result means success, so onPostExecute shows no message.
            return null;
        }

        @Override
        protected void onPostExecute(String strlue) //S'exécute après le traitement en arrière-plan
        {
            super.onPostExecute(strlue);
            pd.hide();
            pd.dismiss();
            // The toast appears only when doInBackground returned an error message.
            if (strlue != null) Toast.makeText(getApplicationContext(), strlue, Toast.LENGTH_LONG).show();
        }
    }




}
