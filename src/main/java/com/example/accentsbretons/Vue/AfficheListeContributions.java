/*
 * Shows a list of contributors and plays each one's audio recording, in list order, through
 * ExoPlayer. onCreate picks the list, binds it to the ListView, then calls CreerPlaylist before
 * EcouteravecExoplayer, because the player is loaded from the mediaItems that CreerPlaylist fills.
 * Each media item's id is its list position, so updateUiForPlayingMediaItem can find the matching
 * contributor in contribListItem. ArreterEcoute, releasePlayer and onDestroy share the player
 * field and set it to null once it is released. The bottom bar opens the other screens.
 */
package com.example.accentsbretons.Vue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AfficheListeContributions extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private ListView listView;
    private List<Contributeur> contribList;

    private Contributeur contributeurSelectionne;

    private ListView listViewContribSelection;
    final int MY_REQUEST_CODE = 1000;

    private static final int MENU_ITEM_VIEW_PARAMETRE = 111;
    private static final int MENU_ITEM_ECOUTER = 222;
    private static final int MENU_ITEM_VIEW_CARTE = 333;

    boolean bContextMenu= true;
    public boolean bPlayerOn = false;

    Contributeur contributeur = new Contributeur ();

    /**
     * Filled by CreerPlaylist in the same order as mediaItems, so the media id "k" always names
     * contribListItem.get(k).
     */
    List<Contributeur> contribListItem = new ArrayList<>();


    String strCommuneFamille,strCommuneLocuteur;
    String strFamille;
    private TextView txtFamille, txtComFamille, txtLocuteur, txtComLocuteur, txtLangue, txtLienLocFamille;
    public String strUrlFicTemoignage;

    private PlayerControlView playerControlView;
    private PlayerView playerView;
    public List<MediaItem> mediaItems;
    protected ExoPlayer player;
    private boolean startAutoPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiche_liste_contributions);

        BottomNavigationView bottomNavigationView;
        bottomNavigationView  = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);


        // The list given under "liste_contrib", else MainActivity's. The adapter and CreerPlaylist
        // both read it, so a row position in the ListView equals the playlist index of its audio.
        contribList = getIntent().hasExtra("liste_contrib") ? (List<Contributeur>) getIntent().getSerializableExtra("liste_contrib") : MainActivity.contribList;

        listViewContribSelection = findViewById(R.id.listViewContribSelection);
        // Adapter: You need three parameters 'the context, id of the layout (it will be where the data is shown),
        // and the array that contains the data
        ArrayAdapter<Contributeur> listViewAdapter = new ArrayAdapter<Contributeur>(this,
                android.R.layout.simple_list_item_1,
                android.R.id.text1
                , contribList);

        // Here, you set the data in your ListView
        listViewContribSelection.setAdapter(listViewAdapter);

        playerControlView = findViewById(R.id.player_control_view);
        // Stays hidden until EcouteravecExoplayer attaches a player and shows it.
        playerControlView.hide();
 
        int i;
        // After the loop, strUrlFicTemoignage holds the audio name of the last contributor, or
        // stays null if the list is empty.
        for (i=0; i< contribList.size(); i++) {
            contributeur = contribList.get(i);
            strUrlFicTemoignage = contributeur.getStrNomFichierAudio();
         }

        // CreerPlaylist must run first: without it mediaItems is still null when the player is
        // loaded.
        CreerPlaylist();
        EcouteravecExoplayer();
        registerForContextMenu(listViewContribSelection);

    }

    private void EcouteravecExoplayer() {
        // This guard means a second call does not build a second player while the first one is
        // alive.
        if (player == null) {
            player =
                    new ExoPlayer.Builder(this)
                             .build();


            player.setMediaItems(mediaItems);
            // startAutoPlay is never assigned, so it is false here; the player only starts at the
            // play() call below.
            player.setPlayWhenReady(startAutoPlay);

            // Playback pauses at the end of each recording instead of running into the next one,
            // so the user moves on with the controls.
            if (player.getPauseAtEndOfMediaItems() == false)
            {player.setPauseAtEndOfMediaItems(true);}
            player.prepare();
            bPlayerOn = true;


            playerControlView = Assertions.checkNotNull(playerControlView);
            playerControlView.setPlayer(player);
            playerControlView.show();

            // Called on every change of media item, whether it comes from a seek, from the
            // controls or from the end of a recording.
            Player.Listener playerListener = new Player.Listener() {

                private static final String TAG = "Player";

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    updateUiForPlayingMediaItem(mediaItem);
                }
            };

            player.addListener (playerListener);
            player.play();

        }
    }


    /**
     * Builds one MediaItem per contributor, with the index as its media id. With three
     * contributors the ids are "0", "1" and "2", and contribListItem gets the same three entries
     * in the same order.
     */
    private void CreerPlaylist() {
        List<MediaItem> mediaItemsAudio = new ArrayList<>();
        mediaItems = new ArrayList<>();
        int i;
        MediaItem mediaItem;
        String strFicTemoignage;
        int nNumItem = 0;

        // Cleared so that a second call does not shift the index-to-contributor mapping.
        contribListItem.clear();
        for (i = 0; i < contribList.size(); i++) {

            Contributeur contributeur = contribList.get(i);

            strFicTemoignage = contribList.get(i).getStrNomFichierAudio();
            // The stored audio value must be a full URI that ExoPlayer can open, not a bare file
            // name.
            Uri uri = Uri.parse(strFicTemoignage);
                mediaItem = new MediaItem.Builder().setUri(uri).setMediaId
                        (Integer.toString(nNumItem)).build();
                mediaItemsAudio.add(mediaItem);
                contribListItem.add(contributeur);
                nNumItem++;
        }
        mediaItems = mediaItemsAudio;
    }

    /**
     * Turns the media id back into a list position. This relies on the decimal ids from
     * CreerPlaylist: an id that is not numeric makes Integer.parseInt throw.
     */
    private void updateUiForPlayingMediaItem(MediaItem mediaItem) {
        String strmediaid;
        int nMediaitemId;
        Contributeur contributeur;

        strmediaid = mediaItem.mediaId;
        nMediaitemId = Integer.parseInt(strmediaid);
        contributeur = contribListItem.get(nMediaitemId);
    }  // updateUiForPlayingMediaItem


    /**
     * bPlayerOn and the null check together make repeated calls harmless, because releasePlayer
     * sets player to null.
     */
    public void ArreterEcoute()  {
        if (player != null) {
            if (bPlayerOn) {
                player.stop();
                releasePlayer();
                playerControlView.hide();
                bPlayerOn = false;
            }
        }
    }

    /**
     * Detaches the control view from the released player and empties mediaItems, so CreerPlaylist
     * must run again before a new player is built.
     */
    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            playerControlView.setPlayer( /* player= */ null);
            mediaItems= Collections.emptyList();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases on every destruction, a recreation for a configuration change included: the
        // new instance builds its own player.
        if (player != null) {
            player.release();
            player = null;
        }
    }




    /** Navigation dans barre d'outils */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()) {
            case R.id.liste:
                // Botton "Recherche des contributions" en haut a gauche
                Intent intentListeVoirContriibution = new Intent(this, AfficheListeContributions.class);
                startActivityForResult(intentListeVoirContriibution, MY_REQUEST_CODE);
                return true;
            case R.id.carte:
                Intent FiltrerEtAfficherLesContributionsSurCarte = new Intent(this, EcouterEtAfficherLesContributionsSurCarte.class);
                startActivityForResult(FiltrerEtAfficherLesContributionsSurCarte, MY_REQUEST_CODE);
                return true;
            case R.id.aide:
                // Botton "Apropos" en haut a gauche
                Intent intentApropos = new Intent(this, Apropos.class);
                startActivityForResult(intentApropos, MY_REQUEST_CODE);
                return true;
            case R.id.param:
                Intent intentReglages = new Intent(this, InitReglages.class);
                startActivityForResult(intentReglages, MY_REQUEST_CODE);
                return true;
            default:
                return false;
        }
    }

}
