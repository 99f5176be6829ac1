/*
 * Collects listening settings for recorded contributions, turns them into one SQL query for the
 * server, and then opens a list or a map of the matching rows. Two sets of controls work side by
 * side. Quick buttons write SQL fragments and flags into static MainActivity fields. A detailed
 * form of switches and fields writes into MainActivity.reglages.
 * preparerRequeteEtAppelerServeurPourContributions joins the fragments and hands the query to
 * InterrogerLeServeur, which records the follow-up action before starting MaClasseRequeteMySQL
 * with this activity. onTaskComplete turns the returned JSON into Contributeur objects and starts
 * the activity chosen by that recorded action.
 */
package com.example.accentsbretons.Vue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Modele.ControleCommune;
import com.example.accentsbretons.Modele.MaClasseRequeteMySQL;
import com.example.accentsbretons.Modele.MyAsyncTaskCallBack;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
import com.example.accentsbretons.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyAsyncTaskCallBack so the activity can be handed to MaClasseRequeteMySQL and get its
 * JSON result in onTaskComplete. It also implements the navigation listener so onCreate can
 * register it on the bottom bar.
 */
public class InitReglages extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, MyAsyncTaskCallBack {
    /**
     * Key that onActivityResult uses to read the chosen commune name from the returned Intent.
     */
    public static final String EXTRA_MESSAGE = "com.ltm.ltmactionbar.MESSAGE";
    private String strCommuneLocalise = "";
    private RadioButton      rbtnAutourDe, rbtnAleatoire, rbtnChronologique, rbtnGeographique;

    private Button btnLocComFamReg, btnLocComLocReg; // boutons ouvrant la page de recherche de la commune concernée
    private Button btnLocaliseCommDistReg;
    private Button btnValiderLesReglages;   // bouton marqueur de fin de choix des réglages
    private RadioButton rbtnMaLocalisation;
    private TextView txtComFamSugReg, txtComLocSugReg, txtComLocSugReg2, txtComSugDistReg;  // communes suggérées par l'appli (autour de localisation abonné)
    private EditText editNomFamille, editNomLocuteur,editComFamille, editComLocuteur,editComLocuteur2, editDistance, editComDistReg;    //zone de saisie du nom de famille et du nom du locuteur
    /**
     * Each switch mirrors one boolean in MainActivity.reglages, and most also show or hide the
     * inputs that belong to that setting.
     */
    private Switch swNomFamille, swNomLocuteur, swCommuneFamille, swCommuneLocuteur, swBreton, swGallo, swDistance;    // les différents réglages déterminables par l'abonné
    LinearLayout llCommuneLangue;
    /**
     * Set to one of the ORIGINE constants by the btnChoix methods just before the localisation
     * activity starts. onActivityResult reads it to pick the field that gets the returned commune,
     * because every launch shares the same request code.
     */
    private int nOrigineLocalisationCommune;
    /**
     * Used by every startActivityForResult call in this class, so the request code cannot tell
     * launches apart and onActivityResult does not test it.
     */
    private static final int MY_REQUEST_CODE=1000;
    /**
     * Replaced by a new Intent on each localisation launch; only the latest origin is remembered,
     * so one pending request at a time is assumed.
     */
    private Intent intentCommuneLocalisation;   // Intent pour démarrer l'activité de recherche de la commune
    // origine de la demande de localisation d'une commune
    private final int ORIGINEFAMILLE = 100;
    /**
     * Like ORIGINEFAMILLE, these are final fields with constant initializers. That makes them
     * constant variables, usable as case labels in onActivityResult; their values only need to be
     * distinct.
     */
    private final int ORIGINELOCUTEUR = 101;
    private final int ORIGINEDISTANCE = 102;
    /**
     * Holds the last suggestion text copied by the suggestion click listeners, between getText and
     * setText.
     */
    private String strCommuneFamSug = "";
    private String strCommuneLocSug = "";
    private String strCommuneDistanceSug = "";
    private String strOuAllerAPresent, strParametre, strValeurParam;
    private Spinner spinnerTempsEcoute;
    /**
     * Choices for the listening-time spinner. The first entry maps to 0; every other entry is
     * parsed as an integer and multiplied by 1000 before it reaches reglages.setTempsEcoute.
     */
    String[] strTempsEcoute = {
            "entièrement",
            "5",
            "10",
            "15",
            "20",
            "25",
            "30",
            "35",
            "40",
            "45",
            "50",
            "55",
            "60",
    };
    // base de données des communes
    MySQLiteCommuneOpenHelper dbCommune;
    JSONParser jsonParser = new JSONParser();
    JSONArray jsonArrayRetourDeHTTPRequest = null;
    public static String URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "lecture_contrib_sans_casse_un_param.php";

    String id, identifiant, date_depot, nom_responsable, prenom_responsable, mail_responsable, commune_responsable;
    String LatComResp, LongComResp, LatComLangue, LongComLangue;
    String dept_responsable, situation_locuteur, nom_locuteur, langue, commune_langue, dept_langue;
    String nom_fic_audio, titre, type_recit;
    int nAge_apprentissage, nStatut_contribution;

    float fLatitude, fLongitude;
    float fLatComResp, fLongComResp;
    float fLatComLangue, fLongComLangue;

    BottomNavigationView bottomNavigationView;
    /**
     * Button groups drawn through commuteEtatsBouton. In each group the handlers keep exactly one
     * button active, except the distance pair, where none may be active.
     */
    Button btnOrdrePlusRecentes, btnOrdrePlusAnciennes, btnOrdreAuHasard;
    Button btnBreton, btnGallo, btnBretonGallo , btnCommunedInteret, btnLocalisationDistanceCourte, btnLocalisationDistanceLongue;
    Button btnSelectionPrecise, btnSelectionSimple, btnDemonstration;
    Button btnAffichePeriodeApprentissage, btnAfficheCommuneApprentissage, btnAfficheRelationLocuteurFamille, btnAfficheFamilleContribution, btnAfficheCommuneFamille, btnAfficheNomLocuteur;
    Button btnDureeNonLimitee, btnDureeCourte, btnDureeLongue;
    AutoCompleteTextView actvCommunedInteret;
    EditText etCommuneDInteret;
    /**
     * These are object Booleans, which default to null, so the constructor must set them before
     * any handler runs. The toggle handlers negate them, and unboxing a null would throw
     * NullPointerException.
     */
    Boolean bAutoCompleteClique;
    /**
     * At most one of these is true. When both are false,
     * preparerRequeteEtAppelerServeurPourContributions ignores strDistanceMaxi and uses its fixed
     * half-width.
     */
    Boolean bLocalisationDistanceCourteClickE, bLocalisationDistanceLongueClickE;
    Boolean bAfficheNomLocuteur, bAfficheCommuneFamille, bAfficheFamilleContribution, bAffichePeriodeApprentissage, bAfficheCommuneApprentissage, bAfficheRelationLocuteurFamille;

    /**
     * Only the speaker-name display starts off; the other display toggles start on. Both distance
     * flags start false, so the query uses the fixed half-width until a distance button is
     * clicked.
     */
    public InitReglages() {
        bAfficheNomLocuteur = false;
        bAfficheCommuneFamille = true;
        bAfficheFamilleContribution = true;
        bAffichePeriodeApprentissage = true;
        bAfficheCommuneApprentissage = true;
        bAfficheRelationLocuteurFamille = true;
        bLocalisationDistanceCourteClickE = false;
        bLocalisationDistanceLongueClickE = false;
        bAutoCompleteClique = false;
    }

