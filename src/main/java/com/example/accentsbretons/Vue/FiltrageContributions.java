/*
 * Lets the user choose one of seven criteria for selecting audio contributions, checks the value,
 * posts it to a PHP script on the server and returns the matching contributions to the calling
 * activity as a serialized list. The label of the checked radio button sets three things: the JSON
 * field name, where the value comes from (the edit text, the link spinner or a commune localised
 * through LocalisationCommune) and a numeric selection type. An AsyncTask sends the request and
 * turns each JSON row into a Contributeur, rewriting audio file names into URLs. For the two
 * distance criteria it keeps only the rows within a radius. Choices are kept in static fields of
 * MainActivity so that InitialiseControles can restore the screen on later visits.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the listener of the link spinner: onItemSelected records the chosen relation both
 * in this activity and in MainActivity.
 */
public class FiltrageContributions extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private  RadioButton rdbtnNomFamille,rdbtnCommuneFamille,rdbtnNomLocuteur,rdbtnCommuneLocuteur,rdbtnLienLocFamille,rdbtnSecteurGeographique,rdbtnDistanceLocalisation;
    private RadioButton radioButtonSel;
    private int idradioButtonSel;
    private TextView txtDureeEcoute,txtNomDuParam,txtComLocalise,txtDepLocalise,lblComLocalise,lblDepLocalise;
    private Spinner spinnerLienLocFamille,spinnerDureeEcoute;
    private EditText editTextValeurParam;
    public  static Button  btnLocaliseCommune;
    private RadioGroup radiogroupChoixParam;
    /**
     * strLienLocFamille is written only by onItemSelected and is the value sent for the
     * situation_locuteur criterion.
     */
    private String strBtnParametre,strLienLocFamille;
    private String strParametre; // nom du champ json
    /**
     * Starts empty so that the emptiness test refuses a search when no value has been resolved;
     * FiltreTemoignages also reads it, as the radius text or as the commune name.
     */
    private String strValeurParam=""; // valeur du champ
    /**
     * One parser serves the activity: makeHttpRequest is called in doInBackground and getResult is
     * read after it returns, so the parsed text belongs to the latest request.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Posted with nom_param and valeur_param for selection types 2 to 5, where the matching is
     * left to the server script.
     */
    public static String URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "lecture_contrib_sans_casse_un_param.php";
    /**
     * Used for types 6 and 7, whose radius test runs on the device in FiltreTemoignages after the
     * rows are parsed.
     */
    public static  String URL_READ_ALL_CONTRIBUTION =MainActivity.URL_RACINE_SITE + "lect_all_contrib.php";
    /**
     * Extension pair used when rewriting a relative audio file name: each "3gp" in the name
     * becomes "mp3" before the server directory URL is prefixed.
     */
    public static String strExtension3gp = "3gp";
    public static String strExtensionmp3 = "mp3";
    /**
     * Per-row scratch fields, overwritten for each JSON object in doInBackground before being
     * copied into a new Contributeur; the string coordinates are parsed into the matching float
     * fields.
     */
    String id;
    String date_depot;
    String identifiant;
    int nStatut_contribution;
    String nom_responsable;
    String prenom_responsable;
    String mail_responsable;
    String commune_responsable;
    String LatComResp;
    float fLatComResp;
    String LongComResp;
    float fLongComResp;
    String dept_responsable;
    String situation_locuteur;
    String nom_locuteur;
    String langue;
    String commune_langue;
    String LatComLangue;
    float fLatComLangue;
    String LongComLangue;
    float fLongComLangue;
    String dept_langue;
    int nAge_apprentissage;
    String nom_fic_audio;
    String titre;
    String type_recit;
    /**
     * Static helper created in onCreate; each call to findCommune is followed here by reads of
     * MainActivity.commune for the department and coordinates.
     */
    public static MySQLiteCommuneOpenHelper dbCommune ;
    /**
     * Coordinates of the commune last returned by LocalisationCommune, set in onActivityResult.
     */
    float fLatitude,fLongitude;
    /**
     * Listening durations in seconds; their order must match the index switch in
     * InitialiseControles, and doInBackground multiplies the chosen value by 1000 for
     * MainActivity.lTempsEcoute.
     */
    String[] dureeEcoute = new String[]{
            "5","10","20","30","40","50","60"
    };
    /**
     * Labels shown by the link spinner; the selected label itself is sent as the
     * situation_locuteur value, so editing a label changes what is searched for.
     */
    String[] lienLocFamille =new String[]{
            "arrière grand-mère/grand-père",
            "grand-mère/grand-père",
            "mère ou père",
            "grande-tante/oncle",
            "tante/oncle",
            "soeur ou frère",
            "autre parent",
            "voisin/e",
            "autre proche"
    };

    /**
     * Computed from the two checkboxes in doInBackground and copied into MainActivity, where
     * InitialiseControles reads them back.
     */
    private boolean bAvecEcoutePlaylist,bAvecEchantillonage;

    /**
     * Every row parsed from the response, in server order; it is returned as it stands for types 2
     * to 5.
     */
    List<Contributeur> contribListFiltre = new ArrayList<Contributeur>();
    /**
     * Subset of contribListFiltre with status 4 and within the radius, built by FiltreTemoignages
     * and returned instead for types 6 and 7.
     */
    List<Contributeur> contribListFiltreTrie = new ArrayList<Contributeur>();

    // Extra de l'intent
    public static final String EXTRA_MESSAGE = "com.ltm.ltmactionbar.MESSAGE";
    /**
     * Request code for LocalisationCommune; onActivityResult tests only the result code 1, not
     * this value.
     */
    private static final int MY_REQUEST_CODE=1000;
    Intent intentMapsLocalisation; // Intent qui lance la localisation de la commune
    private String strCommuneLocalise= ""; // recoit la commune  localisée

    private CheckBox checkBoxSansPlaylist, checkBoxEchantillon;
    int nNumContrib=0 ; // compte le nombre de contribution
    public String strFichierTem ; // récupere le nom de fichier des témoignages lus en Bdd
    /**
     * Compared in kilometres, since FiltreTemoignages divides the metres from
     * Location.distanceBetween by 1000; it is used only for type 7.
     */
    public  final  static float DISTREF=30 ; // distance de référence par rapport à la ville localisé
    private String strUrlFicTemoignage ; // url de stockage des fichiers
    ImageView imgContinueFiltrage;
    /**
     * Values set by the validation switch: 5 for a family or speaker name, 2 for the family
     * commune, 3 for the learning commune, 4 for the speaker-family link, 6 for the distance from
     * the device and 7 for the sector around a commune. Types 6 and 7 change the URL, enable the
     * radius filter and select which list is returned.
     */
    int nTypeSelection; // support de l'index des paramètres de sélection
    InterrogeBasemySQL tacheInterrogation; // recherche en cours, une seule à la fois

    /**
     * Binds the views, fills both spinners and hides the optional inputs. After a first visit it
     * then restores the last criterion with InitialiseControles; the listeners registered
     * afterwards only react to later taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrage_contributions);
        rdbtnNomFamille = findViewById(R.id.rdbtnFamille);
        rdbtnCommuneFamille = findViewById(R.id.rdbtnComFamille);
        rdbtnNomLocuteur = findViewById(R.id.rdbtnNomLocuteur);
        rdbtnCommuneLocuteur = findViewById(R.id.rdbtnComLocuteur);
        rdbtnLienLocFamille = findViewById(R.id.rdbtnLienLocuteurFamille);
        rdbtnSecteurGeographique= findViewById(R.id.rdbtnSecteurGeo);
        rdbtnDistanceLocalisation= findViewById(R.id.rdbtnDistanceKm);
         // Default criterion for a first visit; InitialiseControles below may check another button
         // of the group instead.
         rdbtnNomFamille.setChecked(true);
         txtNomDuParam = findViewById(R.id.lblNomParametre);
         editTextValeurParam = findViewById(R.id.editTextValeurParametre);
        // spinner du lien locuteur-famille
        spinnerLienLocFamille  = findViewById(R.id.spinnerLienLocuteurFamille);
        // Selections go to this activity's onItemSelected, which keeps strLienLocFamille and
        // MainActivity.nLienFamLoc in step.
        spinnerLienLocFamille.setOnItemSelectedListener(this);
        // create an Array Adapter , pour gérer les entrées du spinner
        ArrayAdapter<String> adapterLienLocFamille = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,lienLocFamille);
        adapterLienLocFamille.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLienLocFamille.setAdapter(adapterLienLocFamille);
        spinnerLienLocFamille.setVisibility(View.INVISIBLE);
        txtDureeEcoute= findViewById(R.id.txtDureeecoute);
        txtDureeEcoute.setVisibility(View.INVISIBLE);
        spinnerDureeEcoute= findViewById(R.id.spinnerDureeEcoute);
        spinnerDureeEcoute.setVisibility(View.INVISIBLE);
        // create an Array Adapter , pour gérer les entrées du spinner
        ArrayAdapter<String> adapterDureeEcoute = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,dureeEcoute);
        adapterDureeEcoute.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDureeEcoute.setAdapter(adapterDureeEcoute);
        // Must exist before onActivityResult or FiltreTemoignages call findCommune on it.
        dbCommune = new MySQLiteCommuneOpenHelper(this);
        txtNomDuParam.setText("   Nom de la famille");
        editTextValeurParam.setHint("Famille");
        btnLocaliseCommune = findViewById(R.id.btnLocaliseCommune);
        txtComLocalise = findViewById(R.id.txtComLocalise);
        checkBoxSansPlaylist= findViewById(R.id.chkBoxSansPlaylist);
        checkBoxEchantillon= findViewById(R.id.chkEchantillonage);
        txtComLocalise.setVisibility(View.INVISIBLE);
        btnLocaliseCommune.setVisibility(View.INVISIBLE);
        imgContinueFiltrage = findViewById(R.id.imgValidReglages);
        // This screen sets bPremierVisualContributions to false only once a search has produced
        // its result, so the restore runs only on visits after that.
        if(!MainActivity.bPremierVisualContributions) InitialiseControles();

    // gestion des différents affichages du filtrage et de la localisation
        rdbtnNomFamille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNomDuParam.setText("   Nom de la famille");
                editTextValeurParam.setHint("Famille");
                editTextValeurParam.setVisibility(View.VISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                 txtComLocalise.setVisibility(View.INVISIBLE);
                 btnLocaliseCommune.setVisibility(View.INVISIBLE);
            }
        });
        rdbtnCommuneFamille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            txtNomDuParam.setText("   Commune de la famille");
            editTextValeurParam.setText("");
            // Only the label is cleared; strCommuneLocalise keeps the last localised commune, so
            // validating without localising again still searches that commune.
            txtComLocalise.setText("");
            spinnerLienLocFamille.setVisibility(View.INVISIBLE);
            editTextValeurParam.setVisibility(View.INVISIBLE);
            txtComLocalise.setVisibility(View.VISIBLE);
            btnLocaliseCommune.setVisibility(View.VISIBLE);
            }
        });
        rdbtnNomLocuteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNomDuParam.setText("   Nom du locuteur");
                editTextValeurParam.setHint("Locuteur");
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.VISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);
            }
        });
        rdbtnCommuneLocuteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNomDuParam.setText("   Commune d'apprentissage de la langue");
                editTextValeurParam.setText("");
                txtComLocalise.setText("");
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                btnLocaliseCommune.setVisibility(View.VISIBLE);
            }
        });
        rdbtnLienLocFamille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNomDuParam.setText("   Lien locuteur-famille");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.VISIBLE);
                txtComLocalise.setVisibility(View.INVISIBLE);
                btnLocaliseCommune.setVisibility(View.INVISIBLE);
            }
        });
        rdbtnDistanceLocalisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNomDuParam.setText("   Distance maxi  depuis ma localisation");
                editTextValeurParam.setHint("En km");
                editTextValeurParam.setVisibility(View.VISIBLE);
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                 txtComLocalise.setVisibility(View.INVISIBLE);
                 btnLocaliseCommune.setVisibility(View.INVISIBLE);
            }
        });
        rdbtnSecteurGeographique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNomDuParam.setText("Secteur géographique autour de la commune de");
                txtComLocalise.setText("");
                spinnerLienLocFamille.setVisibility(View.INVISIBLE);
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                btnLocaliseCommune.setVisibility(View.VISIBLE);
            }
        });

        imgContinueFiltrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the previous search is still running is ignored: its task is still
                // filling the list.
                if (tacheInterrogation != null && tacheInterrogation.getStatus() != AsyncTask.Status.FINISHED) return;
                // The list is emptied and the counter reset so that contribution numbers restart
                // at 1 for this search.
                contribListFiltre.clear();
                nNumContrib=0 ;
                boolean bOk = false ; // drapeau de validité d'appel de la bdd
                // sur quel bouton de paramètre a-t-on appuyé
                radiogroupChoixParam=findViewById(R.id.rbgChoixDuFiltre);
                // on met dans une variable l'ID du radio bouton sélectionné.
                idradioButtonSel=radiogroupChoixParam.getCheckedRadioButtonId();
                // on récupère le radiobouton grâce à l'ID
                radioButtonSel= findViewById(idradioButtonSel);
                // on extrait le texte du bouton sélectionné
                strBtnParametre= (String) radioButtonSel.getText();
               // 7 boutons de sélection, le switch sépare les cas
                switch (strBtnParametre) {
                    case "celles d'une famille participante":
                        {
                        // nChoixVisualContrib runs from 1 to 7 in the order of these cases, and
                        // InitialiseControles switches on it to restore this screen.
                        MainActivity.nChoixVisualContrib=1;
                        nTypeSelection=5;
                        strParametre="nom_responsable";
                        strValeurParam = editTextValeurParam.getText().toString();
                        }
                        break;
                    case "celles d'une commune particulière":
                        {
                        MainActivity.nChoixVisualContrib=2;
                        nTypeSelection=2;
                        strParametre="commune_responsable";
                        // strCommuneLocalise is set in onActivityResult, or by InitialiseControles
                        // from the last search, so it stays empty until a commune has been localised.
                        strValeurParam=strCommuneLocalise;

                    }
                        break;
                    case "celles d'un locuteur particulier":
                        {
                        MainActivity.nChoixVisualContrib=3;
                        nTypeSelection=5;
                        strParametre="nom_locuteur";
                        strValeurParam = editTextValeurParam.getText().toString();
                        }
                        break;
                    case "celles d'une commune où la langue a été apprise":
                        {
                            MainActivity.nChoixVisualContrib=4;
                            nTypeSelection=3;
                            strParametre="commune_langue";
                            strValeurParam=strCommuneLocalise;
                        }
                        break;
                    case "celles pour qui le locuteur représente...":
                    {
                        MainActivity.nChoixVisualContrib=5;
                        nTypeSelection=4;
                        strParametre="situation_locuteur";
                        // strLienLocFamille holds the spinner's current label, set through
                        // onItemSelected.
                        strValeurParam=strLienLocFamille;
                    }
                    break;
                    case "Secteur géographique autour d'une commune":
                    {
                        MainActivity.nChoixVisualContrib=6;
                        // Type 7 still posts commune_responsable, but the commune name is then
                        // looked up in the local database to centre a fixed radius.
                        nTypeSelection=7;
                        strParametre="commune_responsable";
                        strValeurParam=strCommuneLocalise;
                    }
                    break;
                    case "Distance maxi depuis ma localisation":
                    {
                        MainActivity.nChoixVisualContrib=7;
                        nTypeSelection=6;
                        strParametre="distance";
                        // A decimal comma is read as a point, so "2,5" gives 2.5 km.
                        strValeurParam = editTextValeurParam.getText().toString().replace(',', '.');
                        // The distance is kept as text in MainActivity and parsed as a float only
                        // in FiltreTemoignages, once the test below has refused non-numeric text.
                        MainActivity.strDistanceMaxi=strValeurParam;
                    }
                        break;

                }
                // test pour controler la valeur du paramètre
               if(!strValeurParam.equals("")) {
                   bOk=true;
               }
               else{
                   Toast.makeText(getApplicationContext(),
                           "Paramètre pas initialisé",
                           Toast.LENGTH_LONG).show();
               }
               // Parsing here only validates: a value such as "abc" sets bOk to false, so
               // FiltreTemoignages can later parse the same string without error.
               if(bOk && nTypeSelection==6) try {
                   Float.parseFloat(strValeurParam);
               } catch (NumberFormatException e) {
                   bOk=false;
                   Toast.makeText(getApplicationContext(),
                           "Distance pas numérique",
                           Toast.LENGTH_LONG).show();
               }
                // The task is kept in tacheInterrogation so that the guard at the top of this
                // listener can see it is still running.
                if(bOk) (tacheInterrogation = new InterrogeBasemySQL()).execute();
            }
        });

       // Checking "sans playlist" hides the sampling checkbox and the duration inputs. Unchecking
       // it shows the checkbox again, and shows the duration only when sampling is already
       // checked.
       checkBoxSansPlaylist.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // desactiver les options de playlist qd le bouton "sans playlist" est coché
               if(checkBoxSansPlaylist.isChecked()){
                   checkBoxEchantillon.setVisibility(View.INVISIBLE);
                   txtDureeEcoute.setVisibility(View.INVISIBLE);
                   spinnerDureeEcoute.setVisibility(View.INVISIBLE);

               }
               else{
                   checkBoxEchantillon.setVisibility(View.VISIBLE);
                   if(checkBoxEchantillon.isChecked()) {
                       txtDureeEcoute.setVisibility(View.VISIBLE);
                       spinnerDureeEcoute.setVisibility(View.VISIBLE);
                   }
                   else{
                       txtDureeEcoute.setVisibility(View.INVISIBLE);
                        spinnerDureeEcoute.setVisibility(View.INVISIBLE);
                   }
               }
           }
       });
        // The duration inputs follow the sampling checkbox; doInBackground reads the duration
        // spinner only when this box is checked.
        checkBoxEchantillon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activer les options de playlist qd le bouton "Echantillonage" est coché
                if(checkBoxEchantillon.isChecked()){
                        txtDureeEcoute.setVisibility(View.VISIBLE);
                        spinnerDureeEcoute.setVisibility(View.VISIBLE);
                }
                else{
                    txtDureeEcoute.setVisibility(View.INVISIBLE);
                    spinnerDureeEcoute.setVisibility(View.INVISIBLE);
                }
            }
        });

    }
    /**
     * Restores the screen from MainActivity statics saved by the last search. The criterion comes
     * from nChoixVisualContrib and its value from strValeurParametre, or from strCommuneLoc for
     * the sector case and nLienFamLoc for the link; the playlist options are restored last.
     */
    public void InitialiseControles() {
       // initialise les controles à chaque ouverture pour garder l'état après un passage dans les autres écrans
       //**********Initialisation du filtre de sélection des contributions
        switch (MainActivity.nChoixVisualContrib) {
            case 1: {
                rdbtnNomFamille.setChecked(true);
                txtNomDuParam.setText("Nom de la famille");
                editTextValeurParam.setHint("Famille");
                editTextValeurParam.setText(MainActivity.strValeurParametre);
            }
            break;

            case 2: {
                rdbtnCommuneFamille.setChecked(true);
                txtNomDuParam.setText("Commune de la famille");
                editTextValeurParam.setText("");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                txtComLocalise.setText(MainActivity.strValeurParametre);
                // Restoring strCommuneLocalise as well as the label lets the user validate again
                // without a new localisation.
                strCommuneLocalise=MainActivity.strValeurParametre;
                btnLocaliseCommune.setVisibility(View.VISIBLE);
            }
            break;

            case 3: {
                rdbtnNomLocuteur.setChecked(true);
                txtNomDuParam.setText("Nom du locuteur");
                editTextValeurParam.setHint("Locuteur");
                editTextValeurParam.setText(MainActivity.strValeurParametre);
            }
            break;
            case 4: {
                rdbtnCommuneLocuteur.setChecked(true);
                txtNomDuParam.setText("Commune d'apprentissage de la langue");
                editTextValeurParam.setText("");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                txtComLocalise.setVisibility(View.VISIBLE);
                txtComLocalise.setText(MainActivity.strValeurParametre);
                strCommuneLocalise=MainActivity.strValeurParametre;
                btnLocaliseCommune.setVisibility(View.VISIBLE);
            }
            break;
            case 5: {
                rdbtnLienLocFamille.setChecked(true);
                txtNomDuParam.setText("Lien locuteur-famille");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                spinnerLienLocFamille.setVisibility(View.VISIBLE);
                spinnerLienLocFamille.setSelection(MainActivity.nLienFamLoc);
            }
            break;
            case 6: {
                rdbtnSecteurGeographique.setChecked(true);
                txtNomDuParam.setText("Secteur géographique autour de la commune de");
                editTextValeurParam.setVisibility(View.INVISIBLE);
                // The sector case restores strCommuneLoc, written by onActivityResult, rather than
                // strValeurParametre.
                txtComLocalise.setText(MainActivity.strCommuneLoc);
                strCommuneLocalise=MainActivity.strCommuneLoc;
                txtComLocalise.setVisibility(View.VISIBLE);
                btnLocaliseCommune.setVisibility(View.VISIBLE);
            }
            break;
            case 7: {
                rdbtnDistanceLocalisation.setChecked(true);
                txtNomDuParam.setText("Distance maxi depuis ma localisation");
                editTextValeurParam.setHint("En km");
                editTextValeurParam.setText(MainActivity.strValeurParametre);
            }
            break;

        }
        // initialisation des playlist
        if (!MainActivity.bAvecEcoutePlaylist) {
            checkBoxSansPlaylist.setChecked(true);
        }
        else{
            if (MainActivity.bAvecEcouteEchantillon) {
                checkBoxEchantillon.setChecked(true);
                txtDureeEcoute.setVisibility(View.VISIBLE);
                spinnerDureeEcoute.setVisibility(View.VISIBLE);
                String strDureeEcoute = MainActivity.strDureeEcoute;
                // Maps the stored seconds back to their index in dureeEcoute, for example "30" to
                // index 3; any other value leaves the spinner selection unchanged.
                switch(strDureeEcoute)
                {
                    case  "5":  spinnerDureeEcoute.setSelection(0); break;
                    case "10":  spinnerDureeEcoute.setSelection(1); break;
                    case "20":  spinnerDureeEcoute.setSelection(2); break;
                    case "30":  spinnerDureeEcoute.setSelection(3); break;
                    case "40":  spinnerDureeEcoute.setSelection(4); break;
                    case "50":  spinnerDureeEcoute.setSelection(5); break;
                    case "60":  spinnerDureeEcoute.setSelection(6); break;

                }
            }
        }

    }
    // rapatrie la commune localisée
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled. The commune name arrives under EXTRA_MESSAGE and
        // findCommune is called with it; the department and coordinates are then read from
        // MainActivity.commune.
        if (resultCode==1){
            strCommuneLocalise=data.getStringExtra(EXTRA_MESSAGE);
            dbCommune.findCommune(strCommuneLocalise);
            String strDept = String.valueOf(MainActivity.commune.getnDepartement());
            fLatitude=MainActivity.commune.getfLatitude();
            fLongitude=MainActivity.commune.getfLongitude();
            // For a commune in department 29 the label shows the name followed by "  ( 29)", while
            // strCommuneLocalise keeps only the bare name used as the search value.
            String strAffiche = strCommuneLocalise +"  ( " + strDept+")";
            txtComLocalise.setText(strAffiche);
            // Saved for InitialiseControles, which restores it for the sector criterion.
            MainActivity.strCommuneLoc=strCommuneLocalise;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static boolean isEmailAdress (String strMail){
        final String CHAINE_EMAIL_REGEX = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$";
        Pattern p = Pattern.compile(CHAINE_EMAIL_REGEX);
        Matcher m = p.matcher(strMail.toUpperCase());
        return m.matches();
    }
    //*********** gestion du spinner
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        // i indexes lienLocFamille because the spinner's adapter was built from that array.
        strLienLocFamille=lienLocFamille[i];
        MainActivity.nLienFamLoc=i;
    }

    /**
     * Opens LocalisationCommune for a result; the chosen commune comes back through
     * onActivityResult.
     */
    public void btnLocComFiltrageClicked(View view) {
        intentMapsLocalisation= new Intent(this, LocalisationCommune.class);
        startActivityForResult(intentMapsLocalisation,MY_REQUEST_CODE);
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // filtre les enregistrements sur le rayon de la zone géographique et le statut de la contribution
    public void FiltreTemoignages(){
        // Called from doInBackground for types 6 and 7 once contribListFiltre is filled. It picks
        // a centre and a radius in km, then copies into contribListFiltreTrie each row with status
        // 4 whose responsible commune lies within that radius.
        float[] results = new float[1]; // element des résultats
        float fLatPos,fLongPos,fDistRef;


        if(nTypeSelection==6) { // c "distance depuis localisation de l'appareil"
             fLatPos = MainActivity.fLatDeMaPosition;
             fLongPos = MainActivity.fLongDeMaPosition;
             // The edit text holds a decimal number here, checked before the query. For example,
             // "12.5" or "12,5" gives a 12.5 km radius.
             fDistRef =Float.parseFloat(strValeurParam);
        }
        else { // source "secteur géographique autour d'une commune"
            // Type 7: the centre is the commune named in strValeurParam, looked up again in the
            // local database. Its coordinates are read from MainActivity.commune and the radius is
            // the fixed DISTREF.
            dbCommune = new MySQLiteCommuneOpenHelper(this);
            dbCommune.findCommune(strValeurParam);
            fLatPos = MainActivity.commune.getfLatitude();
            fLongPos = MainActivity.commune.getfLongitude();
            fDistRef = DISTREF;
        }
        // lecture de la liste de tous les témoignages lus en BDD
        for (int i = 0; i < contribListFiltre.size(); i++) {
             Contributeur contributeur= contribListFiltre .get(i);
           // Rows with any other status are skipped, so for types 6 and 7 only status-4
           // contributions can reach the returned list.
           if(contributeur.getnStatutContribution()==4){
             // recherche des éléments dont le statut de la contribution=4
               float fLatCourant=contributeur.getfLatComResp(); // on récupere la latitude du témoignage
               float fLongCourant=contributeur.getfLongComResp();// on récupere la longitude
               // calcul de la distance en mètres entre la position de référence et la commune du responsable
               Location.distanceBetween(fLatPos, fLongPos, fLatCourant,fLongCourant, results);
               // Metres become kilometres: 31,500 m gives 31.5, which fails a 30 km radius, while
               // exactly 30.0 passes because the test is <=.
               float fDistReel=results[0]/1000;
               if (fDistReel<=fDistRef) {
                   contribListFiltreTrie.add(contributeur);
               }
            }
        }
    }
    /**
     * Lit les contributions en BDD, en fonction du paramètre sélectionné
     * */
    class InterrogeBasemySQL extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = new ProgressDialog( FiltrageContributions.this);
        protected  void onPreExecute(){
            super.onPreExecute();
            this.pd.setMessage("Inrerrogation de la base mySQL sur le serveur");
            this.pd.show();
        }
        /**
         * Runs in order: it posts the criterion, records the playlist options in MainActivity and
         * parses the response into Contributeur objects. For types 6 and 7 it then filters by
         * radius, and it ends by setting the activity result and finishing. It returns null on
         * success and a message when the response is not a JSON array.
         */
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("nom_param", strParametre);
            param.put("valeur_param", strValeurParam);
            // Saved before the request so that InitialiseControles can refill the edit text or
            // commune label on the next visit.
            MainActivity.strValeurParametre=strValeurParam;
            if(nTypeSelection == 6 || nTypeSelection == 7) jsonParser.makeHttpRequest(URL_READ_ALL_CONTRIBUTION, "POST", param);
            else     jsonParser.makeHttpRequest(URL_READ_CONTRIBUTION, "POST", param);


            if (checkBoxSansPlaylist.isChecked()) {
                // pas de playlist
                bAvecEcoutePlaylist=false;
            }
            else{
                // playlist
                bAvecEcoutePlaylist=true;
            }
            if (checkBoxEchantillon.isChecked()) {
                String strDuree=spinnerDureeEcoute.getSelectedItem().toString();
                MainActivity.strDureeEcoute=strDuree;
                // decodage du temps d'écoute en durée long en milliseconde
                long lDuree = Long.parseLong(strDuree, 10);
                MainActivity.lTempsEcoute =lDuree * 1000;

                bAvecEchantillonage=true;
            }
            else{
                bAvecEchantillonage=false;
            }
            MainActivity.bAvecEcoutePlaylist=bAvecEcoutePlaylist;
            MainActivity.bAvecEcouteEchantillon=bAvecEchantillonage;
            try {

                // getResult is read only after makeHttpRequest has returned above; text that is
                // not a JSON array ends in the catch below.
                StringBuilder strResult = jsonParser.getResult();
                String strJson = strResult.toString();
                JSONArray jsonArray = new JSONArray(strJson);
                //on cree un contributeur boucle for à partir de ce que l'on vient de lire dans la bdd
                int nLongArray=jsonArray.length();
                for (int i = 0; i < nLongArray; i++) {
                    Contributeur contributeur = new Contributeur();
                    JSONObject objectResult = jsonArray.getJSONObject(i);

                    id = objectResult.getString("id");
                    date_depot = objectResult.getString("date_depot");
                    identifiant= objectResult.getString("identifiant");
                    // statut_contribution, age_apprentissage and the four coordinates arrive as
                    // strings and are parsed further down, so they must hold numeric text.
                    nStatut_contribution=Integer.parseInt(objectResult.getString("statut_contribution"));
                    nom_responsable= objectResult.getString("nom_res");
                    prenom_responsable= objectResult.getString("pre_res");
                    mail_responsable= objectResult.getString("mai_res");
                    commune_responsable=objectResult.getString("com_res");
                    LatComResp = objectResult.getString("lat_com_res");
                    LongComResp = objectResult.getString("long_com_res");
                    dept_responsable=objectResult.getString("dep_res");
                    situation_locuteur=objectResult.getString("sit_loc");
                    nom_locuteur=objectResult.getString("nom_loc");
                    langue=objectResult.getString("langue");
                    commune_langue=objectResult.getString("com_lan");
                    LatComLangue = objectResult.getString("lat_com_langue");
                    LongComLangue = objectResult.getString("long_com_langue");
                    dept_langue=objectResult.getString("dep_lan");
                    nAge_apprentissage=Integer.parseInt(objectResult.getString("age_apprentissage"));
                    nom_fic_audio=objectResult.getString("nom_fic");
                    titre=objectResult.getString("titre");
                    type_recit=objectResult.getString("typ_rec");
                    // Incremented before it is stored, so the first row gets number 1.
                    nNumContrib=nNumContrib +1 ; // compteur des contributions lu
                    contributeur.setStrIdentifiant(identifiant);
                    contributeur.setStrDate(date_depot);
                    contributeur.setStrNameResp(nom_responsable);
                    contributeur.setnStatutContribution(nStatut_contribution);

                    contributeur.setStrPrenomResp(prenom_responsable);
                    contributeur.setStrAdresseMailResp(mail_responsable);
                    contributeur.setStrCommuneResp(commune_responsable);
                    fLatComResp =Float.parseFloat(LatComResp);
                    contributeur.setfLatComResp(fLatComResp);
                    fLongComResp =Float.parseFloat(LongComResp);
                    contributeur.setfLongComResp(fLongComResp);
                    contributeur.setStrDepartementResp(dept_responsable);
                    contributeur.setStrSituationLoc(situation_locuteur);
                    contributeur.setStrNameLoc(nom_locuteur);
                    contributeur.setStrLangue(langue);
                    contributeur.setStrCommuneAppLangue(commune_langue);
                    fLatComLangue =Float.parseFloat(LatComLangue);
                    contributeur.setfLatComLangue(fLatComLangue);
                    fLongComLangue =Float.parseFloat(LongComLangue);
                    contributeur.setfLongComLangue(fLongComLangue);
                    contributeur.setStrDepartementAppLangue(dept_langue);
                    contributeur.setnAgeApprentissage(nAge_apprentissage);
                    contributeur.setStrNomFichierAudio(nom_fic_audio);
                    contributeur.setStrTitre(titre);
                    contributeur.setStrTypeDeRecit(type_recit);
                    contributeur.setContributionNum(nNumContrib);

                    // The selection type is recorded in each row through setnAccordPartage and in
                    // MainActivity.nTypeFiltrage.
                    contributeur.setnAccordPartage(nTypeSelection);
                    MainActivity.nTypeFiltrage=nTypeSelection;
                    strFichierTem=contributeur.getStrNomFichierAudio();
                    // test d'un fichier www (donc dépot sur serveur)
                    // on vérifie que le nom du fichier ne débute pas par http
                    if (!(contributeur.getStrNomFichierAudio().substring(0, 4).equals("http"))){
                        // si le fichier source possède l'extension 3gp, on la remplace par mp3
                        if (strFichierTem.contains(strExtension3gp)){
                            // replace changes every occurrence of "3gp" in the name, not only the
                            // extension.
                            strFichierTem= strFichierTem.replace(strExtension3gp,strExtensionmp3);
                        }
                        strUrlFicTemoignage=MainActivity.URL_REP_FIC_TEMOIGNAGE+strFichierTem;
                        contributeur.setStrNomFichierAudio(strUrlFicTemoignage);
                    }
                    else{
                        strUrlFicTemoignage=contributeur.getStrNomFichierAudio();
                    }
                    contribListFiltre.add(contributeur);
                }
                // The radius filter needs the complete list, so it runs only after the loop has
                // added every row.
                if (nTypeSelection==6 || nTypeSelection == 7)
                { // sélection "distance d'une position" ou "secteur autour d'une commune"
                    // on recherche tous les témoignages dans le rayon de référence
                    FiltreTemoignages();
                }
                // on retourne la liste des enregistrements
                Intent iLocRetour = new Intent();
                // on trie que si l'on a selectionné la option distance ou commune autour d'un point
                if(nTypeSelection == 6 || nTypeSelection == 7) // soit 6 "distance d'une position" soit 7 "secteur géographique autour d'une commune"
                {
                    // The cast needs a serializable list, which ArrayList is; the rows go out
                    // under the same EXTRA_MESSAGE key that carries the incoming commune name.
                    iLocRetour.putExtra(EXTRA_MESSAGE, (Serializable) contribListFiltreTrie);
                }
                else {  // soit 2, 3, 4 ou 5
                    iLocRetour.putExtra(EXTRA_MESSAGE, (Serializable) contribListFiltre);
                }
                    // Result code 1 is the same success code this activity expects back from
                    // LocalisationCommune.
                    setResult(1, iLocRetour);
                // initialisation du premier appel, pour la prochaine fois on se souvient des derniers paramètres sélectionnés
                    MainActivity.bPremierVisualContributions=false;
                    // Reached only when parsing succeeded; on a JSON error the activity stays open
                    // and onPostExecute shows the returned message.
                    finish();   // fin de l'activité
                }
              catch(JSONException e){
                e.printStackTrace();
                return "Erreur de lecture des contributions sur le serveur";
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is hidden and then dismissed once the background work has ended, on both
            // the success and JSON-error paths. A JSON error returns the message shown here.
            pd.hide();
            pd.dismiss();
            if (result != null) Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
    }
}
