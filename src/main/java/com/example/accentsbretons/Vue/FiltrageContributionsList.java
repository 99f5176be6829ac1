/*
 * Lets the user pick one criterion for listing audio contributions (a family or speaker name, a
 * commune, the speaker-family link, a sector around a commune, a distance from the user's
 * position, or a language), fetches the matching rows from the server, and opens
 * AfficheListeContributions with them. Clicking a radio button only changes which input is shown.
 * The OK image's handler reads the checked button's label, sets strParametre, strValeurParam and
 * nTypeSelection, validates them and starts InterrogeBasemySQL. Communes come back from the
 * LocalisationCommune map activity through onActivityResult, which must run before a commune or
 * sector search has a value. The last choice is kept in static fields of MainActivity, so
 * InitialiseControles can restore it when the screen is opened again.
 */
package com.example.accentsbretons.Vue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
import com.example.accentsbretons.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item listener for the speaker-family spinner, registered in onCreate, so
 * onItemSelected below receives that spinner's choices.
 */
public class FiltrageContributionsList extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Key under which the map activity returns the chosen commune name; onActivityResult reads the
     * returned intent with this same key.
     */
    public static final String EXTRA_MESSAGE = "com.ltm.ltmactionbar.MESSAGE";
    private static final int MY_REQUEST_CODE = 1000; // on initialise le code de demande à cette interface (0 à 65535)

    /*
     *****************************************************************************
     * Définition des objets constitutifs de cette interface graphique
     ****************************************************************************
     */
    ImageView imgContinueFiltrage;
    private CheckBox checkBoxEchantillon;
    private CheckBox checkBoxSansPlaylist;
    private RadioGroup radiogroupChoixParam;            // Régroupement de tous les boutons radio pour un sauf choix
    private int idradioButtonSel;                       // Identifiant du bouton radio sélectionné
    private RadioButton radioButtonSel;                 // Bouton radio sélectionné
    private RadioButton rdbtnNomFamille;
    private RadioButton rdbtnCommuneFamille;
    private RadioButton rdbtnNomLocuteur;
    private RadioButton rdbtnCommuneLocuteur;
    private RadioButton rdbtnLienLocFamille;
    private RadioButton rdbtnSecteurGeographique;
    private RadioButton rdbtnDistanceLocalisation;
    private RadioButton rdbtnBreton;
    private RadioButton rdbtnGallo;
    private TextView txtNomDuParam;
    private Spinner spinnerDureeEcoute;
    private Spinner spinnerLienLocFamille;
    private EditText editTextValeurParam;
    private TextView txtDureeEcoute,txtComLocalise;
    public static Button btnLocaliseCommune;

    /*
   ****************************************************************************
   * Pour sélectionner une commune sur la carte
   * On a besoin de la BDD SQLite des communes françaises contenant leur position
   ****************************************************************************
   */
    public static MySQLiteCommuneOpenHelper dbCommune; // Database support
    /**
     * Initialisation des paramètres liés à la base mySQL hébergée sur le site accentsbretons
     */

    public static String URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE+"lecture_contrib_sans_casse_un_param.php";
    /**
     * Both scripts get the same POST fields, nom_param and valeur_param. The distance and sector
     * searches use the all-contributions script; every other search uses the one-parameter script.
     */
    public static String URL_READ_ALL_CONTRIBUTION = MainActivity.URL_RACINE_SITE+"lect_all_contrib.php";

    /**
     * Objet JSONParser pour accéder à la base mysql
     */
    JSONParser jsonParser = new JSONParser();

    /*
      ****************************************************************************
      * Constitution de la liste de toutes les contributions filtrées
      ****************************************************************************
      */
    List<Contributeur> contribListFiltre = new ArrayList<>();  // liste de tous les composants filtrées
    /**
     * Filled only by FiltreTemoignages, for the distance and sector searches (nTypeSelection 6 and
     * 7). Those searches send this list to the next screen, and all other searches send
     * contribListFiltre.
     */
    List<Contributeur> contribListFiltreTrie = new ArrayList<>();  // liste des composants retenus après filtrage par distance
    /**
     * Définition des lignes de champs parsés dans MySQL
     */
    String id;
    /**
     * Scratch copies of the current JSON row: doInBackground overwrites them for each array
     * element before copying them into a new Contributeur, so they hold only the last row read.
     */
    String date_depot;
    String identifiant;
    int nStatut_contribution;
    String nom_responsable;
    String prenom_responsable;
    String mail_responsable;
    String commune_responsable;
    String LatComResp;
    String LongComResp;
    String dept_responsable;
    String situation_locuteur;
    String nom_locuteur;
    String langue;
    String commune_langue;
    String LatComLangue;
    String LongComLangue;
    String dept_langue;
    int nAge_apprentissage;
    String nom_fic_audio;
    String titre;
    String type_recit;

    /**
     * Reset to 0 on each OK click and incremented once per parsed row, so contributions are
     * numbered 1, 2, 3 and so on in the order the server returns them, through setContributionNum.
     */
    int nNumContrib = 0;        // compte les contributions traitées
    float fLatComResp;
    float fLongComResp;
    float fLatComLangue;
    float fLongComLangue;

    /**
     * Définition des caractéristiques de la liste de contribution
     */
    int nTypeSelection;
    /**
     * Kept so the OK handler can ignore clicks while a search runs; an AsyncTask instance can
     * execute only once, so each accepted click creates a new task.
     */
    InterrogeBasemySQL tacheInterrogation; // recherche en cours, une seule à la fois
    private String strParametre;
    /**
     * Starts empty so the emptiness test in the OK handler can always call equals on it; each
     * matching branch of that handler's switch reassigns it before the test.
     */
    private String strValeurParam = "";

    private String strBtnParametre;
    /**
     * An audio name stored with the first extension is rewritten to the second before its server
     * URL is built, so rec.3gp becomes rec.mp3.
     */
    public static String strExtension3gp = "3gp";
    public static String strExtensionmp3 = "mp3";
    private String strUrlFicTemoignage;
    /**
     * Working copy of the current row's audio name while its extension and folder prefix are
     * adjusted.
     */
    public String strFichierTem;


    /**
     * commune de référence, position et distance maxi accceptable dans le cas de filtrage éponyme
     * Distance exrimée en km
     */
    private String strCommuneLocalise="";
    /**
     * Position of the commune returned by the map activity, copied from MainActivity.commune in
     * onActivityResult.
     */
    float fLatitude;
    float fLongitude;
    /**
     * Radius for the sector search (nTypeSelection 7): a contribution whose family commune lies 30
     * km or less from the chosen commune's centre is kept, and one at 30.1 km is dropped.
     */
    public static final float DISTREF = 30; // Distance maxi de recherche autour d'une commune, en km

    /**
     * Options du spinner de recherche
     */
    String[] lienLocFamille =
            {   "arrière grand-mère/grand-père", "grand-mère/grand-père", "mère ou père", "grande-tante/oncle",
                    "tante/oncle", "soeur ou frère", "autre parent", "voisin/e", "autre proche"};

    /**
     * Label of the spinner's current item. The speaker-family search sends it as the value for
     * situation_locuteur.
     */
    private String strLienLocFamille;
    /*
      ****************************************************************************
      * Pour la réception de la commune sélectionnée
      ****************************************************************************
      */
    Intent intentMapsLocalisation;

    /**
     * Récupère le mode de visualisation choisi et l'affiche dans les paramètres de visualisation en début de lexture
     */
    public void InitialiseControles() {

        // Case numbers match the values the OK handler stores in MainActivity.nChoixVisualContrib,
        // so each case re-checks the same radio button and shows the same input that the matching
        // click listener would. Any other value leaves the defaults set in onCreate.
        switch (MainActivity.nChoixVisualContrib){
            case 1 :  // nom famille
                rdbtnNomFamille.setChecked(true);
                txtNomDuParam.setText("Nom de la famille");
                editTextValeurParam.setHint("Famille");
                editTextValeurParam.setText(MainActivity.strValeurParametre);
                break;
            case 2:  // commune famille
                rdbtnCommuneFamille.setChecked(true);
                txtNomDuParam.setText("Commune de la famille");
                editTextValeurParam.setText("");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                txtComLocalise.setText(MainActivity.strValeurParametre);
                // Restoring the field matters because the OK handler takes the commune from
                // strCommuneLocalise, not from the text view, so a repeated search works without
                // opening the map again.
                strCommuneLocalise = MainActivity.strValeurParametre;
                btnLocaliseCommune.setVisibility(View.VISIBLE);
                break;
            case 3:  // nom locuteur
                rdbtnNomLocuteur.setChecked(true);
                txtNomDuParam.setText("Nom du locuteur");
                editTextValeurParam.setHint("Locuteur");
                editTextValeurParam.setText(MainActivity.strValeurParametre);
                break;
            case 4:  // commune langue
                rdbtnCommuneLocuteur.setChecked(true);
                txtNomDuParam.setText("Commune d'apprentissage de la langue");
                editTextValeurParam.setText("");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                txtComLocalise.setText(MainActivity.strValeurParametre);
                strCommuneLocalise = MainActivity.strValeurParametre;
                btnLocaliseCommune.setVisibility(View.VISIBLE);
                break;
            case 5:  // lien local- fam
                rdbtnLienLocFamille.setChecked(true);
                txtNomDuParam.setText("Lien locuteur-famille");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.VISIBLE);
                // The stored index points into lienLocFamille, as recorded by onItemSelected, so
                // the spinner shows the link chosen in the last search.
                spinnerLienLocFamille.setSelection(MainActivity.nLienFamLoc);

                break;
            case 6:  // secteur
                rdbtnSecteurGeographique.setChecked(true);
                txtNomDuParam.setText("Secteur géographique autour de la commune de");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                // The sector case restores MainActivity.strCommuneLoc, the name saved when the map
                // last returned, instead of strValeurParametre as the commune cases do.
                txtComLocalise.setText(MainActivity.strCommuneLoc);
                strCommuneLocalise = MainActivity.strCommuneLoc;
                txtComLocalise.setVisibility(View.VISIBLE);
                btnLocaliseCommune.setVisibility(View.VISIBLE);
                break;
            case 7:  // distance
                rdbtnDistanceLocalisation.setChecked(true);
                txtNomDuParam.setText("Distance maxi depuis ma localisation");
                editTextValeurParam.setHint("En km");
                editTextValeurParam.setText(MainActivity.strValeurParametre);
                break;
            case 8:  // breton
                rdbtnBreton.setChecked(true);
                // Language searches need no typed value, because the OK handler fixes it to the
                // language name, so every parameter widget is hidden.
                txtNomDuParam.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);
                break;
            case 9:  // gallo
                rdbtnGallo.setChecked(true);
                txtNomDuParam.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which return null otherwise.
        setContentView(R.layout.activity_affiche_liste_contributions);

       /*
         ****************************************************************************
         * On affecte ici les variables aux composants graphiques servant
         * à initialiser pour certains (commune, famille, coche localisation continue
         * etc ...)
         ****************************************************************************
         */
        rdbtnNomFamille = findViewById(R.id.rdbtnFamille);
        rdbtnCommuneFamille = findViewById(R.id.rdbtnComFamille);
        rdbtnNomLocuteur = findViewById(R.id.rdbtnNomLocuteur);
        rdbtnCommuneLocuteur = findViewById(R.id.rdbtnComLocuteur);
        rdbtnLienLocFamille = findViewById(R.id.rdbtnLienLocuteurFamille);
        rdbtnSecteurGeographique = findViewById(R.id.rdbtnSecteurGeo);
        rdbtnDistanceLocalisation = findViewById(R.id.rdbtnDistanceKm);
        rdbtnBreton = findViewById(R.id.rdbtnBreton);
        rdbtnGallo = findViewById(R.id.rdbtnGallo);

        // Default choice for a first visit; InitialiseControles below overrides it when a previous
        // search is on record.
        rdbtnNomFamille.setChecked(true);
        txtNomDuParam = findViewById(R.id.lblNomParametre);
        editTextValeurParam = findViewById(R.id.editTextValeurParametre);
        spinnerLienLocFamille = findViewById(R.id.spinnerLienLocuteurFamille);
        spinnerLienLocFamille.setOnItemSelectedListener(this);
        // Application of the Array to the Spinner
        ArrayAdapter adapterLienLocFamille = new ArrayAdapter(this,android.R.layout.simple_spinner_item,lienLocFamille);
        adapterLienLocFamille.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLienLocFamille.setAdapter(adapterLienLocFamille);
        spinnerLienLocFamille.setVisibility(View.INVISIBLE);
        // dbCommune nécsesaire si initialisation des attributs (voir plus bas)
        dbCommune = new MySQLiteCommuneOpenHelper(this);
        txtNomDuParam.setText("   Nom de la famille");
        editTextValeurParam.setHint("Famille");


        btnLocaliseCommune = findViewById(R.id.btnLocaliseCommune);
        txtComLocalise = findViewById(R.id.txtComLocalise);
        txtComLocalise.setVisibility(View.INVISIBLE);
        // The map button and the commune label start hidden; only the commune and sector choices
        // show them.
        btnLocaliseCommune.setVisibility(View.INVISIBLE);

        imgContinueFiltrage = findViewById(R.id.imgValidReglages);
        // Runs only after every widget above has been looked up, because InitialiseControles may
        // touch any of them.
        if (!MainActivity.bPremierVisualContributions) {        // On lit les filtres déjà fixés si on n'est pas à la première visualisation
            InitialiseControles();
        }


        // Each radio listener only switches which input and caption are visible; nothing is
        // validated or stored until OK is clicked.
        rdbtnNomFamille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setText("   Nom de la famille");
                editTextValeurParam.setHint("Famille");
                editTextValeurParam.setVisibility(View.VISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);

            }});
        // Clears the shown commune, but strCommuneLocalise keeps its last value, so pressing OK
        // without a new map pick still searches the previous commune.
        rdbtnCommuneFamille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setText("   Commune de la famille");
                editTextValeurParam.setText("");
                txtComLocalise.setText("");
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                btnLocaliseCommune.setVisibility(View.VISIBLE);
            }});
        rdbtnNomLocuteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setText("   Nom du locuteur");
                editTextValeurParam.setHint("Locuteur");
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.VISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);
            }});
        rdbtnCommuneLocuteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setText("   Commune d'apprentissage de la langue");
                editTextValeurParam.setText("");
                txtComLocalise.setText("");
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                btnLocaliseCommune.setVisibility(View.VISIBLE);

            }});

        rdbtnLienLocFamille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setText("   Lien locuteur-famille");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.VISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);

            }});
        rdbtnDistanceLocalisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setText("   Distance maxi  depuis ma localisation");
                editTextValeurParam.setHint("En km");
                editTextValeurParam.setVisibility(View.VISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);

            }});
        // The sector search also starts from a commune picked on the map, and the same
        // strCommuneLocalise feeds it.
        rdbtnSecteurGeographique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setText("Secteur géographique autour de la commune de");
                txtComLocalise.setText("");
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                btnLocaliseCommune.setVisibility(View.VISIBLE);
            }});
        rdbtnBreton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);
            }});
        rdbtnGallo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtNomDuParam.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);
            }});


        /**
         * Action à réaliser si on clique sur le texte OK pour lancer la recherche sur les valeurs choisies
         * On récupère le bouton sélectionné
         */
        imgContinueFiltrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Un clic pendant la recherche précédente est ignoré : sa tâche remplit encore les listes
                if (tacheInterrogation != null && tacheInterrogation.getStatus() != AsyncTask.Status.FINISHED) return;
                // nettoyage des deux listes filtrées avant une nouvelle recherche
                contribListFiltre.clear();
                // Both lists are emptied and the counter reset, so rows from an earlier search
                // never mix with this one or shift its numbering.
                contribListFiltreTrie.clear();
                nNumContrib = 0;
                boolean bOk = false;
                // The checked button is looked up on each click, so the choice made just before OK
                // is the one used.
                radiogroupChoixParam = findViewById(R.id.rbgChoixDuFiltre);
                idradioButtonSel = radiogroupChoixParam.getCheckedRadioButtonId();
                radioButtonSel = findViewById(idradioButtonSel);
                // The switch below matches on this label, so its cases must stay identical to the
                // radio button texts in the layout; a label with no case keeps the parameters of
                // the previous search.
                strBtnParametre = (String) radioButtonSel.getText();