    /**
     * passer un bouton à l'état actif ou inactif (taille, couleurs)
     */
    public void commuteEtatsBouton(Button bouton, boolean devient_actif){

        // Active buttons get 12-unit blue text and a background chosen at random from five
        // neighbouring values. Math.random()*5 truncates to 0..4, so the value runs from 0xFDF3EA
        // to 0xFDF3EE. toHexString gives six hex digits such as fdf3ec, and parseColor reads that
        // as an opaque colour once the # is added.
        if(devient_actif){
            bouton.setTextSize(12);
            bouton.setTextColor(Color.BLUE);
            bouton.setBackgroundColor(Color.parseColor("#"+ Integer.toHexString((int)(Math.random() * 5) + 0xFDF3EA)));
        } else {
            // Inactive buttons get 10-unit grey text and one of two background values, 0xADE8F4 or
            // 0xADE8F5, built the same way. Because of the random shift, repeated calls may change
            // the shade without changing the state.
            bouton.setTextSize(10);
            bouton.setTextColor(Color.GRAY);
            bouton.setBackgroundColor(Color.parseColor("#"+ Integer.toHexString((int)(Math.random() * 2) + 0xADE8F4)));
        }
    }// end commuteEtatsBouton

    /**
     * Demo mode ignores every user setting. It asks for at most 30 rows with statut_contribution 4
     * in random order and tags the call "JOUER LA DEMO", which onTaskComplete handles like a list
     * request.
     */
    public void buttonDemonstrationClicked(View view) throws JSONException {
        // The query text has literal double-quote characters at both ends, as the settings-based
        // query does, and it is sent in that form.
        MainActivity.strReq_contributions = "\" SELECT * FROM contributeur WHERE (statut_contribution = 4) ORDER BY RAND() LIMIT 30 \"";
        // Passes the same call reason as the settings-based query, so MaClasseRequeteMySQL gets
        // identical arguments apart from the query and the follow-up action.
        InterrogerLeServeur(MainActivity.LANCER_LA_RECUPERATION_DES_CONTRIBUTIONS_SÉLECTIONNÉES,MainActivity.strURL_contributions , "POST",MainActivity.strReq_contributions,"JOUER LA DEMO");
    }
    /**
     * préparation de la requête et appel du serveur
     */
    public void preparerRequeteEtAppelerServeurPourContributions(String strSuiteADonner) {
        // Filters with a bounding box, not a radius. Each coordinate column must lie within plus
        // or minus strClauseDistance of the commune of interest's latitude and longitude, which
        // are read from MainActivity as text and inserted into the SQL.
        String strClauseLat, strClauseLong, strClauseCommuneLangue, strClauseDepartementLangue, strClauseDistance;
        strClauseLat = MainActivity.strLatCommunedInteret;
        strClauseLong = MainActivity.strLongCommunedInteret;
        String strClauseOrdreEcoute;
        // With no commune of interest, the name and department clauses become "true". The
        // half-width is 10 when no distance button is active; otherwise it is strDistanceMaxi, set
        // by the short or long distance handler.
        if (MainActivity.strNomCommunedInteret == ""){
            strClauseCommuneLangue = "true";
            strClauseDepartementLangue = "true";
            if (bLocalisationDistanceCourteClickE == false
                    && bLocalisationDistanceLongueClickE == false){
                strClauseDistance = "10";
            } else { // bouton(s) distance cliqués
                strClauseDistance = MainActivity.strDistanceMaxi;
            }
        } else { //la commune a été choisie,
            // With a chosen commune and no distance button, rows must match the commune name and
            // department exactly. With a distance button, the name filters are dropped, so other
            // communes inside the box are also kept. Example: latitude "48.1" with the long button
            // gives 48.1-0.540540 to 48.1+0.540540.
            if (bLocalisationDistanceCourteClickE == false
                    && bLocalisationDistanceLongueClickE == false){
                // traiter la commune d'intérêt
                strClauseCommuneLangue = "commune_langue = '" + MainActivity.strNomCommunedInteret.replace("'", "''") + "'";
                // The department is inserted without quotes, exactly as
                // buttonCommunedInteretClicked copied it from valeursExtraitesD.
                strClauseDepartementLangue = "departement_langue = " + MainActivity.strDepartementCommunedInteret;
                strClauseDistance = "10.0";
            } else { // bouton(s) distance cliqués
                strClauseCommuneLangue = "true";
                strClauseDepartementLangue = "true";
                strClauseDistance = MainActivity.strDistanceMaxi;
            }
        }
        // strOrdreEcoute is appended right after the last closing parenthesis. Each value written
        // by the order buttons therefore starts with a space and may carry its own LIMIT.
        strClauseOrdreEcoute = MainActivity.strOrdreEcoute;
        // strLangue must be a complete SQL condition, such as " langue = 'Gallo' " or "true",
        // because it is wrapped in parentheses and joined with AND.
        MainActivity.strReq_contributions = "\" SELECT * FROM contributeur " +
                " WHERE (statut_contribution = 4) " +
                " AND ( " + MainActivity.strLangue + ") " +
                " AND (" + strClauseCommuneLangue + ") " +
                " AND (" + strClauseDepartementLangue + ") " +
                " AND (`latitude_com_langue` <= (" + strClauseLat + "+" + strClauseDistance + ") ) " +
                " AND (`latitude_com_langue` >= (" + strClauseLat + "-" + strClauseDistance + ") ) " +
                " AND (`longitude_com_langue` <= (" + strClauseLong + "+" + strClauseDistance + ") ) " +
                " AND (`longitude_com_langue` >= (" + strClauseLong + "-" + strClauseDistance +") )" +
                strClauseOrdreEcoute;
        Log.d("InitReglages","Requete MYSQL : " + MainActivity.strReq_contributions);
        // The follow-up action passed on is MainActivity.strSuiteADonner, which each caller sets
        // just before calling this method. InterrogerLeServeur writes the same value back.
        InterrogerLeServeur(MainActivity.LANCER_LA_RECUPERATION_DES_CONTRIBUTIONS_SÉLECTIONNÉES,MainActivity.strURL_contributions , "POST",MainActivity.strReq_contributions, MainActivity.strSuiteADonner);
    }

    /**
     * Tags the request "STAND BY". onTaskComplete treats that value like "LISTE" and opens the
     * playlist activity.
     */
    public void btnValiderReglagesSimplifiesClicked(View view) throws JSONException {
        MainActivity.strSuiteADonner = "STAND BY";
        preparerRequeteEtAppelerServeurPourContributions(MainActivity.strSuiteADonner);
    }

    /**
     * The three language buttons act as one radio group. Each handler makes its own button active,
     * makes the other two inactive, and stores the matching SQL condition.
     */
    public void buttonGalloClicked(View view) {
        commuteEtatsBouton(btnGallo, true);
        commuteEtatsBouton(btnBreton, false);
        commuteEtatsBouton(btnBretonGallo, false);
        MainActivity.strLangue = " langue = 'Gallo' ";
    }

    public void buttonBretonClicked(View view) {
        commuteEtatsBouton(btnGallo, false);
        commuteEtatsBouton(btnBreton, true);
        commuteEtatsBouton(btnBretonGallo, false);
        MainActivity.strLangue = " langue = 'Breton' ";

    }

    public void buttonBretonGalloClicked(View view) {
        commuteEtatsBouton(btnGallo, false);
        commuteEtatsBouton(btnBreton, false);
        commuteEtatsBouton(btnBretonGallo, true);
        // Both languages: "true" turns the language clause into ( true ), so no row is excluded by
        // language.
        MainActivity.strLangue = "true";

    }

