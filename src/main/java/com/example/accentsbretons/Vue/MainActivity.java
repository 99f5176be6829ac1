/*
 * Entry screen of the app: it checks connectivity, hides the recording and map buttons when
 * offline, and otherwise loads or requests a per-install identifier, builds default shared model
 * objects, reads the local commune database and asks for permissions. Much of the state sits in
 * public static fields that other screens read and write, such as the identifier, the current
 * contributor and recording, and the server query strings. Network work runs off the main thread:
 * two AsyncTask inner classes fetch the contribution count for a stored identifier or ask the
 * server to create one, and InterrogerLeServeur hands a query to MaClasseRequeteMySQL, whose JSON
 * answer comes back through onTaskComplete. A newly created identifier is written to storage only
 * once permissions are granted, either right after creation or from onRequestPermissionsResult.
 * Every launch, online or not, also sends the commune list query.
 */
package com.example.accentsbretons.Vue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.accentsbretons.Modele.Commune;
import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Modele.DownloadCallback;
import com.example.accentsbretons.Modele.Enregistrement;
import com.example.accentsbretons.Modele.MaClasseRequeteMySQL;
import com.example.accentsbretons.Modele.MyAsyncTaskCallBack;
import com.example.accentsbretons.Modele.Reglages;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
import com.example.accentsbretons.Outils.StorageUtils;
import com.example.accentsbretons.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements DownloadCallback, MyAsyncTaskCallBack{

    /**
     * Tags stored in strOrigineAppel so that onTaskComplete can tell which request an answer
     * belongs to; only the commune list tag has a case in that switch.
     */
    public static final String LANCER_LA_RECUPERATION_DE_LA_LISTE_DES_COMMUNES = "liste des communes";
    public static final String LANCER_LA_RECUPERATION_DES_CONTRIBUTIONS_SÉLECTIONNÉES = "liste des contributions sélectionnées";

    public static MySQLiteCommuneOpenHelper dbCommune;

    public static final int PERMISSION_ALL = 0;
    /**
     * Ordering mode codes; ALEATOIRE is the one given to the default Reglages built in onCreate.
     */
    public static final int ALEATOIRE = 3000;
    public static final int CHRONOLOGIQUE = 3001;
    public static final int GEOGRAPHIQUE = 3002;
    public static final int VEROUILLE = 1;
    /**
     * Status code given to the contributor created in onCreate.
     */
    public static final int ATTENTE_VALIDATION = 3;
    public static String strCommuneLoc;
    public static String mFileName;
    public static float fLatDeMaPosition, fLongDeMaPosition;  //Les variables où vont être stockées temporairement les longitude et latitude de la position.
    public static int nLienFamLoc = 0;
    public String mPathFileExternDirectory;
    public String mPathFicIdentifiant;

    public static String strCodePourFicAudio;
    public static String strCodeServeur;

    /**
     * Set by InterrogerLeServeur to the action requested for when the answer arrives.
     */
    public static String strSuiteADonner;

    public static int nIdEnregATerminer = 0;
    public static int nTypeFiltrage;
    public static int nEnregRecus;

    public static int nChoixVisualContrib;

    public static Enregistrement enregistrement; //Une instance créée à la volée à partir de la classe Enregistrement.
    public static Contributeur contributeur; //Une instance créée à la volée à partir de la classe Contributeur.
    public static Reglages reglages; //Une instance créée à la volée à partir de la classe Réglages.

    public static Commune commune; //Une instance créée à la volée à partir de la classe Commune.
    public static List<Contributeur> contribList; //La liste de contributeurs.

    public static JSONArray jaResultMySQL; //Retour de la requête au serveur.
    public  static long lTempsEcoute;
    public static int nNbCommunes;
    /**
     * Raw text read from jsonParser.getResult() after identifier creation, then copied into
     * strCodeServeur.
     */
    StringBuilder strResult;
    /**
     * Fixed capacity of 3500 slots, allocated once; anything filling it must stay within that
     * bound.
     */
    public static String[] tabstrCommune = new String[3500];
     static ArrayList<String> valeursExtraitesC = new ArrayList<String>();
     static ArrayList<String> valeursExtraitesD = new ArrayList<String>();
     static ArrayList<String> valeursExtraitesCetD = new ArrayList<String>();
     static ArrayList<String> valeursExtraitesLat = new ArrayList<String>();
     static ArrayList<String> valeursExtraitesLong = new ArrayList<String>();
    public static int nStatsNbCommunesParticipantes;
    /**
     * These flags are only ever set to true in this class, by checkPermission or
     * onRequestPermissionsResult.
     */
    public static boolean bRecord = false, bStorage = false, bLocalisation = false; //Pour test des permissions
    JSONParser jsonParser = new JSONParser();
    public static String URL_RACINE_SITE_BD = "https://www.site-archive.example/depot/";

    /**
     * Read from a JVM system property when one is set, else the default given; evaluated once at
     * class load.
     */
    public static String URL_RACINE_SITE_LDB = System.getProperty("accentsbretons.url_racine_site", "https://www.site-principal.example/api/");

    public static String URL_REP_FIC_TEMOIGNAGE = System.getProperty("accentsbretons.url_rep_fic_temoignage", "https://www.site-principal.example/temoignages/");
    /**
     * This and the URLs below are concatenated once at class initialization, so changing
     * URL_RACINE_SITE later does not update them.
     */
    public static String URL_RACINE_SITE = URL_RACINE_SITE_LDB;
    public static String URL_READ_IDENTIFIANT = URL_RACINE_SITE+"get_nb_contrib_pour_identifiant.php";
    public static String URL_GET_NB_IDENTIFIANTS = URL_RACINE_SITE+"get_nb_contrib_pour_identifiant.php";
    public static String URL_CREER_IDENTIFIANT = URL_RACINE_SITE+"get_code_serveur.php";
    public static String strURL_communes = URL_RACINE_SITE+"requete_tres_generale.php";
    /**
     * The SQL text carries literal double quotes at both ends, the same format as the other query
     * strings here.
     */
    public static String strReq_communes = "\" SELECT * FROM Bret_Comm_Dept  \"";
    public static String strURL_contributions = URL_RACINE_SITE+"requete_tres_generale.php";
    public static  String strReq_contributions;
    private  Button btnEnregistrement, btnAccessionContributions, btnVisualCarte;
    public static String strIdentifiantUnique;

    public static String strNomFicAudio; //Nom du fichier audio à créer.

    public boolean bInternetok = false;
    public static String strOrigineAppel;

   /**
    * Folder under the app's external DOCUMENTS directory holding the identifier file, giving a
    * path such as <documents>/AccentsBretons/identifiant.
    */
   private static final String FOLDERNAME="AccentsBretons";
    private static String strFicIdentifiant = "identifiant";
    /**
     * One request code shared by every screen started from the buttons.
     */
    private static final int MY_REQUEST_CODE = 1000;

    public static String strDistanceMaxi = "3";

    public static boolean bPremierVisualContributions = true;

    public static String strDureeEcoute = "10";

    public static int nbContribPourCetteFamille = 0 ;
    public static String strLatCommunedInteret="48.743349670";
    public static String strLongCommunedInteret="-3.46159799691";
    public static String strDeptCommunedInteret;
    public  static String strNomCommunedInteret="LANNION";
    public static  boolean bAffiche = false, bAvecEcoutePlaylist =true, bAvecEcouteEchantillon = false;
    public static String strDepartementCommunedInteret="22";
    /**
     * SQL ordering suffix: random order capped at 1000 rows.
     */
    public static String strOrdreEcoute = "ORDER BY RAND() LIMIT 1000 ";
    public static String strValeurParametre;
    public static String strRequeteMySQL = "\" select * from contributeur where id in ( select id from contributeur " +
            "where (statut_contribution=4)) order by rand() limit 25;  " +
            " \"";
    public static String strLangue = "true", strOrdre = " rand() limit 5000";

    private Intent intentEnregistrement;
    private Intent intentAPropos;
    private  Intent intentAccederContributionsMenu;

    private Intent intentVoirContributionsCarte;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Locking to portrait avoids the activity being recreated on rotation, which would rerun
        // onCreate and start its background tasks again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Check de connection
        bInternetok = checkInternetConnection();
        // Offline, only the record and map buttons are hidden; no identifier, model objects or
        // permissions are set up.
        if (!bInternetok)
        {
            //Dans le cas où il n'y a pas de connexion internet, on ne donne accès à rien
            btnEnregistrement = findViewById(R.id.btnEnregister);
            btnEnregistrement.setVisibility(View.INVISIBLE);
            btnVisualCarte = findViewById(R.id.btnVisualContributions);
            btnVisualCarte.setVisibility(View.INVISIBLE);
         }
        else
        {
            Toolbar ToolbarMiettes = findViewById(R.id.toolbarmiettes);
            setSupportActionBar(ToolbarMiettes);

            //verification & permissions
            //1- identifiant
            if (VerificationIdentifiant()==false){
                CreerIdentifiant();
            }

            btnEnregistrement = findViewById(R.id.btnEnregister);
            // Re-enabled here even though the identifier task may still be running.
            btnEnregistrement.setEnabled(true);

            // On first launch strIdentifiantUnique is still null here; SauverIdentifiant later
            // puts the server identifier into this contributor.
            contributeur = new Contributeur("",strIdentifiantUnique,ATTENTE_VALIDATION,"","","","","","","","","","",0,"","","","","","",0);
            enregistrement = new Enregistrement(strIdentifiantUnique,1,"","","");
            reglages = new Reglages(false,"",false,"",false,"",false,"",false,false,false,false,false,"",0,0,ALEATOIRE,false);

            // The helper is kept in a static field so other screens can reach it; it is closed
            // right after the read.
            dbCommune = new MySQLiteCommuneOpenHelper(this);// base de données sqlite commune
            dbCommune.getAllCommune();
            dbCommune.close();

            // The boolean result is ignored here; answers to any permission dialog arrive in
            // onRequestPermissionsResult.
            checkPermission();
        }
        // These locals shadow the static fields of the same name; the query lists distinct
        // communes with validated contributions (status 4), each with a "commune (department)"
        // label, its department, latitude and longitude, sorted by commune name.
        String strURL_communes = URL_RACINE_SITE+"requete_tres_generale.php";
        String strReq_communes = "\" SELECT DISTINCT concat(`commune_langue`, \" (\", `departement_langue`, \")\" ) AS nom_commune_et_departement , commune_langue as nom_commune, departement_langue as departement_commune, latitude_com_langue as lat_commune, longitude_com_langue as long_commune FROM contributeur WHERE statut_contribution= 4 ORDER BY commune_langue asc \"";
        // The tag makes onTaskComplete pass the answer to InitReglages.EtablirListeCommunes;
        // "STAND BY" is kept in strSuiteADonner.
        InterrogerLeServeur(LANCER_LA_RECUPERATION_DE_LA_LISTE_DES_COMMUNES,
                strURL_communes, "POST",
                strReq_communes, "STAND BY");
    }

    public void btnEnregistrementClicked(View view)
    {
        // Without both flags, finish() closes this activity instead of opening the recorder.
        if (bStorage && bRecord ) //Permissions oblig. celle de localisaion n'est pas forcément acceptée
        {
            intentEnregistrement = new Intent(MainActivity.this, EnregistrementAudio.class);
            startActivityForResult(intentEnregistrement, MY_REQUEST_CODE);
        }
        else
        {
            finish();
        }

    }

    public void btnLesContributionsClicked(View view)
    {

        Intent intentInitReglages;
        // Opens the settings screen, from which contributions are chosen.
        intentInitReglages = new Intent(this, InitReglages.class);
        startActivityForResult(intentInitReglages, MY_REQUEST_CODE);
    }

    public void btnAproposClicked(View view)
    {
        intentAPropos = new Intent(MainActivity.this, Apropos.class);

        startActivityForResult(intentAPropos, MY_REQUEST_CODE);
    }

    private boolean checkInternetConnection() {
        ConnectivityManager cnxMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cnxMgr.getActiveNetworkInfo();
        if (info == null) {
            Toast.makeText(this, "Pas de connection internet", Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (!info.isConnected()) {
                Toast.makeText(this, "Pas de connection au réseau", Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (!info.isAvailable()) {
                    Toast.makeText(this, "réseau iondisponible", Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /*
     * Lecture de l'identifiant sauvegardé dans le dossier DOCUMENTS de l'application.
     * */

     public boolean VerificationIdentifiant()
     {
         // Starts true so that non-writable storage counts as an existing identifier and no
         // creation is requested.
         boolean bIdentExiste = true;
         btnEnregistrement = findViewById(R.id.btnEnregister);
         btnEnregistrement.setEnabled(false);
         String strRetourFic = "";
         // Stores the directory and the full identifier file path in instance fields.
         mPathFileExternDirectory = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
         mPathFicIdentifiant = mPathFileExternDirectory + "/" + FOLDERNAME + "/" + strFicIdentifiant;
         if (StorageUtils.isExternalStorageWritable())
         {

                // A null result is taken to mean no identifier has been saved yet.
                strRetourFic = StorageUtils.getTextFromStorage(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),this,strFicIdentifiant, FOLDERNAME);

             if (strRetourFic!=null )
             {
                 //Récupèration de l'identifiant.
                 strIdentifiantUnique=strRetourFic;

                 // Needs at least 8 characters or substring throws; identifiers saved by
                 // SauverIdentifiant have 22, so they qualify.
                 strCodePourFicAudio = strIdentifiantUnique.substring(0, 8);
                 // The count request runs in the background; nbContribPourCetteFamille is updated
                 // after this method has already returned.
                 new ContribPourCetteFamille().execute();
                 bIdentExiste =true; //ça sert à rien de le tester mais ça permet de réaffirmer
             }
             else
             {
                 bIdentExiste = false;
             }
         }

             return bIdentExiste; //Si le stockage n'est pas accessible en écriture, bIdentExiste reste à true.
     }

     public void CreerIdentifiant()
     {
         //lancement de la procédure demandant au serveur un nouvel identifiant
         new creationIdentifiant().execute();
     }

    public void updateFromDownload(String result) throws JSONException {

    }

    public NetworkInfo getActiveNetworkInfo() {
        return null;
     }

    public void onProgressUpdate(int progressCode, int percentComplete) {

     }

    public void finishDownloading() {

     }

     /**
      * Requires strCodeServeur of at least 23 characters; substring(1,23) drops the first
      * character and keeps the next 22, so a 24-character answer "xABCDEFGHIJKLMNOPQRSTUVy" gives
      * "ABCDEFGHIJKLMNOPQRSTUV".
      */
     public void SauverIdentifiant()
     {
         //Copier strCodeServeur dans le fichier "strFicIdentifiant"
         String strIdentifiant = strCodeServeur.substring(1,23);
         contributeur.setStrIdentifiant(strIdentifiant); //la contribution de ce premier démarrage porte aussi l'identifiant
         // The file is written only when all three permissions are already granted; otherwise
         // checkPermission raises the dialog and onRequestPermissionsResult retries the save once
         // all are granted.
         if (checkPermission())
        {
             StorageUtils.setIdentifiantInStorage(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), this, strFicIdentifiant, FOLDERNAME,strFicIdentifiant, strIdentifiant );
         }
     }

    //---------------------------------------------PERMISSIONS-------------------------------------------------------------------

    public boolean checkPermission() {
        // Each granted permission sets its flag; each missing one is added to the request list.
        int RECORD_AUDIO_PERMISSION = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.RECORD_AUDIO);
        int WRITE_EXTERNAL_PERMISSION = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION);


        ArrayList<String> PERMISSION_LIST= new ArrayList<>();

        //Pour recorder
        if(RECORD_AUDIO_PERMISSION != PackageManager.PERMISSION_GRANTED)
        {
            PERMISSION_LIST.add(android.Manifest.permission.RECORD_AUDIO);
        }
        else
        {
            bRecord = true;
        }
        //Pour écriture dans storage
        if(WRITE_EXTERNAL_PERMISSION != PackageManager.PERMISSION_GRANTED)
        {
            PERMISSION_LIST.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        else
        {
            bStorage = true;

        }
        //Pour localisation
        if(ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED)
        {
            PERMISSION_LIST.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        else
        {
            bLocalisation = true;
        }

        //ici, si la liste n'est pas vide, elle contient des permissions à demander.
        if(!PERMISSION_LIST.isEmpty()) {
            // Missing permissions are requested together under PERMISSION_ALL; false is returned
            // while the dialog is pending.
            ActivityCompat.requestPermissions(MainActivity.this,PERMISSION_LIST.toArray(new String[PERMISSION_LIST.size()]),PERMISSION_ALL);
            return false;
        }

        //L'utilisateur a accordé toutes les permissions.
        return true;
    }

    //Retour de la demande de permissions : on note celles que l'utilisateur vient d'accorder
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays; a denial leaves the matching flag
        // unchanged, and an interrupted dialog yields empty arrays, so nothing is set.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].equals(android.Manifest.permission.RECORD_AUDIO)) bRecord = true;
                if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) bStorage = true;
                if (permissions[i].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) bLocalisation = true;
            }
        }
        //L'identifiant arrivé avant l'accord des permissions n'a pas encore été sauvé
        if (bRecord && bStorage && bLocalisation && strCodeServeur != null) SauverIdentifiant();
    }

    //----------------------------------------------------------------------------------------------------
    //Lancement de la requête vers le serveur; le retour arrive dans onTaskComplete
    public void InterrogerLeServeur(String strRaisonAppel, String strURL, String strMethode, String strReq, String strActionAuRetour) {
        // Kept in statics because onTaskComplete reads strOrigineAppel to route the answer; a
        // second call made before the first answer arrives overwrites it.
        strOrigineAppel = strRaisonAppel;
        strSuiteADonner = strActionAuRetour;
        //instanciation de la classe MaClasseRequeteMySQL
        MaClasseRequeteMySQL maClasseRequeteMySQL = new MaClasseRequeteMySQL(this,strRaisonAppel, strURL, strMethode, strReq, strActionAuRetour);
        //Lancement du connecteur
        maClasseRequeteMySQL.execute(strURL, "POST", strReq);

    }


    @Override
    public void onTaskComplete(JSONArray jsonArrayRetourDeHTTPRequest) throws JSONException {
        //Ecoute du retour du serveur

        Log.d("Retour MainActivity" , "Résultat : " + jsonArrayRetourDeHTTPRequest.length() );
        Toast.makeText(getApplicationContext(), "Task Complete (Main)", Toast.LENGTH_SHORT).show();

        // Routes by the tag set in InterrogerLeServeur; any other tag prints a message and leaves
        // the result unused.
        switch (strOrigineAppel)
        {
            //Cas liste communes
            case LANCER_LA_RECUPERATION_DE_LA_LISTE_DES_COMMUNES:
                //creation et remplissage tabCommunes
                InitReglages.EtablirListeCommunes(jsonArrayRetourDeHTTPRequest);
                break;

            default:
                System.out.println("Choix invalide");
                break;
        }

    }

    //Lecture sur le serveur du nombre de contributions pour cet identifiant
    class ContribPourCetteFamille extends AsyncTask<Void, Void, String> {
        /**
         * Created with the activity as context and shown on the UI thread before the request
         * starts.
         */
        private ProgressDialog pd = new ProgressDialog(MainActivity.this);
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.setMessage("Lecture nb contrib");
            pd.show();
            }
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> param = new HashMap<String, String>();

           //Enlever le dernier caractère de l'identifiant
            //ecriture du paramètre
            param.put("identifiant", strIdentifiantUnique.substring(0, strIdentifiantUnique.length()-1));
            //lancement de la requete vers le serveur et récupération du résultat (un nombre)
            JSONObject json = jsonParser.makeHttpRequest(URL_GET_NB_IDENTIFIANTS, "GET", param);

            try {
                // With success equal to 1 the server count goes into the static
                // nbContribPourCetteFamille; otherwise only the message is read, and on a JSON
                // error the count keeps its previous value, 0 at start.
                int success = json.getInt("success");
                String message = null;

                if(success == 1){
                    nbContribPourCetteFamille = json.getInt("data");
                    message = json.getString("message");

                }else{
                    message = json.getString("message");
                }

            } catch (JSONException e) {
                 e.printStackTrace();
            }
            return null;
         }
         /**
          * Runs on the UI thread after the request and closes the progress dialog.
          */
         protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.hide();
            pd.dismiss();
        }
    }

    class creationIdentifiant extends AsyncTask<Void, Void, String> {
        /**
         * Progress dialog shown while the server creates the identifier.
         */
        private ProgressDialog pd = new ProgressDialog(MainActivity.this);
        @Override
        protected void onPreExecute()
            {
            super.onPreExecute();
            pd.setMessage("Création code serveur");
            pd.show();
            }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> param = new HashMap<String, String>();

            //récupèration de l'identifiant via la requete propre à l'identifiant
            param.put("Identifiant", "creer");
            // The returned JSON object is ignored; the raw response text is read from the parser
            // instead.
            jsonParser.makeHttpRequest(URL_CREER_IDENTIFIANT, "POST", param);

            strResult = jsonParser.getResult();

            strCodeServeur = strResult.toString();
            // Characters 1 to 8 are the first eight of the 22 later kept by SauverIdentifiant,
            // matching what VerificationIdentifiant takes from a saved identifier.
            strCodePourFicAudio = strCodeServeur.substring(1, 9); //les 8 premiers caractères de l'identifiant, comme aux démarrages suivants
            return null;
        }
        //Fin de la réception, sauvegarde de l'identifiant
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.hide();
            pd.dismiss();

            SauverIdentifiant();
        }
    }

}