/*
              ****************************************************************************
              * On initialise les deux paramètres valeurs et nom du paramètre
              ****************************************************************************
              */
                switch (strBtnParametre) {
                    // nTypeSelection drives the rest of the search. With 6 or 7, every
                    // contribution is fetched and filtered by distance here; with any other value,
                    // the server filters on nom_param and valeur_param.
                    case "celles d'une famille participante":
                        MainActivity.nChoixVisualContrib = 1;
                        nTypeSelection = 5;
                        strParametre = "nom_responsable";
                        // A typed name may be blank, and the emptiness test below then refuses the
                        // search.
                        strValeurParam = editTextValeurParam.getText().toString();
                        break;
                    case "celles d'une commune particulière":
                        MainActivity.nChoixVisualContrib = 2;
                        // The family commune and sector searches both query commune_responsable.
                        // Type 2 lets the server filter by that column; type 7 fetches every row
                        // and keeps those within DISTREF of the commune.
                        nTypeSelection = 2;
                        strParametre = "commune_responsable";
                        // strCommuneLocalise is filled by onActivityResult after the map activity
                        // returns a commune, or by InitialiseControles from the last search. It
                        // stays empty until then.
                        strValeurParam= strCommuneLocalise;
                        break;
                    case "celles d'un locuteur particulier":
                        MainActivity.nChoixVisualContrib = 3;
                        nTypeSelection = 5;
                        strParametre = "nom_locuteur";
                        strValeurParam = editTextValeurParam.getText().toString();
                        break;
                    case "celles d'une commune où la langue a été apprise":
                        MainActivity.nChoixVisualContrib = 4;
                        nTypeSelection = 3;
                        strParametre = "commune_langue";
                        strValeurParam= strCommuneLocalise;
                        break;
                    case "celles pour qui le locuteur représente...":
                        MainActivity.nChoixVisualContrib = 5;
                        nTypeSelection = 4;
                        strParametre = "situation_locuteur";
                        strValeurParam = strLienLocFamille;
                        break;
                    case "Secteur géographique autour d'une commune":
                        MainActivity.nChoixVisualContrib = 6;
                        nTypeSelection = 7;
                        strParametre = "commune_responsable";
                        strValeurParam= strCommuneLocalise;
                        break;
                    case "Distance maxi depuis ma localisation":
                        MainActivity.nChoixVisualContrib = 7;
                        nTypeSelection = 6;
                        strParametre = "distance";
                        // Une virgule décimale est lue comme un point : "2,5" donne 2.5 km
                        strValeurParam = editTextValeurParam.getText().toString().replace(',', '.');
                        // Saved with the other last-search values in MainActivity.
                        MainActivity.strDistanceMaxi = strValeurParam;
                        break;
                    case "Breton":
                        MainActivity.nChoixVisualContrib = 8;
                        nTypeSelection = 0; // filtré par le serveur, pas par la distance
                        strParametre = "langue";
                        strValeurParam = "Breton";
                         break;
                    case "Gallo":
                        MainActivity.nChoixVisualContrib = 9;
                        nTypeSelection = 0; // filtré par le serveur, pas par la distance
                        strParametre = "langue";
                        strValeurParam = "Gallo";
                        break;
                }

                // An empty value stops the search with a message, for example when no commune was
                // picked on the map or the name field is blank.
                if (!strValeurParam.equals("")) {
                    bOk = true;
                } else {
                    Toast.makeText(getApplicationContext(), "Paramètre pas initialisé", Toast.LENGTH_LONG).show();
                }
                // A distance that does not parse as a float is refused the same way.
                if (bOk && nTypeSelection == 6) try {
                    Float.parseFloat(strValeurParam);
                } catch (NumberFormatException e) {
                    bOk = false;
                    Toast.makeText(getApplicationContext(), "Distance pas numérique", Toast.LENGTH_LONG).show();
                }
                // The task is stored before it starts, so the guard at the top of this handler
                // treats it as running until it finishes.
                if (bOk) {
                    (tacheInterrogation = new InterrogeBasemySQL()).execute();
                }
            }
        });
    }


    //*****************************************************************************
    // Sélection du lien locuteur-famille dans la liste déroulante
    //*****************************************************************************
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes lienLocFamille directly because the spinner's adapter was built
        // from that same array.
        strLienLocFamille = lienLocFamille[position];
        MainActivity.nLienFamLoc = position;
    }

    /**
     * When nothing is selected, strLienLocFamille and MainActivity.nLienFamLoc keep their previous
     * values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /*
  ****************************************************************************
  * Traitement pour la localisation de la commune
  ****************************************************************************
  */

    public void btnLocComFiltrageClicked(View view){
            // Création du lien vers une activity avec une carte
        intentMapsLocalisation = new Intent(this, LocalisationCommune.class);
        // Activity Event based
        startActivityForResult(intentMapsLocalisation, MY_REQUEST_CODE);
    }

    //*****************************************************************************
    // On a besoin de la commune pour calculer les distances entre points
    // Ici on récupère le retour de l'activity mappée
    //*****************************************************************************

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned value is the responsible commune
        if (resultCode == 1) {
            // Only result code 1 carries a commune; any other result leaves the previous commune,
            // its position and the label unchanged.
            strCommuneLocalise = data.getStringExtra(EXTRA_MESSAGE);
            // After the lookup, the department and the coordinates are read from
            // MainActivity.commune.
            dbCommune.findCommune(strCommuneLocalise);
            String strDept = String.valueOf(MainActivity.commune.getnDepartement());
            fLatitude = MainActivity.commune.getfLatitude();
            fLongitude = MainActivity.commune.getfLongitude();
            // Shows the name followed by the department in brackets, for example Quimper  ( 29).
            String strAffiche = strCommuneLocalise +"  ( "+strDept +")";
            txtComLocalise.setText(strAffiche);
            // Saved so InitialiseControles can show this commune again for a sector search on the
            // next visit.
            MainActivity.strCommuneLoc = strCommuneLocalise;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /*
        ****************************************************************************
        * Filtre de sécurité pour ne sélectioner que les témoignages
        * en rapport avec la requête
        ****************************************************************************
        */

    public void FiltreTemoignages(){
        // Location.distanceBetween writes the distance in metres into the first element of this
        // array.
        float[] results = new float[1];
        float fLatPos,fLongPos,fDistReel,fDistRef;
        // For the distance search, the centre is the user's own position and the radius is the
        // typed number of kilometres, which the OK handler has already checked.
        if (nTypeSelection==6) { // traiter sur la distance par rapport à ma localisation
            fLatPos = MainActivity.fLatDeMaPosition;
            fLongPos = MainActivity.fLongDeMaPosition;
            // The distance typed by the user parses as a float, as checked before the query.
            fDistRef = Float.parseFloat(strValeurParam);
        }
        else { // traiter sur la distance du centre de la commune
            // For the sector search, the centre is the commune named in strValeurParam, looked up
            // again here, and the radius is DISTREF.
            dbCommune = new MySQLiteCommuneOpenHelper(this);
            dbCommune.findCommune(strValeurParam);
            fLatPos = MainActivity.commune.getfLatitude();
            fLongPos = MainActivity.commune.getfLongitude();
            fDistRef = DISTREF;
        }
        Contributeur contributeur;
        float fLatCourant,fLongCourant;
        for (int i=0; i<contribListFiltre.size();i++){
             contributeur = contribListFiltre.get(i);
             // Only contributions whose status equals 4 can enter the sorted list; the others are
             // dropped whatever their distance.
             if (contributeur.getnStatutContribution()== 4) { // Mettre dans liste fltrage
                 // The distance is measured from the family commune's coordinates for both search
                 // types.
                 fLatCourant = contributeur.getfLatComResp();
                 fLongCourant = contributeur.getfLongComResp();
                 Location.distanceBetween(fLatPos,fLongPos,fLatCourant,fLongCourant,results);
                 // Converts metres to kilometres: a result of 25400 gives 25.4, which is kept
                 // against DISTREF 30 but dropped for a typed distance of 20.
                 fDistReel = results[0]/1000;
                 // The limit is inclusive, so a contribution exactly on the radius is kept.
                 if (fDistReel<=fDistRef) {
                     contribListFiltreTrie.add(contributeur);
                 }
             }
        }

    }
    /*
  ***************************************************************************
  * Classe de lecture asynchrone des contributions par JSONParser
  ***************************************************************************
  */
    class InterrogeBasemySQL extends AsyncTask<Void, Void, String> {

        /**
         * Built with the activity as its context, so the dialog belongs to this screen.
         */
        private ProgressDialog pd = new ProgressDialog(FiltrageContributionsList.this);
        /**
         * Runs on the UI thread before doInBackground, so the dialog is shown for the whole
         * request and parsing.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Inrerrogation de la base mySQL sur le serveur");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The two POST fields the server scripts receive: the column to filter on and the
            // value to look for.
            HashMap<String, String> param = new HashMap<>();
            param.put("nom_param", strParametre);
            param.put("valeur_param", strValeurParam);
            // Stored before the request, so InitialiseControles can show the same value next time
            // even if the reading fails.
            MainActivity.strValeurParametre = strValeurParam;
            if ((nTypeSelection == 6) || (nTypeSelection == 7)) {  // ajout ici de la dimension secteur géographique de filtrage
                jsonParser.makeHttpRequest(URL_READ_ALL_CONTRIBUTION,"POST", param);
            }
            else {
                jsonParser.makeHttpRequest(URL_READ_CONTRIBUTION,"POST", param);
            }

            try {

                // The response body is taken from the parser after the request call and parsed as
                // one JSON array.
                StringBuilder strResult = jsonParser.getResult();
                String strJson = strResult.toString();
                // The response must be a JSON array. Anything else raises JSONException, which is
                // caught below, and then no list screen is opened and the user is told.
                JSONArray jsonArray = new JSONArray(strJson);
                int nLongArray = jsonArray.length() ;
                /**
                 * Boucle sur la la longueur du tableau JSON comprenant les lignes de la table
                 */

                for (int i = 0; i < nLongArray; i++) {
                    Contributeur contributeur = new Contributeur();
                    JSONObject objectResult = jsonArray.getJSONObject(i);
                    id = objectResult.getString("id");
                    date_depot = objectResult.getString("date_depot");
                    identifiant = objectResult.getString("identifiant");
                    // The status and the age arrive as strings and are converted with
                    // Integer.parseInt.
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
                    titre = objectResult.getString("titre");
                    type_recit = objectResult.getString("typ_rec");
                    nNumContrib ++;

                    contributeur.setStrIdentifiant(identifiant);
                    contributeur.setStrDate(date_depot);
                    contributeur.setStrNameResp(nom_responsable);
                    contributeur.setnStatutContribution(nStatut_contribution);
                    contributeur.setStrPrenomResp(prenom_responsable);
                    contributeur.setStrAdresseMailResp(mail_responsable);
                    contributeur.setStrCommuneResp(commune_responsable);
                    // Coordinates also arrive as strings and are converted with Float.parseFloat
                    // before FiltreTemoignages compares distances.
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
                    // The search type is copied into each contribution through setnAccordPartage
                    // and into MainActivity.nTypeFiltrage.
                    contributeur.setnAccordPartage(nTypeSelection);
                    MainActivity.nTypeFiltrage = nTypeSelection;
                    /*
                    ****************************************************************************
                    * traitement du nom de fichier
                    ****************************************************************************
                    */
                    strFichierTem = contributeur.getStrNomFichierAudio();
                    // Mise à jour des URL et des chemins répertoire distant liés aux fichiers temoignages
                    // Si le nom de fichier temoignage stocké dans la base à une adresse http alors la valeur est retenue
                    if (!(contributeur.getStrNomFichierAudio().substring(0,4).equals("http"))){
                        // C'est un nom de fichier
                        // On remplace l'extension 3gp par mp3
                        if (strFichierTem.contains(strExtension3gp)){
                            // replace changes every occurrence of 3gp in the name, not only the
                            // extension.
                            strFichierTem = strFichierTem.replace(strExtension3gp,strExtensionmp3);
                        }
                        // A bare file name is prefixed with the audio folder URL, so rec.mp3
                        // becomes MainActivity.URL_REP_FIC_TEMOIGNAGE followed by rec.mp3; a name
                        // starting with http is kept as it is.
                        strUrlFicTemoignage = MainActivity.URL_REP_FIC_TEMOIGNAGE+strFichierTem;
                        contributeur.setStrNomFichierAudio(strUrlFicTemoignage);
                    }
                    else strUrlFicTemoignage = contributeur.getStrNomFichierAudio();

                    // The raw list holds every parsed row; for types 6 and 7 it only feeds
                    // FiltreTemoignages.
                    contribListFiltre.add(contributeur);
                }
                 // Runs after the whole array is parsed, so the filter sees every row.
                 if ((nTypeSelection == 6) || (nTypeSelection == 7)) {  // ajout ici de la dimension secteur géographique de filtrage
                     FiltreTemoignages();
                }

                // The list screen is started from the background thread, before onPostExecute
                // closes the dialog.
                Intent intentAfficheContribSel =
                        new Intent()
                                .setClass(FiltrageContributionsList.this, AfficheListeContributions.class);
                /*
                    ****************************************************************************
                    * On envoie les valeurs filtrées sur le deuxième pannel liste des témoiginages
                    ****************************************************************************
                    */
                if ((nTypeSelection == 6) || (nTypeSelection == 7)) {  // ajout ici de la dimension secteur géographique de filtrage
                    // The list travels as a Serializable extra, which works only if Contributeur
                    // is serializable too.
                    intentAfficheContribSel.putExtra("liste_contrib",
                        (Serializable) contribListFiltreTrie);
                }
                else {
                    intentAfficheContribSel.putExtra("liste_contrib",
                            (Serializable) contribListFiltre);
                }

                // Pour intégrer une autre activité
                startActivity(intentAfficheContribSel);
            }
            catch (JSONException e) {
                // On a parsing failure the user stays on this screen, and onPostExecute shows the
                // returned message.
                e.printStackTrace();
                // A non-null return marks a failed reading; onPostExecute shows it as a toast, and
                // the user stays on this screen.
                return "Erreur de lecture des contributions sur le serveur";
            }
            // Null means success: the list screen has already been started, and no toast is shown.
            return null;
        }

        /**
         * Closes the progress dialog once the background work has returned, and shows the message
         * of a failed reading.
         */
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            // Runs on the UI thread once doInBackground returns, in both the success and the
            // failure case, so the dialog always closes.
            pd.hide();
            pd.dismiss();
            if (result != null) Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
    }




}