    /**
     * Picks a random commune from the parallel lists filled by EtablirListeCommunes and copies its
     * name, department and coordinates into MainActivity. All five lists must be non-empty and in
     * the same order. Example: with 120 communes and Math.random() at 0.5, the index is 60 in
     * every list.
     */
    public void buttonCommunedInteretClicked(View view) {
        commuteEtatsBouton(btnCommunedInteret, true);
        int indexCommuneAleatoire = (int) (Math.random() * MainActivity.valeursExtraitesC.size());
        // The button shows the combined name-and-department entry, while the query uses the
        // separate name and department values.
        btnCommunedInteret.setText(MainActivity.valeursExtraitesCetD.get(indexCommuneAleatoire));
        MainActivity.strNomCommunedInteret = MainActivity.valeursExtraitesC.get(indexCommuneAleatoire);
        MainActivity.strDepartementCommunedInteret = MainActivity.valeursExtraitesD.get(indexCommuneAleatoire);
        MainActivity.strLatCommunedInteret = MainActivity.valeursExtraitesLat.get(indexCommuneAleatoire);
        MainActivity.strLongCommunedInteret = MainActivity.valeursExtraitesLong.get(indexCommuneAleatoire);

    }

    /**
     * Toggles the short-distance filter. Turning it on turns the long one off. Turning it off
     * leaves strDistanceMaxi as it was, and the query then ignores it because both flags are
     * false.
     */
    public void buttonLocalisationDistanceCourteClicked(View view) {
        bLocalisationDistanceCourteClickE = !bLocalisationDistanceCourteClickE;
        if (bLocalisationDistanceCourteClickE == true){
            commuteEtatsBouton(btnLocalisationDistanceCourte, true);
            commuteEtatsBouton(btnLocalisationDistanceLongue, false);
            bLocalisationDistanceLongueClickE = false;
            // Used as a half-width in the same units as the coordinate columns. With latitude 48.0
            // the box spans 47.9549955 to 48.0450045.
            MainActivity.strDistanceMaxi = "0.04500450";
        } else {
            commuteEtatsBouton(btnLocalisationDistanceCourte, false);
        }

    }

    /**
     * Mirror of the short-distance handler with a larger half-width; each of the two handlers
     * clears the other's flag.
     */
    public void buttonLocalisationDistanceLongueClicked(View view) {
        bLocalisationDistanceLongueClickE = !bLocalisationDistanceLongueClickE;
        if (bLocalisationDistanceLongueClickE ){
            commuteEtatsBouton(btnLocalisationDistanceLongue, true);
            commuteEtatsBouton(btnLocalisationDistanceCourte, false);
            bLocalisationDistanceCourteClickE = false;
            // Example: with longitude -3.0 the box spans -3.540540 to -2.459460.
            MainActivity.strDistanceMaxi = "0.540540";
        } else {
            commuteEtatsBouton(btnLocalisationDistanceLongue, false);
        }
    }

    /**
     * The order buttons form a single-choice group. The stored text is appended to the query as
     * is, so it must be valid after the WHERE conditions.
     */
    public void buttonOrdrePlusRecentesClicked(View view) {
        commuteEtatsBouton(btnOrdrePlusRecentes, true);
        commuteEtatsBouton(btnOrdrePlusAnciennes, false);
        commuteEtatsBouton(btnOrdreAuHasard, false);
        MainActivity.strOrdreEcoute = " ORDER BY id DESC ";
    }

    public void buttonOrdrePlusAnciennesClicked(View view) {
        commuteEtatsBouton(btnOrdrePlusRecentes, false);
        commuteEtatsBouton(btnOrdrePlusAnciennes, true);
        commuteEtatsBouton(btnOrdreAuHasard, false);
        MainActivity.strOrdreEcoute = " ORDER BY id ASC ";
    }

    public void buttonOrdreAuHasardClicked(View view) {
        commuteEtatsBouton(btnOrdrePlusAnciennes, false);
        commuteEtatsBouton(btnOrdreAuHasard, true);
        commuteEtatsBouton(btnOrdrePlusRecentes, false);
        // The random order also caps the result at 1000 rows, while the two id orders return every
        // matching row.
        MainActivity.strOrdreEcoute = " ORDER BY RAND() LIMIT 1000 ";
    }

    /**
     * The duration buttons form a single-choice group that stores MainActivity.strDureeEcoute as
     * text: "5", "30" or "5000".
     */
    public void buttonDureeCourteClicked(View view) {
        commuteEtatsBouton(btnDureeCourte, true);
        commuteEtatsBouton(btnDureeLongue, false);
        commuteEtatsBouton(btnDureeNonLimitee, false);
        MainActivity.strDureeEcoute = "5";
    }

    public void buttonDureeLongueClicked(View view) {
        commuteEtatsBouton(btnDureeCourte, false);
        commuteEtatsBouton(btnDureeLongue, true);
        commuteEtatsBouton(btnDureeNonLimitee, false);
        MainActivity.strDureeEcoute = "30";
    }

    public void buttonDureeNonLimiteeClicked(View view) {
        commuteEtatsBouton(btnDureeCourte, false);
        commuteEtatsBouton(btnDureeLongue, false);
        commuteEtatsBouton(btnDureeNonLimitee, true);
        MainActivity.strDureeEcoute = "5000";
    }

    /**
     * Each display toggle passes the negated flag to commuteEtatsBouton before flipping the flag,
     * so the button is drawn in its new state. Example: bAfficheNomLocuteur starts false, so the
     * first click draws the button active and sets the flag to true.
     */
    public void buttonAfficheNomLocuteurClicked(View view) {
        commuteEtatsBouton(btnAfficheNomLocuteur, !bAfficheNomLocuteur);
        bAfficheNomLocuteur = !bAfficheNomLocuteur;
    }

    public void buttonAffichePeriodeApprentissageClicked(View view) {
        commuteEtatsBouton(btnAffichePeriodeApprentissage, !bAffichePeriodeApprentissage);
        bAffichePeriodeApprentissage = !bAffichePeriodeApprentissage;
    }

    public void buttonAfficheFamilleContributionClicked(View view) {
        commuteEtatsBouton(btnAfficheFamilleContribution, !bAfficheFamilleContribution);
        bAfficheFamilleContribution = !bAfficheFamilleContribution;
    }

    public void buttonAfficheCommuneApprentissageClicked(View view) {
        commuteEtatsBouton(btnAfficheCommuneApprentissage, !bAfficheCommuneApprentissage);
        bAfficheCommuneApprentissage = !bAfficheCommuneApprentissage;
    }

    public void buttonAfficheRelationLocuteurFamilleClicked(View view) {
        commuteEtatsBouton(btnAfficheRelationLocuteurFamille, !bAfficheRelationLocuteurFamille);
        bAfficheRelationLocuteurFamille = !bAfficheRelationLocuteurFamille;
    }

