/*
 * Forwards a list of contributions to the list screen as soon as it is created, and passes the
 * same list on from its bottom bar. onCreate does not read the input fields or query the server;
 * contribListFiltre is only sent, as a Serializable extra, to AfficheListeContributions, to a new
 * copy of this screen, or to the map screen.
 */
package com.example.accentsbretons.Vue;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class    EcouterEtAfficherLesContributionsParListe extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

 /**
  * Built once, when the class is initialised, by adding the script name to
  * MainActivity.URL_RACINE_SITE.
  */
 public static String URL_READ_SELECTED_CONTRIBUTIONS =  MainActivity.URL_RACINE_SITE + "requete_tres_generale.php";
 public static String strExtension3gp = "3gp";
 public static String strExtensionmp3 = "mp3";
 private EditText etClauseSelectSQL, etClauseWhereSQL,etClauseOrderSQL;

 JSONParser jsonParser = new JSONParser();

 /**
  * An ArrayList, so the (Serializable) casts below are valid when it is put into an intent.
  */
 List<Contributeur> contribListFiltre = new ArrayList<>();
 int nNumContrib = 0;

 private static final int MY_REQUEST_CODE = 1000;


 public Button bLancerRequeteSQL;

 int nTypeSelection;

 public String strFichierTem;
 private String strUrlFicTemoignage;
 String nom_fic_audio;

 private TextView lblVisuRequeteSQL;


 String type_recit, langue, nom_locuteur ,  commune_langue , commune_responsable,date_depot;
 String nom_responsable ,  mail_responsable;
 String LatComResp, LongComResp, LatComLangue,LongComLangue;

 String dept_langue, dept_responsable;
 float fLatComResp, fLongComResp,fLatComLangue,fLongComLangue;
 int nStatut_contribution;

 String identifiant;


 int nAge_apprentissage;
 String prenom_responsable;
 String situation_locuteur;
 String id;
 String titre;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrer_et_afficher_les_contibutions_par_liste);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);



        // contribListFiltre is still empty at this point. Because the extra is present,
        // AfficheListeContributions uses this empty list instead of MainActivity's, and builds an
        // empty ListView and playlist.
        Intent intentAfficheContribSel = new Intent() .setClass(this, AfficheListeContributions.class);

        intentAfficheContribSel.putExtra("liste_contrib", (Serializable) contribListFiltre);

        // Started with startActivity, not for a result, so this screen stays underneath the list
        // screen.
        startActivity(intentAfficheContribSel);

}



    /** Navigation dans barre d'outils */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Both the liste and carte items pass the current list. The liste item opens a new copy of
        // this screen, which in turn opens the list screen again. The aide item opens
        // InitReglages. Any other id returns false.
        switch(item.getItemId()) {
            case R.id.liste:
                // Botton "Recherche des contributions" en haut a gauche
                Intent intentListeVoirContributions = new Intent(this, EcouterEtAfficherLesContributionsParListe.class);
                intentListeVoirContributions.putExtra("liste_contrib", (Serializable) contribListFiltre);
                startActivityForResult(intentListeVoirContributions, MY_REQUEST_CODE);
                return true;
            case R.id.carte:
                Intent FiltrerEtAfficherLesContributionsSurCarte = new Intent(this, EcouterEtAfficherLesContributionsSurCarte.class);
                FiltrerEtAfficherLesContributionsSurCarte.putExtra("liste_contrib", (Serializable) contribListFiltre);
                startActivityForResult(FiltrerEtAfficherLesContributionsSurCarte, MY_REQUEST_CODE);
                return true;
            case R.id.aide:
                Intent intentReglages = new Intent(this, InitReglages.class);
                startActivityForResult(intentReglages, MY_REQUEST_CODE);
                return true;
            default:
                return false;
        }
    }

}
