package com.example.accentsbretons.Vue;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Outils.GenererNomFichierAudio;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
import com.example.accentsbretons.Outils.StorageUtils;
import com.example.accentsbretons.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the speaker's place and age of learning are set. On validation it fills
 * MainActivity.contributeur, uploads the recording as Base64 and then sends the contribution
 * metadata, in that order.
 */
public class InitLocuteur extends AppCompatActivity
{
    // variables principales
    private String strAgeApprentissage;
    private RadioGroup radiogroupApprentissage;
    private RadioButton radioButtonSel, radioButtonApprentissage;
    private int idradioButtonSel, nAgeApp;
    private CheckBox checkBoxAccord;

    private String strCommuneLocalise="";
    private String strComApprent = "";
    private String strDepApprent = "";

    // Attributs spécifiques à la géolocalisation
    public static final String EXTRA_MESSAGE = "com.ltm.ltmactionbar.MESSAGE";
    private static final int MY_REQUEST_CODE = 1000;
    float fLatitude, fLongitude;
    Intent intentMapsLocalisation;

    // Gestion BDD
    public static MySQLiteCommuneOpenHelper dbCommune ;
    private TextView txtComLocuteur, txtDepLocuteur;

    ImageView imgValidTemoignage;

    //Attributs spécifiques au transfert du fichier audio
    private String strNomFicAudio;
    private String strNomFicAudioSansUrl;
    private String strBase64;
    JSONParser jsonParser = new JSONParser();
    public static String URL_TRANS_FIC = MainActivity.URL_RACINE_SITE+"transfert_fic_audio.php"; // code php servant au transfert du fichier audio
    public static String URL_TRANS_DATA = MainActivity.URL_RACINE_SITE+"add_contribution_avec_ident.php"; // code php servant au transfert des données textuelles

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_locuteur);
        // Accès à la base locale des communes
        dbCommune = new MySQLiteCommuneOpenHelper(this);

        // affecation des variables d'affichage
        txtComLocuteur = findViewById( R.id.txtComLocuteur );
        txtDepLocuteur = findViewById(R.id.txtDepLocuteur);
        imgValidTemoignage = findViewById(R.id.imgValidReglages);

        radioButtonApprentissage = findViewById(R.id.rdbtnNaissance);
        // The birth option starts checked so the age group already has a selection when
        // RecupereParam reads it.
        radioButtonApprentissage.setChecked(true);

        ContinueInitLocuteur();
    }

    public void ContinueInitLocuteur()
    {
        imgValidTemoignage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecupereParam(v);
            }
        });
    }

    public void RecupereParam(View v )
    {
        Boolean bArrcordPartage = false;
        radiogroupApprentissage = findViewById(R.id.radioGroupAgeApprentissage);
        idradioButtonSel = radiogroupApprentissage.getCheckedRadioButtonId();
        radioButtonSel = findViewById(idradioButtonSel);
        // The label text drives the switch below, so each case string must match the layout label
        // exactly, accents included.
        strAgeApprentissage=(String) radioButtonSel.getText();

        // recuperation des params
        checkBoxAccord = findViewById( R.id.chkBoxSansPlaylist );
        if (checkBoxAccord.isChecked() == true)
        {
            bArrcordPartage = true;
            // Consent is stored on the shared contributor before the location check; nothing is
            // uploaded unless this box is checked.
            MainActivity.contributeur.setnAccordPartage(1);
        }
        // on teste la chaine en entrée
        switch (strAgeApprentissage)
        {
            case "A la naissance":
                nAgeApp = 0;
                break;
            case "A l'école primaire":
                nAgeApp = 1;
                break;
            case "Dans l'enseignement secondaire":
                nAgeApp = 2;
                break;
            case "Dans l'enseignement supérieur":
                nAgeApp = 3;
                break;
            case "Après la scolarité":
                nAgeApp = 4;
                break;
            case "En plusieurs périodes":
                nAgeApp = 5;
                break;
            default:
        }
        strComApprent = (( TextView ) findViewById( R.id.txtComLocuteur )).getText().toString();
        strDepApprent = (( TextView ) findViewById( R.id.txtDepLocuteur )).getText().toString();

        // Both texts are only filled by onActivityResult after the map screen returns a commune,
        // so a non-empty pair also means fLatitude and fLongitude were set from that commune.
        if ((strComApprent.equals("")==false) && (strDepApprent.equals("")==false))
        {
            if (bArrcordPartage == true)
            {
                //Générer un nom de fichier audio unique pour la base de données distantes
                GenererNomFichierAudio GenereNomFic = new GenererNomFichierAudio();
                strNomFicAudio = GenereNomFic.GetStrNomFichierAudio();
                // The same name with ".mp3" is sent as NomFichierAudio with the upload and as
                // nom_fic_audio with the metadata, so both requests point at one file.
                strNomFicAudioSansUrl = strNomFicAudio+".mp3";
                // Récuperer les paramètres relatif au locuteur
                // mettre ces paramètres dans cette instance.
                MainActivity.contributeur.setStrNomFichierAudio(strNomFicAudioSansUrl);
                MainActivity.contributeur.setStrCommuneAppLangue(strComApprent);
                MainActivity.contributeur.setStrDepartementAppLangue(strDepApprent);
                MainActivity.contributeur.setfLatComLangue(fLatitude);
                MainActivity.contributeur.setfLongComLangue(fLongitude);
                MainActivity.contributeur.setnAgeApprentissage(nAgeApp);

                // rapatrier le fichier dans le serveur
                // puis le repertorier dans la base distante adéquate
                try {
                    // Starts the chain: file upload first, then the metadata once the upload task
                    // has finished.
                    Sauvegarde_Serveur(v);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Vous devez donner votre accord pour déposer un témoignage",Toast.LENGTH_LONG).show();
            }
        }//fin ==""
        else
        {
            Toast.makeText(getApplicationContext(), "Un des paramètres n'a pas été initialisé",Toast.LENGTH_LONG).show();
        }
    }

    ////////////////////////////// Gestion de la localisation du locuteur//////////////////////////////

    public void btnLocalisationComLocuteurClicked(View view)
    {
        intentMapsLocalisation = new Intent(this, LocalisationCommune.class);
        // LocalisationCommune answers with result code 1 and the commune name under EXTRA_MESSAGE.
        startActivityForResult(intentMapsLocalisation, MY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String strDept;
        // Only code 1 is handled. Leaving the map with back gives RESULT_CANCELED (0) and null
        // data, and the displayed commune and department stay as they were.
        if(resultCode == 1){//récupération du nom de la commune du locuteur
            strCommuneLocalise = data.getStringExtra( EXTRA_MESSAGE );
            //rechercher le département avec le nom de la commune
            dbCommune.findCommune(strCommuneLocalise);
            strDept = String.valueOf(MainActivity.commune.getnDepartement());
            fLatitude = MainActivity.commune.getfLatitude();
            fLongitude = MainActivity.commune.getfLongitude();
            // Mise en forme de l'affichage avec la localisation géographique
            txtComLocuteur.setText(strCommuneLocalise);
            txtDepLocuteur.setText(strDept);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    ////////////////////////////// Gestion du serveur ////////////////////////////

    private void Sauvegarde_Serveur(View v) throws IOException {
        // Reads the whole recording at MainActivity.mFileName into memory and encodes it as one
        // Base64 line. Base64 turns every 3 bytes into 4 characters, so a 300 000 byte file
        // becomes 400 000 characters in the request.
        byte[] fileData = null;

        // recuperation du fichier audio et conversion en Base 64
        String strFicNameAudio = MainActivity.mFileName;
        File file = new File(strFicNameAudio);

        try {
            // The buffer size comes from file.length(), and readFully either fills it exactly or
            // throws. After an IOException the upload resends what strBase64 kept from an earlier
            // reading on this screen (the file is deleted once uploaded); with nothing read, nothing is sent.
            fileData = new byte[(int) file.length()];
            DataInputStream dis = new DataInputStream(new FileInputStream(file));
            dis.readFully(fileData);
            dis.close();
            strBase64 = Base64.encodeToString(fileData, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            if (strBase64 == null) {
                Toast.makeText(getApplicationContext(), "Enregistrement introuvable", Toast.LENGTH_LONG).show();
                return;
            }
        }

        Log.e("base64", "-----" + strBase64);

        // Launch Upload
        new uploadToServer().execute();
    }


    /***Async task which uploads the audio file to the server in background */
    class uploadToServer extends AsyncTask<Void, Void, String> {

        /**
         * Posts the encoded file and its name to URL_TRANS_FIC. doInBackground returns "Success"
         * only when the server answers success 1; otherwise, or without an answer, the failure message.
         */
        private ProgressDialog pd = new ProgressDialog(InitLocuteur.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("fichier audio uploading!");
            pd.show();

        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String,String> param = new HashMap<>();
            // chargement du fichier
            param.put("base64",strBase64);
            param.put("NomFichierAudio",MainActivity.contributeur.getStrNomFichierAudio());
            JSONObject json = jsonParser.makeHttpRequest(URL_TRANS_FIC,"POST",param);

            return json != null && json.optInt("success") == 1 ? "Success" : "Fichier non transféré";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pd.hide();
            pd.dismiss();
            // en cas d'échec, l'enregistrement reste sur l'appareil et rien d'autre n'est envoyé
            if (!result.equals("Success")) {
                Toast.makeText(InitLocuteur.this, result, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(InitLocuteur.this,"Fichier transféré",Toast.LENGTH_SHORT).show();
            // The local recording is deleted once the server has confirmed the upload, before the
            // metadata is sent.
            StorageUtils.deleteFile(MainActivity.mFileName);

            try {
                Thread.sleep(3000); // Pause de 3 seconde avant de poursuivre
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // lance le chargement des métadata en base
            new AccesDistant().execute();
        }
    }

    /**
     *  Background Async Task to add contributor / transfert with HTTP Request
     *  */
    class AccesDistant extends AsyncTask<String, String, String> {
        /**
         * Sends every contributor field to URL_TRANS_DATA. success keeps its default 0 unless the
         * reply has an integer "success" key, so any other reply goes to the message branch.
         */
        int success;
        ProgressDialog dialog; // bar de progression
        String strMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Créer une barre de progression
            dialog = new ProgressDialog(InitLocuteur.this);
            dialog.setMessage("Patientez SVP");
            dialog.show();
        }

        /**
         * Envoi des données de la contribution
         * */
        @Override
        protected String doInBackground(String... args) {
            // building Parameters
            JSONParser jp = null;
            // Keys are the parameter names sent to the server. Numbers go as String.valueOf text;
            // for example, float 48.187 becomes "48.187" and age code 2 becomes "2".
            HashMap<String, String> mapData = new HashMap<String, String>();

            mapData.put("date_depot", MainActivity.contributeur.getStrDate());
            mapData.put("identifiant", MainActivity.contributeur.getStrIdentifiant());
            mapData.put("statut_contribution", String.valueOf(MainActivity.contributeur.getnStatutContribution()));
            mapData.put("nom_resp", MainActivity.contributeur.getStrNameResp());
            mapData.put("prenom_resp", MainActivity.contributeur.getStrPrenomResp());
            mapData.put("mail_resp", MainActivity.contributeur.getStrAdresseMailResp());
            mapData.put("commune_resp", MainActivity.contributeur.getStrCommuneResp());
            mapData.put("lat_com_resp", String.valueOf(MainActivity.contributeur.getfLatComResp()));
            mapData.put("long_com_resp", String.valueOf(MainActivity.contributeur.getfLongComResp()));
            mapData.put("dept_resp", MainActivity.contributeur.getStrDepartementResp());
            mapData.put("situation_loc", MainActivity.contributeur.getStrSituationLoc());
            mapData.put("nom_locuteur", MainActivity.contributeur.getStrNameLoc());
            mapData.put("langue", MainActivity.contributeur.getStrLangue());
            mapData.put("commune_langue", MainActivity.contributeur.getStrCommuneAppLangue());
            mapData.put("lat_com_langue", String.valueOf(MainActivity.contributeur.getfLatComLangue()));
            mapData.put("long_com_langue", String.valueOf(MainActivity.contributeur.getfLongComLangue()));
            mapData.put("dept_langue", MainActivity.contributeur.getStrDepartementAppLangue());
            mapData.put("age_apprentissage", String.valueOf(MainActivity.contributeur.getnAgeApprentissage()));
            mapData.put("nom_fic_audio", MainActivity.contributeur.getStrNomFichierAudio());
            mapData.put("titre", MainActivity.contributeur.getStrTitre());
            mapData.put("type_recit", MainActivity.contributeur.getStrTypeDeRecit());
            mapData.put("mots_cles", MainActivity.contributeur.getStrMotsCles());
            mapData.put("texte_langue_origine", MainActivity.contributeur.getStrTexteLangueOrigine());
            mapData.put("texte_francais", MainActivity.contributeur.getStrTexteFrancais());
            mapData.put("type_enregistrement", String.valueOf(MainActivity.contributeur.getnTypeEnregistrement()));
            // This is always 1 here, because the chain only starts after the consent box was
            // checked.
            mapData.put("partage",String.valueOf(MainActivity.contributeur.getnAccordPartage()));

            // getting JSON Object
            // la requête est envoyée en GET
            jp = new JSONParser();
            JSONObject json = jp.makeHttpRequest(URL_TRANS_DATA, "GET", mapData);
            // sans réponse lisible (réseau, erreur du serveur), success reste 0 avec ce message
            if (json == null) {
                strMessage = "Contribution non transférée";
                return null;
            }

            try {
                // récupération du code de succès et du message
                success = json.getInt("success");
                strMessage = json.getString("message");

            } catch (JSONException je) {
                je.printStackTrace();
            }
            return null;
        }

        /**
         * Après l'execution dans l'interface utilisateur
         * */
        @Override
        protected void onPostExecute(String strComfirmation) {
            super.onPostExecute(strComfirmation);
            // Supprimer la barre de progression
            dialog.cancel();

            // The validate button is hidden after a success so the same testimony cannot be
            // submitted twice from this screen.
            if (success == 1) {
                // successfully added
                AffichePopup();
                imgValidTemoignage.setVisibility(View.INVISIBLE);
            } else {
                // Affichage du message renvoyé par le serveur
                Toast.makeText(InitLocuteur.this, strMessage,Toast.LENGTH_SHORT).show();
            }
        }
    }


    //Affiche un popup à la fin de l'enregistrement
    public void AffichePopup()
    {
        //Instanciate the popup.xml layout file
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View customView = layoutInflater.inflate(R.layout.popup,null);

        //instentiate popup window
        PopupWindow popupWindow = new PopupWindow(customView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        //display the popup window
        popupWindow.showAtLocation(customView, Gravity.CENTER,0,0);
        imgValidTemoignage.setVisibility(View.INVISIBLE);

        // fermeture de l'activité au toucher du popup
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Touching the popup closes this screen. Returning false leaves the touch
                // unconsumed.
                finish();
                return false;
            }
        });
    }


    // demander une vérification à partir de l'adresse mail donnée
    protected void sendEmail() {
        Log.i("Send email", "");

        String[] TO = new String[1];
        TO[0] = MainActivity.contributeur.getStrAdresseMailResp();
        String[] strressources = new String[1];
        strressources[0] = " Vous avez fourni une adresse mail, pour valider cette adresse, cliquez sur le lien suivant https//www.contribution.example/validation";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Validation de votre adresse mail");
        emailIntent.putExtra(Intent.EXTRA_TEXT, strressources);

        try {
            startActivity(Intent.createChooser(emailIntent, "Envoi du mail..."));
            finish();
            Log.i("Mail envoyé...", "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