    public void buttonAfficheCommuneFamilleClicked(View view) {
        commuteEtatsBouton(btnAfficheCommuneFamille, !bAfficheCommuneFamille);
        bAfficheCommuneFamille = !bAfficheCommuneFamille;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before every findViewById below; otherwise the lookups return
        // null.
        setContentView(R.layout.activity_init_reglages);
        // connexion à la base de données des communes
        dbCommune = new MySQLiteCommuneOpenHelper(this);
        /////////////////////////////////////////////////////////////////////////////////////////////
        // Afficher le LinearLayout Commune d'écoute
        llCommuneLangue = findViewById(R.id.llCommuneLangue);
        llCommuneLangue.setVisibility(View.VISIBLE);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // Registering this activity sends navigation taps to onNavigationItemSelected.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // boutons - bloc langue
        btnBreton           = this.findViewById(R.id.buttonBreton);
        btnGallo            = this.findViewById(R.id.buttonGallo);
        btnBretonGallo      = this.findViewById(R.id.buttonBretonGallo);
        // traitement du bouton "Commune d'intérêt
        btnCommunedInteret  = this.findViewById(R.id.buttonCommunedInteret);

        btnLocalisationDistanceCourte = this.findViewById(R.id.buttonLocalisationDistanceCourte);
        btnLocalisationDistanceLongue = this.findViewById(R.id.buttonLocalisationDistanceLongue);
        btnOrdrePlusRecentes  = this.findViewById(R.id.buttonOrdrePlusRecentes);
        btnOrdrePlusAnciennes = this.findViewById(R.id.buttonOrdrePlusAnciennes);
        btnOrdreAuHasard      = this.findViewById(R.id.buttonOrdreAuHasard);
        btnDureeNonLimitee = this.findViewById(R.id.buttonDureeNonLimitee);
        btnDureeCourte = this.findViewById(R.id.buttonDureeCourte);
        btnDureeLongue = this.findViewById(R.id.buttonDureeLongue);

        btnAfficheNomLocuteur = this.findViewById(R.id.buttonAfficheNomLocuteur);
        btnAfficheFamilleContribution = this.findViewById(R.id.buttonAfficheFamilleContribution);
        btnAfficheCommuneFamille = this.findViewById(R.id.buttonAfficheCommuneFamille);
        btnAffichePeriodeApprentissage = this.findViewById(R.id.buttonAffichePeriodeApprentissage);
        btnAfficheCommuneApprentissage = this.findViewById(R.id.buttonAfficheCommuneApprentissage);
        btnAfficheRelationLocuteurFamille = this.findViewById(R.id.buttonAfficheRelationLocuteurFamille);
        /////////////////////////////////////////////////////////////////////////////////////////////
        // initialiser le bloc langue
        commuteEtatsBouton(btnGallo, false);
        // Default language state: the combined button is active and strLangue is "(true)", so a
        // query built before any language click keeps every language.
        commuteEtatsBouton(btnBreton, false);
        commuteEtatsBouton(btnBretonGallo, true);
        MainActivity.strLangue = "(true)";
        // Paramétrer l'interrogation par défaut de la BD Contribution
        //////////// bloc Distance ////////
        commuteEtatsBouton(btnLocalisationDistanceCourte, false);
        // Clearing the commune of interest makes the query builder take its no-commune branch
        // until buttonCommunedInteretClicked fills it again. The distance flags already start
        // false from the constructor.
        commuteEtatsBouton(btnLocalisationDistanceLongue, false);
        MainActivity.strNomCommunedInteret = "";
        MainActivity.strDepartementCommunedInteret = "";
        //////////// bloc Paramètres ////////
        // initialiser le bloc Ordre d'écoute
        commuteEtatsBouton(btnOrdrePlusRecentes, false);
        commuteEtatsBouton(btnOrdrePlusAnciennes, false);
        // Draws random order as the chosen ordering when the screen opens.
        commuteEtatsBouton(btnOrdreAuHasard, true);
        MainActivity.strOrdre = "  (ORDER BY RAND() LIMIT 25) ";
        // initialiser le bloc Durée d'écoute
        commuteEtatsBouton(btnDureeLongue, false);
        commuteEtatsBouton(btnDureeCourte, false);
        // Draws unlimited duration as active and sets strDureeEcoute to "1000" as the starting
        // value.
        commuteEtatsBouton(btnDureeNonLimitee, true);
        MainActivity.strDureeEcoute = "1000";

        /////////////////////////////////////////////////////////////////////////////////////////////
        //// bloc paramètres
        // Init.
        editNomFamille = findViewById(R.id.editTextNomFamilleReg);
        editNomLocuteur = findViewById(R.id.editTextNomLocuteurReg);
        editComFamille = findViewById(R.id.editTextCommuneFamilleReg);
        editComLocuteur = findViewById(R.id.editTextCommuneLocuteurReg);
        editComLocuteur2 = findViewById(R.id.editTextCommuneLocuteurReg2);
        btnLocComFamReg = findViewById(R.id.btnLocaliseCommuneFamReg);
        btnLocComLocReg = findViewById(R.id.btnLocaliseCommuneLocReg);
        txtComFamSugReg = findViewById(R.id.txtComSugFamReg);
        txtComLocSugReg = findViewById(R.id.txtComSugLocReg);
        txtComLocSugReg2 = findViewById(R.id.txtComSugLocReg2);
        swNomFamille = findViewById(R.id.idSwNomFamilleReg);
        swNomLocuteur = findViewById(R.id.idSwNomLocuteurReg);
        swCommuneFamille = findViewById(R.id.idSwCommuneFamilleReg);
        swCommuneLocuteur = findViewById(R.id.idSwCommuneLocuteurReg);
        swBreton = findViewById(R.id.idSwBretonReg);
        swGallo = findViewById(R.id.idSwGalloReg);
        swDistance = findViewById(R.id.idSwDistanceReg);
        editDistance = findViewById(R.id.editTextDistanceReg);
        rbtnMaLocalisation = findViewById(R.id.rbMaLocalisationReg);
        rbtnAutourDe = findViewById(R.id.rbAutourDeReg);
        editComDistReg = findViewById(R.id.editTextComDistReg);
        btnLocaliseCommDistReg = findViewById(R.id.btnLocaliseCommDistReg);
        txtComSugDistReg = findViewById(R.id.txtComSugDistReg);
        btnValiderLesReglages = findViewById(R.id.btnValiderReglages);
        spinnerTempsEcoute = findViewById(R.id.spinnerTempsEcouteReg);
        rbtnAleatoire = findViewById(R.id.rbOrdreAleatoire);
        rbtnChronologique = findViewById(R.id.rbOrdreChronologique);
        rbtnGeographique = findViewById(R.id.rdOrdreGeographique);

        // initialisations après init. Invisibles
        editNomFamille.setVisibility(View.INVISIBLE);
        editNomLocuteur.setVisibility(View.INVISIBLE);
        editComFamille.setVisibility(View.INVISIBLE);
        editComLocuteur.setVisibility(View.INVISIBLE);
        txtComFamSugReg.setVisibility(View.INVISIBLE);
        txtComLocSugReg.setVisibility(View.INVISIBLE);
        btnLocComFamReg.setVisibility(View.INVISIBLE);
        btnLocComLocReg.setVisibility(View.INVISIBLE);
        editComDistReg.setVisibility(View.INVISIBLE);
        btnLocaliseCommDistReg.setVisibility(View.INVISIBLE);
        txtComSugDistReg.setVisibility(View.INVISIBLE);
        rbtnMaLocalisation.setVisibility(View.INVISIBLE);
        rbtnAutourDe.setVisibility(View.INVISIBLE);
        editDistance.setVisibility(View.INVISIBLE);
        MainActivity.lTempsEcoute = 5;
        // Random order is checked on screen; reglages.setOrdreEcoute is only called when an order
        // radio button is clicked.
        rbtnAleatoire.setChecked(true);
        // instancier un ArrayAdapter pour le Spinner du temps d'écoute
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, strTempsEcoute);

        // drop down vertical listview
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // set our adapter to the spinner
        spinnerTempsEcoute.setAdapter(dataAdapter);
        // contrôle de la saisie de la commune de la famille
        TextWatcher textWatcherFam = new ControleCommune(editComFamille, txtComFamSugReg);
        // add our Watcher
        editComFamille.addTextChangedListener(textWatcherFam);

        // contrôle de la saisie de la commune du locuteur
        TextWatcher textWatcherLoc = new ControleCommune(editComLocuteur, txtComLocSugReg);
        // Both speaker-commune fields are watched against the same suggestion view,
        // txtComLocSugReg.
        TextWatcher textWatcherLoc2 = new ControleCommune(editComLocuteur2, txtComLocSugReg);
        // add our Watcher
        editComLocuteur.addTextChangedListener(textWatcherLoc);

        editComLocuteur2.addTextChangedListener(textWatcherLoc2);

        TextWatcher textWatcherDist = new ControleCommune(editComDistReg, txtComSugDistReg);
        editComDistReg.addTextChangedListener(textWatcherDist);

