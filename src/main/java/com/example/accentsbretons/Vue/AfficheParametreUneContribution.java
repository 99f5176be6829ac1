/*
 * Shows the details of one contributor and plays that contributor's recording once. onCreate reads
 * the list and the position from the intent, fills six text views from the chosen Contributeur,
 * and stores its audio URI for EcouterAvecExoplayer, which it calls last. onDestroy releases the
 * player.
 */
package com.example.accentsbretons.Vue;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.List;

public class AfficheParametreUneContribution extends AppCompatActivity {


    Contributeur contributeur = new Contributeur ();
    private List<Contributeur> contribList;


    String strCommuneFamille,strCommuneLocuteur;
    String strFamille;
    private TextView txtFamille, txtComFamille, txtLocuteur, txtComLocuteur, txtLangue, txtLienLocFamille;
    public String strUrlFicTemoignage;


    private PlayerControlView playerControlView;
    public List<MediaItem> mediaItems;
    protected ExoPlayer player;

    public boolean bPlayerOn = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiche_parametre_une_contribution);


        // Both extras are required. "liste_contrib" must hold the list, and "index" must hold a
        // decimal position within it; otherwise parseInt or get throws. If "index" is missing, the
        // default "index" is not a number.
        contribList = (List<Contributeur>) getIntent().getSerializableExtra("liste_contrib");
        String strIndex = getIntent().getExtras().getString("index", "index");
        int itemPosition = Integer.parseInt(strIndex);

        contributeur = contribList.get(itemPosition);


        txtFamille = findViewById(R.id.pfamille);
        strFamille = contributeur.getStrPrenomResp() + " " + contributeur.getStrNameResp();
        txtFamille.setText(strFamille);

        txtComFamille = findViewById(R.id.pcomfamille);
        // Formatted as "commune (département)" for the family. The lines below use the same
        // pattern for where the speaker learned the language.
        strCommuneFamille = contributeur.getStrCommuneResp() + " (" + contributeur.getStrDepartementResp() + ")";
        txtComFamille.setText(strCommuneFamille);

        txtLocuteur = findViewById(R.id.pidentLocuteur);
        txtLocuteur.setText(contributeur.getStrNameLoc());

        txtComLocuteur = findViewById(R.id.pcommuneLocuteur);
        strCommuneLocuteur = contributeur.getStrCommuneAppLangue() + " (" + contributeur.getStrDepartementAppLangue() + ")";
        txtComLocuteur.setText(strCommuneLocuteur);

        txtLangue = findViewById(R.id.plangue);
        txtLangue.setText(contributeur.getStrLangue());

        txtLienLocFamille = findViewById(R.id.plienLocFamille);
        txtLienLocFamille.setText(contributeur.getStrSituationLoc());

        // Must be set before EcouterAvecExoplayer, which parses it into the single media item.
        strUrlFicTemoignage = contributeur.getStrNomFichierAudio();

        EcouterAvecExoplayer();
     }


    /**
     * Builds a one-item playlist, with no pause at the end, and starts it at once. The control
     * view is shown before the null check, so it appears even when a player already exists.
     */
    public void EcouterAvecExoplayer()  {

        playerControlView = findViewById(R.id.player_control_view);
        playerControlView.show();

        if (player == null) {
            player =
                    new ExoPlayer.Builder(this)
                            .build();

            mediaItems = new ArrayList<>();
            Uri uri = Uri.parse (strUrlFicTemoignage);
            // MediaItem.fromUri gives no media id, which is fine here because there is no index to
            // map back.
            mediaItems.add (MediaItem.fromUri(uri));
 
            player.setMediaItems(mediaItems);

            player.prepare();
            bPlayerOn = true;

            playerControlView = Assertions.checkNotNull(playerControlView);
            playerControlView.setPlayer(player);
            playerControlView.show();

            player.play();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops the audio and frees the player.
        if (player != null) {
            player.release();
            player = null;
        }
    }


 }
