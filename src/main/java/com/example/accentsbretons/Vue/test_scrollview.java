/*
 * Shows a screen for choosing a filter criterion. onCreate inflates activity_test_scrollview,
 * binds the radio buttons for each criterion and the parameter label, and pre-checks the
 * family-name button. A click handler opens LocalisationCommune and waits for its reply under
 * MY_REQUEST_CODE. The two URLs are built by appending PHP script names to
 * MainActivity.URL_RACINE_SITE. The other fields are slots for one contribution's values, as
 * strings and as parsed numbers, and for lists of Contributeur objects, both starting empty.
 */
package com.example.accentsbretons.Vue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
import com.example.accentsbretons.R;

import java.util.ArrayList;
import java.util.List;

public class test_scrollview extends AppCompatActivity {

    // identifiant dans la liste des radiobuttons
    private int idradioButtonSel;

    private RadioGroup radiogroupChoixParam;

    /**
     * Both URLs are static and built once, when the class is first initialised, so a later change
     * to MainActivity.URL_RACINE_SITE does not reach them.
     */
    public static String URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "lecture_contrib_sans_casse_un_param.php";
    public static String URL_READ_ALL_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "lect_all_contrib.php";

    JSONParser jsonParser = new JSONParser();

    // manipulation de communes
    public static MySQLiteCommuneOpenHelper dbCommune;

    /**
     * Nine fixed labels for the speaker's link to the family, ordered from the most distant
     * ancestor to people outside the family.
     */
    String[] lienLocFamille = {"arrière grand-mère/grand-père", "grand-mère/grand-père", "mère ou père", "grande-tante/oncle",
        "tante/oncle", "soeur ou frère", "autre parent", "voisin/e", "autre proche"};

    private Spinner spinnerDureeEcoute;
    private Spinner spinnerLienLocFamille;

    Intent intentMapsLocalisation;

    /**
     * Passed to startActivityForResult below, so a result handler in this activity must compare
     * the request code with 1000 to recognise the reply from LocalisationCommune.
     */
    private static final int MY_REQUEST_CODE = 1000;

    List<Contributeur> contribListFiltre = new ArrayList<>();
    List<Contributeur> contribListFiltreTrie = new ArrayList<>();

    String id, date_depot, identifiant;
    int nStatut_contribution;
    String nom_responsable, prenom_responsable, mail_responsable, commune_responsable;
    String LatComResp, LongComResp;
    float fLatComResp, fLongComResp;
    String dept_responsable, situation_locuteur, nom_locuteur, langue;
    String commune_langue;
    String LatComLangue, LongComLangue;
    float fLatComLangue, fLongComLangue;
    String dept_langue, nom_fic_audio;
    int nAge_apprentissage;
    String titre, type_recit;

    private RadioButton rdbtnNomFamille;
    private RadioButton rdbtnCommuneFamille;
    private RadioButton rdbtnNomLocuteur;
    private RadioButton rdbtnCommuneLocuteur;
    private RadioButton rdbtnLienLocFamille;
    private RadioButton rdbtnSecteurGeographique;
    private RadioButton rdbtnDistanceLocalisation;
    private RadioButton rdbtnBreton;
    private RadioButton rdbtnGallo;
    private RadioButton rdbtnMailFamille;

    // nom du texte à écrire dans le textView
    private String strValeurParam = "";

    // il a été défini pour la distance par rapport a une commune
    public static final float DISTREF = 30.0f;

    private CheckBox checkBoxSansPlaylist;
    private CheckBox checkBoxEchantillon;

    private RadioButton radioButtonSel;

    // nom du paramètre choisi
    private String strParametre;
    private String strLienLocFamille;

    private EditText editTextValeurParam;

    private TextView txtNomDuParam;

    private TextView txtDureeEcoute;

    private String strBtnParametre;

    // n° du radioButton sélectionné
    int nTypeSelection;

    ImageView imgContinueFiltrage;

    int nNumContrib = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scrollview);

        // Each findViewById call needs its id in activity_test_scrollview; if an id is missing,
        // the call returns null and the setChecked call below fails.
        rdbtnNomFamille = findViewById(R.id.rdbtnFamille);
        rdbtnCommuneFamille = findViewById(R.id.rdbtnComFamille);
        rdbtnNomLocuteur = findViewById(R.id.rdbtnNomLocuteur);
        rdbtnCommuneLocuteur = findViewById(R.id.rdbtnComLocuteur);
        rdbtnLienLocFamille = findViewById(R.id.rdbtnLienLocuteurFamille);
        rdbtnSecteurGeographique = findViewById(R.id.rdbtnSecteurGeo);
        rdbtnDistanceLocalisation = findViewById(R.id.rdbtnDistanceKm);
        rdbtnBreton = findViewById(R.id.rdbtnBreton);
        rdbtnGallo = findViewById(R.id.rdbtnGallo);

        // Checking one button at startup means a criterion is already selected before the user
        // touches the group.
        rdbtnNomFamille.setChecked(true);

        txtNomDuParam = findViewById(R.id.lblNomParametre);

    } // fin de onCreate()

    // appelé lorsque le bouton de localisation commune est apuyé
    public void btnLocComFiltrageClicked(View view){

        intentMapsLocalisation = new Intent(this,LocalisationCommune.class);

        // The call returns at once, and the chosen commune comes back later as an activity result
        // tagged with MY_REQUEST_CODE.
        startActivityForResult(intentMapsLocalisation,MY_REQUEST_CODE);


    }

}