        // Called only after the watchers are attached, so the setText calls that restore saved
        // communes also pass through ControleCommune. The click listeners are attached afterwards,
        // and setChecked does not fire OnClickListener anyway.
        SetReglagesPrecedents();
        //////////////////////////////////////////
        // attacher un gestionnaire de clic aux TextView commune(s) remplies par l'appli en tant que suggestion
        /////////// traitement du clic sur le TextView de commune familiale remplie par l'appli /////////////
        txtComFamSugReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strCommuneFamSug = txtComFamSugReg.getText().toString();
                editComFamille.setText(strCommuneFamSug);
            }
        });

        //////////////// traitement du clic sur le TextView de commune locuteur remplie par l'appli
        txtComLocSugReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strCommuneLocSug = txtComLocSugReg.getText().toString();
                editComLocuteur.setText(strCommuneLocSug);
            }
        });

        //////////////// traitement du clic sur le TextView de commune remplie par l'appli
        txtComSugDistReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strCommuneDistanceSug = txtComSugDistReg.getText().toString();
                editComDistReg.setText(strCommuneDistanceSug);
            }
        });
        //////////////// fin du traitement  dur le TextView de commune remplie par l'appli

        //////////// traitement du switch  Nom Famille //////////////////////////////////////////////
        swNomFamille.setOnClickListener(new View.OnClickListener() {
            // The switch has already toggled when onClick runs, so isChecked returns the new
            // state. Every switch handler below relies on this.
            @Override
            public void onClick(View v) {
                // choisir le nom de famille
                Switch sw = (Switch) v;
                boolean bChecked = sw.isChecked();
                if (bChecked) {
                    editNomFamille.setVisibility(View.VISIBLE);
                    MainActivity.reglages.setbNomFamille(true);
                } else {
                    editNomFamille.setVisibility(View.INVISIBLE);
                    MainActivity.reglages.setbNomFamille(false);
                }

            }
        });
        editNomFamille.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        //////////// fin du traitement du switch  Nom Famille ///////////////////////////////////////
        //////////// traitement du switch  Nom Locuteur /////////////////////////////////////////////
        swNomLocuteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // choisir le nom du locuteur
                Switch sw = (Switch) v;
                boolean bChecked = sw.isChecked();
                if (bChecked) {
                    editNomLocuteur.setVisibility(View.VISIBLE);
                    MainActivity.reglages.setbNomLocuteur(true);
                } else {
                    editNomLocuteur.setVisibility(View.INVISIBLE);
                    MainActivity.reglages.setbNomLocuteur(false);
                }

            }
        });
        //////////// fin du traitement du switch  Nom Locuteur //////////////////////////////////////
        //////////// traitement du switch  Commune Famille //////////////////////////////////////////
        swCommuneFamille.setOnClickListener(new View.OnClickListener() {
            // Shows or hides the three family-commune controls together and mirrors the state into
            // reglages. The typed commune itself is stored only when the validation button is
            // pressed.
            @Override
            public void onClick(View v) {
                // choisir la commune autour de la famille, soit en la localisant, soit en saisissant le nom
                Switch sw = (Switch) v;
                boolean bChecked = sw.isChecked();
                // effacer le flag de recherche sur la base de donnée lancée quand le switch a été enfoncé
                MainActivity.bAffiche = false;
                if (bChecked) {

                    btnLocComFamReg.setVisibility(View.VISIBLE);
                    editComFamille.setVisibility(View.VISIBLE);
                    txtComFamSugReg.setVisibility(View.VISIBLE);
                    MainActivity.reglages.setbCommuneFamille(true);
                } else {
                    btnLocComFamReg.setVisibility(View.INVISIBLE);
                    editComFamille.setVisibility(View.INVISIBLE);
                    txtComFamSugReg.setVisibility(View.INVISIBLE);
                    MainActivity.reglages.setbCommuneFamille(false);
                }

            }
        });

        ///////////////// SELECTION COMMUNE FAMILLE PAR TEXTINPUT and WATCHER ///////////
        editComFamille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in the field sets the shared flag; toggling the matching switch clears it.
                MainActivity.bAffiche = true;
            }
        });
        //////////// fin du traitement du switch  Commune Famille ///////////////////////////////////
        //////////// traitement du switch  Commune Locuteur /////////////////////////////////////////
        swCommuneLocuteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // choisir la commune du locuteur
                Switch sw = (Switch) v;
                boolean bChecked = sw.isChecked();
                MainActivity.bAffiche = false;
                if (bChecked) {
                    btnLocComLocReg.setVisibility(View.VISIBLE);
                    editComLocuteur.setVisibility(View.VISIBLE);
                    txtComLocSugReg.setVisibility(View.VISIBLE);
                    MainActivity.reglages.setbCommuneLocuteur(true);
                } else {
                    btnLocComLocReg.setVisibility(View.INVISIBLE);
                    editComLocuteur.setVisibility(View.INVISIBLE);
                    txtComLocSugReg.setVisibility(View.INVISIBLE);
                    MainActivity.reglages.setbCommuneLocuteur(false);
                }
            }
        });
        ///////////////// SELECTION COMMUNE LOCUTEUR PAR TEXTINPUT and WATCHER ///////////
        editComLocuteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.bAffiche = true;
            }
        });
        //////////// fin du traitement du switch  Commune Locuteur //////////////////////////////////
        //////////// traitement du switch  Breton ///////////////////////////////////////////////////
        swBreton.setOnClickListener(new View.OnClickListener() {
            // Only the reglages flag changes; the language switches change no visibility.
            @Override
            public void onClick(View v) {
                // Breton uniquement en tant que langue apprise
                Switch sw = (Switch) v;
                boolean bChecked = sw.isChecked();
                if (bChecked) {

                    MainActivity.reglages.setbBreton(true);
                } else {

                    MainActivity.reglages.setbBreton(false);
                }
            }
        });
        //////////// fin du traitement du switch  Breton ///////////////////////////////////////////
        //////////// traitement du switch  Gallo ////////////////////////////////////////////////////
        swGallo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallo uniquement en tant que langue apprise
                Switch sw = (Switch) v;
                boolean bChecked = sw.isChecked();
                if (bChecked) {

                    MainActivity.reglages.setbGallo(true);
                } else {

                    MainActivity.reglages.setbGallo(false);
                }
            }
        });
        //////////// fin du traitement du switch  Gallo ////////////////////////////////////////////

        //////////// traitement du switch  Distance  ////////////////////////////////////////////////
        swDistance.setOnClickListener(new View.OnClickListener() {
            // Turning distance on also checks the my-location option, so the newly shown pair
            // always has one option selected. setChecked does not run that option's click
            // listener, so the location flags in reglages are not changed here.
            @Override
            public void onClick(View v) {
                // choisir une distance maximale
                Switch sw = (Switch) v;
                boolean bChecked = sw.isChecked();
                // effacer le flag de recherche sur la base de donnée lancée quand le switch a été enfoncé
                MainActivity.bAffiche = false;
                if (bChecked) {
                    editDistance.setVisibility(View.VISIBLE);
                    rbtnMaLocalisation.setVisibility(View.VISIBLE);
                    rbtnAutourDe.setVisibility(View.VISIBLE);
                    rbtnMaLocalisation.setChecked(true);
                    MainActivity.reglages.setbDistance(true);
                } else {
                    editDistance.setVisibility(View.INVISIBLE);
                    rbtnMaLocalisation.setVisibility(View.INVISIBLE);
                    rbtnAutourDe.setVisibility(View.INVISIBLE);

                    MainActivity.reglages.setbDistance(false);
                }

            }
        });
        ///////////////// SELECTION COMMUNE DISTANCE PAR TEXTINPUT and WATCHER ///////////
        editComDistReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.bAffiche = true;
            }
        });
        // The two radio handlers keep bMaLocalisation and bAutourDe in reglages opposite to each
        // other. Only the around-a-commune option shows the commune input, its locate button and
        // its suggestion.
        rbtnMaLocalisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLocaliseCommDistReg.setVisibility(View.INVISIBLE);
                editComDistReg.setVisibility(View.INVISIBLE);
                txtComSugDistReg.setVisibility(View.INVISIBLE);
                MainActivity.reglages.setbMaLocalisation(true);
                MainActivity.reglages.setbAutourDe(false);

            }
        });

        rbtnAutourDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLocaliseCommDistReg.setVisibility(View.VISIBLE);
                editComDistReg.setVisibility(View.VISIBLE);
                txtComSugDistReg.setVisibility(View.VISIBLE);
                MainActivity.reglages.setbMaLocalisation(false);
                MainActivity.reglages.setbAutourDe(true);
            }
        });


        //////////// Radio Buttons OrdreEcoute /////////////////////////////////////////////////////
        rbtnAleatoire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.reglages.setOrdreEcoute(MainActivity.ALEATOIRE);

            }
        });

        rbtnChronologique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.reglages.setOrdreEcoute(MainActivity.CHRONOLOGIQUE);
            }
        });

        rbtnGeographique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.reglages.setOrdreEcoute(MainActivity.GEOGRAPHIQUE);
            }
        });
        //////////// EndOf Radio Buttons OrdreEcoute //////////////////////////////////////////////
        ////////////////////  TempsEcoute Spinner   /////////////////////////
        spinnerTempsEcoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Kept as fields of the anonymous listener, but each selection recomputes both from
            // the chosen item.
            int nTempsEcoute;
            String strTempsecoute;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Object tempsEcoute = parent.getItemAtPosition(pos);
                strTempsecoute = (String)tempsEcoute;
                // Example: choosing "15" parses to 15 and stores 15000; choosing the first entry
                // stores 0.
                if (strTempsecoute.equals("entièrement")){
                    // time = 0 means limitless
                    nTempsEcoute = 0;
                } else {
                    nTempsEcoute = Integer.parseInt(strTempsecoute);
                    nTempsEcoute = nTempsEcoute*1000;
                }


                MainActivity.reglages.setTempsEcoute(nTempsEcoute);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        /////////// End of TempsEcoute Spinner //////////////////////////
        /////////// bouton VALIDATION ///////////////////////////////////

        btnValiderLesReglages.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Each of these flags becomes true only when its switch is on and its text is
                // non-empty. They are local, so every press recomputes them from scratch.
                boolean bOkNomfamille = false, bOkCommunefamille = false, bOkNomLocuteur = false, bOkCommuneLocuteur = false, bOkDistance = false, bOkCommuneDistance = false;
                String strValParam;
                // A checked switch with an empty field still sets its reglages flag to true but
                // does not touch the stored text, so any earlier value stays in reglages.
                if (swNomFamille.isChecked()) {
                    MainActivity.reglages.setbNomFamille(true);
                    strValParam = editNomFamille.getText().toString();
                    if (strValParam.equals("") == false) {
                        bOkNomfamille = true;
                        MainActivity.reglages.setstrNomFamille(strValParam);
                    }
                }
                if (swCommuneFamille.isChecked()) {
                    MainActivity.reglages.setbCommuneFamille(true);
                    strValParam = editComFamille.getText().toString();
                    if (strValParam.equals("") == false) {
                        bOkCommunefamille = true;
                        MainActivity.reglages.setStrCommuneFamille(strValParam);
                    }
                }
                if (swNomLocuteur.isChecked()) {
                    MainActivity.reglages.setbNomLocuteur(true);
                    strValParam = editNomLocuteur.getText().toString();
                    if (strValParam.equals("") == false) {
                        bOkNomLocuteur = true;
                        MainActivity.reglages.setstrNomLocuteur(strValParam);
                    }
                }
                if (swCommuneLocuteur.isChecked()) {
                    MainActivity.reglages.setbCommuneLocuteur(true);
                    strValParam = editComLocuteur.getText().toString();
                    if (strValParam.equals("") == false) {
                        bOkCommuneLocuteur = true;
                        MainActivity.reglages.setStrCommuneLocuteur(editComLocuteur.getText().toString());
                    }
                }
                if (swDistance.isChecked()) {
                    MainActivity.reglages.setbDistance(true);
                    strValParam = editDistance.getText().toString();
                    if (strValParam.equals("") == false) {
                        bOkDistance = true;
                        // parseInt needs the distance field to hold a whole number; text such as
                        // 2.5 throws NumberFormatException inside this click handler.
                        MainActivity.reglages.setnDistance(Integer.parseInt(strValParam));
                    }
                }
                // il y a une distance mais  AutourDe cliqué
                if (MainActivity.reglages.getbAutourDe() == true) {
                    strValParam = editComDistReg.getText().toString();
                    if (strValParam.equals("") == false) {
                        bOkCommuneDistance = true;
                        MainActivity.reglages.setStrCommuneAutourDe(strValParam);
                    }
                }

                // Validation succeeds if at least one setting is both switched on and filled.
                // Example: only the family-name switch on with a name typed gives bOkNomfamille
                // true and so bOk true. All switches off gives false and the warning toast.
                boolean bOk = bOkNomfamille || bOkCommunefamille || bOkNomLocuteur || bOkCommuneLocuteur || bOkDistance || bOkCommuneDistance;
                if (bOk == false) {
                    MainActivity.reglages.setbReglagesOk(false);
                    Toast.makeText(getApplicationContext(), "Un des paramètres n'a pas été initialisé", Toast.LENGTH_LONG).show();
                } else {  //bOk == true
                    MainActivity.reglages.setbReglagesOk(true);
                    Toast.makeText(getApplicationContext(), "Ces réglages ont été validés", Toast.LENGTH_LONG).show();
                }

            }
        });
        /////////// bouton VALIDATION ///////////////////////////////////
    }
    /**
     * Replays saved reglages onto the form. Each true flag checks its switch, shows its field and
     * restores its text; false flags leave the hidden defaults set in onCreate.
     */
    public void SetReglagesPrecedents() {

        if (MainActivity.reglages.getbNomFamille() == true) {
            swNomFamille.setChecked(true);
            editNomFamille.setVisibility(View.VISIBLE);
            editNomFamille.setText(MainActivity.reglages.getNomFamille());
        }

        if (MainActivity.reglages.getbCommuneFamille() == true) {
            swCommuneFamille.setChecked(true);
            editComFamille.setVisibility(View.VISIBLE);
            editComFamille.setText(MainActivity.reglages.getstrCommuneFamille());
        }
        if (MainActivity.reglages.getbNomLocuteur() == true) {
            swNomLocuteur.setChecked(true);
            editNomLocuteur.setVisibility(View.VISIBLE);
            editNomLocuteur.setText(MainActivity.reglages.getNomLocuteur());
        }

        if (MainActivity.reglages.getbCommuneLocuteur() == true) {
            swCommuneLocuteur.setChecked(true);
            editComLocuteur.setVisibility(View.VISIBLE);
            editComLocuteur.setText(MainActivity.reglages.getstrCommuneLocuteur());
        }
        //////////////////////////////////////////////////////////////////////////////////////////
        if (MainActivity.reglages.getbBreton() == true) {
            swBreton.setChecked(true);
        }
        if (MainActivity.reglages.getbGallo() == true) {
            swGallo.setChecked(true);
        }
        ///////////////// DISTANCE
        if (MainActivity.reglages.getbDistance() == true) {
            swDistance.setChecked(true);
            if (MainActivity.reglages.getbAutourDe() == true) {
                rbtnAutourDe.setChecked(true);
                btnLocaliseCommDistReg.setVisibility(View.VISIBLE);
                editComDistReg.setVisibility(View.VISIBLE);
                txtComSugDistReg.setVisibility(View.VISIBLE);
                editComDistReg.setText(MainActivity.reglages.getstrCommuneAutourDe());
            } else { // MaLocalisation
                rbtnMaLocalisation.setChecked(true);
            }
        }
    }
    ////////// appel de l'activité localisation de la commune pour la famille//////////
    public void btnChoixCommuneFamilleClicked(View v) {
        // masquer l'EditText
        editComFamille.setVisibility(View.INVISIBLE);
        // Hides the typed field while the localisation activity is open. onActivityResult shows it
        // again with the returned name when the result code is 1.
        txtComFamSugReg.setVisibility(View.INVISIBLE);
        // Must be set before startActivityForResult, because the result carries nothing else that
        // says which field asked.
        nOrigineLocalisationCommune = ORIGINEFAMILLE;
        // créer un intent pour démarrer l'activité
        intentCommuneLocalisation = new Intent(this, LocalisationCommune.class);
        startActivityForResult(intentCommuneLocalisation, MY_REQUEST_CODE);
    }
    ///// appel de l'activité localisation de la commune autour du locuteur
    public void btnChoixCommuneLocuteurClicked(View v) {
        // masquer l'EditText
        editComLocuteur.setVisibility(View.INVISIBLE);
        txtComLocSugReg.setVisibility(View.INVISIBLE);
        // Same pattern for the speaker commune; the returned name goes to editComLocuteur.
        nOrigineLocalisationCommune = ORIGINELOCUTEUR;
        // créer un intent pour démarrer l'activité
        intentCommuneLocalisation = new Intent(this, LocalisationCommune.class);
        startActivityForResult(intentCommuneLocalisation, MY_REQUEST_CODE);
    }
    ///// appel de l'activité localisation de la commune autour du locuteur
    public void btnChoixCommuneLocuteurClicked2(View v) {
        // masquer l'EditText
        editComLocuteur.setVisibility(View.INVISIBLE);
        txtComLocSugReg.setVisibility(View.INVISIBLE);
        // Same effect as btnChoixCommuneLocuteurClicked: the result also goes to editComLocuteur.
        nOrigineLocalisationCommune = ORIGINELOCUTEUR;
        // créer un intent pour démarrer l'activité
        intentCommuneLocalisation = new Intent(this, LocalisationCommune.class);
        startActivityForResult(intentCommuneLocalisation, MY_REQUEST_CODE);
    }
    ///// appel de l'activité localisation de la commune pour le réglage de distance
    public void btnChoixCommuneDistClicked(View v) {
        // masquer l'EditText
        editComDistReg.setVisibility(View.INVISIBLE);
        txtComSugDistReg.setVisibility(View.INVISIBLE);
        // The distance origin sends the returned name to editComDistReg.
        nOrigineLocalisationCommune = ORIGINEDISTANCE;
        // créer un intent pour démarrer l'activité
        intentCommuneLocalisation = new Intent(this, LocalisationCommune.class);
        startActivityForResult(intentCommuneLocalisation, MY_REQUEST_CODE);
    }

    ///////// réception du message de fin
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled; any other code leaves the fields the btnChoix methods hid
        // as they are.
        if (resultCode == 1) {
            strCommuneLocalise = data.getStringExtra(InitReglages.EXTRA_MESSAGE);
            dbCommune.findCommune(strCommuneLocalise);
            String strAffiche = strCommuneLocalise;
            // The origin set by the last btnChoix call picks the target field. An origin that was
            // never set stays 0 and falls to default, which only records the name in MainActivity.
            switch (nOrigineLocalisationCommune) {
                case ORIGINEFAMILLE: // localisation de la commune de la famille
                    editComFamille.setVisibility(View.VISIBLE);
                    editComFamille.setText(strAffiche);
                    break;
                case ORIGINELOCUTEUR: // localisation de la commune d'intérêt du locuteur
                    editComLocuteur.setVisibility(View.VISIBLE);
                    editComLocuteur.setText(strAffiche);
                    break;
                case ORIGINEDISTANCE: // localisation de la commune pour le réglage de distance
                    editComDistReg.setVisibility(View.VISIBLE);
                    editComDistReg.setText(strAffiche);
                    break;
                default:
                    break;
            }

            // For every origin, the chosen name is also shared through MainActivity.strCommuneLoc.
            MainActivity.strCommuneLoc = strCommuneLocalise;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // fermer la base de données des communes
        dbCommune.close();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // carte and liste differ only in the follow-up action recorded before the shared query is
        // sent; onTaskComplete later picks the map or the list activity from it.
        switch (item.getItemId()) {
            case R.id.param:
                // Call Reglages Activity
                Intent intentReglagesParamEcoute = new Intent(this, InitReglages.class);
                startActivityForResult(intentReglagesParamEcoute, MY_REQUEST_CODE  );
                return true;
            case R.id.carte:
                // Préparer la requête et appeler le serveur
                MainActivity.strSuiteADonner = "CARTE";
                // effectuer la demande de sélection des contributions proposées en tenant compte des réglages
                preparerRequeteEtAppelerServeurPourContributions(MainActivity.strSuiteADonner);
                return true;
            case R.id.liste:
                // Préparer la requête et appeler le serveur
                MainActivity.strSuiteADonner = "LISTE";
                // effectuer la demande de sélection des contributions proposées en tenant compte des réglages
                preparerRequeteEtAppelerServeurPourContributions(MainActivity.strSuiteADonner);
                return true;
            case R.id.aide:
                // Call the "A propos de..." intent and activity
                Intent intentAPropos = new Intent(this, Apropos.class);
                startActivityForResult(intentAPropos, MY_REQUEST_CODE);
                return true;
            default:
                // Any item id other than the four handled ones throws, instead of returning false.
                throw new IllegalStateException("Unexpected value: " + item.getItemId());
        }
    }  // End of onNavigationItemSelected()

    @Override
    public void onTaskComplete(JSONArray jsonArrayRetourDeHTTPRequest) throws JSONException {
        Log.d("InitReglages","Résultat au retour de l'appel serveur : " + jsonArrayRetourDeHTTPRequest.length());
        Context context = getApplicationContext();
        CharSequence text = "from Task Complete (réglages)";
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        // Only calls tagged LANCER_LA_RECUPERATION_DES_CONTRIBUTIONS_SÉLECTIONNÉES are handled.
        // strOrigineAppel is read from MainActivity, and this class never writes it.
        String strOrigine = MainActivity.strOrigineAppel;
        switch (strOrigine) {
            case MainActivity.LANCER_LA_RECUPERATION_DES_CONTRIBUTIONS_SÉLECTIONNÉES:
                // Remplir la liste des contributions à écouter
                RemplirLaListeDesContributionsSelectionnees(jsonArrayRetourDeHTTPRequest);
                // traiter la suite à donner : liste d'écoute, carte ou démonstration
                switch (MainActivity.strSuiteADonner) {
                    // The three cases fall through to the same code, so list requests, the
                    // simplified validation and the demo all open the playlist.
                    case "LISTE": // afficher la liste pour la playlist
                    case "STAND BY": // ouvrir l'Activité
                    case "JOUER LA DEMO":
                        // Préparer l'intent pour afficher la playlist
                        Intent intentAfficherListeContributions = new Intent(this, AfficheListeContributions.class);
                        // pour afficher la liste de lecture (cf. définition de la classe Contributeur
                        intentAfficherListeContributions.putExtra("liste_contrib", (Serializable) MainActivity.contribList);
                        // démarrer l'activité dont dépend cet intent
                        startActivityForResult(intentAfficherListeContributions, MY_REQUEST_CODE);
                        break;
                    case "CARTE":
                        //  EcouterEtAfficherLesContributionsSurCarte
                        Intent intentEcouterEtAfficherLesContributionsSurCarte = new Intent(this, EcouterEtAfficherLesContributionsSurCarte.class);
                        // pour afficher la liste de lecture (cf. définition de la classe Contributeur
                        intentEcouterEtAfficherLesContributionsSurCarte.putExtra("liste_contrib", (Serializable) MainActivity.contribList);
                        startActivityForResult(intentEcouterEtAfficherLesContributionsSurCarte, MY_REQUEST_CODE);
                        break;
                    default:
                        // Any other follow-up value only prints a message and opens no activity.
                        System.out.println("Choix invalide");
                        break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * rapatrier les informations sur les contributions
     *
     */
    public static void RemplirLaListeDesContributionsSelectionnees(JSONArray jsonArrayRetourDeHTTPRequest) throws JSONException {
        String id, date_depot, identifiant, nom_responsable, prenom_responsable, mail_responsable, commune_responsable;
        String LatComResp, LongComResp;
        String dept_responsable, situation_locuteur, nom_locuteur, langue, commune_langue, LatComLangue, LongComLangue, dept_langue;
        String nom_fic_audio, titre, type_recit;
        String strExtension3gp = "3gp", strExtensionmp3 = "mp3", strFichierTem;
        int age_apprentissage = 0;
        int type_enregistrement;
        int statut_contribution;
        String strUrlFicTemoignage;
        float latitude_com_resp, longitude_com_resp, latitude_com_langue, longitude_com_langue;
        JSONObject objectResult;

        // stocker les informations relatives aux contributions
        List<Contributeur> contribListOriginal = new ArrayList<Contributeur>();
        int nNumContrib = 0;
        int nLongArray = jsonArrayRetourDeHTTPRequest.length();
        for(int i = 0; i < nLongArray; i++){
            Contributeur contributeur = new Contributeur();
            objectResult = jsonArrayRetourDeHTTPRequest.getJSONObject(i);
            // getString throws JSONException when a key is missing, which ends the whole
            // conversion and passes the exception to onTaskComplete's caller.
            id = objectResult.getString("id");
            date_depot      = objectResult.getString("date_depot");
            identifiant     = objectResult.getString("identifiant");
            // JSONObject.getString also turns numbers into text, so this parse works whether the
            // server sends 4 or "4".
            statut_contribution = Integer.parseInt(objectResult.getString("statut_contribution"));
            nom_responsable = objectResult.getString("nom_responsable");
            prenom_responsable = objectResult.getString("prenom_responsable");
            mail_responsable = objectResult.getString("mail_responsable");
            commune_responsable = objectResult.getString("commune_responsable");
            LatComResp = objectResult.getString("latitude_com_resp");
            LongComResp = objectResult.getString("longitude_com_resp");
            dept_responsable = objectResult.getString("dept_responsable");
            situation_locuteur = objectResult.getString("situation_locuteur");
            nom_locuteur = objectResult.getString("nom_locuteur");
            langue = objectResult.getString("langue");
            commune_langue = objectResult.getString("commune_langue");
            LatComLangue = objectResult.getString("latitude_com_langue");
            LongComLangue = objectResult.getString("longitude_com_langue");
            dept_langue = objectResult.getString("departement_langue");
            nom_fic_audio = objectResult.getString("nom_fic_audio");
            type_enregistrement = Integer.parseInt(objectResult.getString("type_enregistrement"));
            titre = objectResult.getString("titre");
            type_recit = objectResult.getString("type_recit");

            // Interprétation des informations reçues
            nNumContrib = nNumContrib + 1;
            contributeur.setStrIdentifiant(identifiant);
            contributeur.setStrDate(date_depot);
            contributeur.setnStatutContribution(statut_contribution);
            contributeur.setStrNameResp(nom_responsable);
            contributeur.setStrPrenomResp(prenom_responsable);
            contributeur.setStrAdresseMailResp(mail_responsable);
            contributeur.setStrCommuneResp(commune_responsable);
            // Float.parseFloat accepts values such as "48.39" or "-4.48"; text that is not a
            // number throws NumberFormatException.
            latitude_com_resp = Float.parseFloat(LatComResp);
            contributeur.setfLatComResp(latitude_com_resp);
            longitude_com_resp = Float.parseFloat(LongComResp);
            contributeur.setfLongComResp(longitude_com_resp);
            contributeur.setStrDepartementResp(dept_responsable);
            contributeur.setStrSituationLoc(situation_locuteur);
            contributeur.setStrNameLoc(nom_locuteur);
            contributeur.setStrLangue(langue);
            contributeur.setStrCommuneAppLangue(commune_langue);
            latitude_com_langue = Float.parseFloat(LatComLangue);
            contributeur.setfLatComLangue(latitude_com_langue);
            longitude_com_langue = Float.parseFloat(LongComLangue);
            contributeur.setfLongComLangue(longitude_com_langue);
            contributeur.setStrDepartementAppLangue(dept_langue);
            contributeur.setnAgeApprentissage(age_apprentissage);
            contributeur.setStrNomFichierAudio(nom_fic_audio);
            contributeur.setStrTitre(titre);
            contributeur.setStrTypeDeRecit(type_recit);
            contributeur.setContributionNum(nNumContrib);

            // traiter le nom du fichier audio si mp3
            strFichierTem = contributeur.getStrNomFichierAudio();

            // si le nom du fichier audio n'est pas déjà une URL,
            // construire l'URL à partir du répertoire des témoignages
            if (contributeur.getStrNomFichierAudio().substring(0, 4).equals("http") == false) {

                if (strFichierTem.contains(strExtension3gp)) {
                    // replace changes every occurrence of "3gp" in the name, not only the
                    // extension.
                    strFichierTem = strFichierTem.replace(strExtension3gp, strExtensionmp3);
                }
                strUrlFicTemoignage = MainActivity.URL_REP_FIC_TEMOIGNAGE + strFichierTem;
                contributeur.setStrNomFichierAudio(strUrlFicTemoignage);
                contribListOriginal.add(contributeur);
            } else {
                contribListOriginal.add(contributeur);
            }
        }
        MainActivity.contribList = contribListOriginal;

    }
    /**
     * Etablir la liste des communeS
     * @param jsonArray db response
     */
    public static void EtablirListeCommunes(JSONArray jsonArray)
    {
        // Appends to five parallel MainActivity lists, one entry per row in each, so index i means
        // the same commune in every list. The lists are not cleared here, so a second call adds
        // its rows after the first set.
        String nom_commune_et_departement,nom_commune, departement_commune, lat_commune, long_commune ;
        // The commune count is taken from the array length before any row is read.
        MainActivity.nStatsNbCommunesParticipantes = jsonArray.length();
        for(int i = 0; i < jsonArray.length(); i++){
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                nom_commune_et_departement = obj.getString("nom_commune_et_departement");
                nom_commune = obj.getString("nom_commune");
                departement_commune = obj.getString("departement_commune");
                lat_commune = obj.getString("lat_commune");
                long_commune = obj.getString("long_commune");
                MainActivity.valeursExtraitesCetD.add(nom_commune_et_departement);
                MainActivity.valeursExtraitesC.add(nom_commune);
                MainActivity.valeursExtraitesD.add(departement_commune);
                MainActivity.valeursExtraitesLat.add(lat_commune);
                MainActivity.valeursExtraitesLong.add(long_commune);
            } catch (JSONException e) {
                // All five reads come before any add, so a failing row adds nothing and the lists
                // keep equal lengths. The unchecked exception then stops the loop.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Stores the follow-up action in MainActivity.strSuiteADonner before starting the request, so
     * onTaskComplete can read it when the result arrives. The same value is also given to
     * MaClasseRequeteMySQL.
     */
    public void InterrogerLeServeur(String strRaisonAppel,String strURL, String strMethode, String strReq, String strActionAuRetour) {
        MainActivity.strSuiteADonner = strActionAuRetour;
        MaClasseRequeteMySQL maClasseRequeteMySQL = new MaClasseRequeteMySQL(this, strRaisonAppel, strURL, strMethode, strReq, strActionAuRetour);
        // execute receives the URL, the method text "POST" and the query as its three arguments.
        maClasseRequeteMySQL.execute(strURL, "POST", strReq);
    }///////////////////////////////////
}
