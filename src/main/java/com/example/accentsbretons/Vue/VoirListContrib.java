package com.example.accentsbretons.Vue;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that downloads every contribution from the server and lists them. The request runs
 * once, started from onCreate.
 */
public class VoirListContrib extends AppCompatActivity {

    /**
     * Static and non-final, so it is built from MainActivity.URL_RACINE_SITE when the class is
     * initialised.
     */
    public static String URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "lect_all_contrib.php";

    JSONParser jsonParser = new JSONParser();

    /**
     * Running number given to each parsed contribution, starting at 1. Because it is a field, it
     * would keep counting if the task ran again.
     */
    int nNumContrib = 0;

    int nNbContrib = 0;

    String id, date_depot, identifiant;
    int nStatut_contribution;
    String nom_responsable, prenom_responsable, mail_responsable, commune_responsable;
    String LatComResp, LongComResp;
    float fLatComResp, fLongComResp;
    String dept_responsable, situation_locuteur, nom_locuteur, langue;
    String commune_langue, LatComLangue, LongComLangue;
    float fLatComLangue, fLongComLangue;
    String dept_langue, nom_fic_audio;
    int nAge_apprentissage, nType_enregistrement;
    String titre, type_recit;

    private List contribListOriginal = new ArrayList();
    /**
     * Filled only in doInBackground and handed to the adapter only after onPostExecute, so two
     * threads never use it at once.
     */
    private final List<Contributeur> ContributeurList = new ArrayList<Contributeur>();

    private ArrayAdapter<Contributeur> listViewAdapter;

    ListView listView;

    public String strFicTemoignage, strFichierTem;
    private String strUrlFicTemoignage;
    public static String strExtension3gp = "3gp";
    public static String strExtensionmp3 = "mp3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voir_list_contrib);

        listView = findViewById(R.id.listView);

        // The task starts after listView is bound, because onPostExecute uses it.
        new InterrogeBasemySQL().execute();
    }

    class InterrogeBasemySQL extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(VoirListContrib.this);
        private boolean bErreurLecture = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Inrerrogation de la base mySQL sur le serveur");
            pd.show();
        } // fin de onPreExecute()

        @Override
        protected String doInBackground(Void... params) {
            int nNombreContribution = 0;

            // tableau associatif de type (clé,valeur)
            HashMap<String,String> param = new HashMap<String,String>();
            // The parameter map is empty, so the script receives no filter.
            jsonParser.makeHttpRequest(URL_READ_CONTRIBUTION,"POST",param);
            try {
                StringBuilder strResult = jsonParser.getResult();
                // String strJson : chaine récupéré depuis serveur PHP
                String strJson = strResult.toString();
                // The reply must be a JSON array at top level. Anything else throws JSONException,
                // nothing is added to the list and onPostExecute reports the error.
                JSONArray jsonArray = new JSONArray(strJson);
                int nLongArray = jsonArray.length();
                for(int i=0; i<nLongArray; i++){
                    // création d'une nouvelle instance de Contributeur
                    Contributeur contributeur = new Contributeur();

                    JSONObject objectResult = jsonArray.getJSONObject(i);

                    // id serveur
                    id = objectResult.getString("id");
                    // date dépot
                    date_depot = objectResult.getString("date_depot");
                    // identifiant
                    identifiant = objectResult.getString("identifiant");
                    // statut_contribution
                    String StrStatut_contribution = objectResult.getString("statut_contribution");
                    // statut_contribution arrives as a string and must hold a decimal integer.
                    nStatut_contribution = Integer.parseInt(StrStatut_contribution);
                    // nom_res
                    nom_responsable = objectResult.getString("nom_res");
                    // pre_res
                    prenom_responsable = objectResult.getString("pre_res");
                    // mai_res
                    mail_responsable = objectResult.getString("mai_res");
                    // com_res
                    commune_responsable = objectResult.getString("com_res");
                    // lat_com_res
                    LatComResp = objectResult.getString("lat_com_res");
                    // long_com_res
                    LongComResp = objectResult.getString("long_com_res");
                    // dep_res
                    dept_responsable = objectResult.getString("dep_res");
                    // sit_loc (situation du locuteur vis à vis de la famille)
                    situation_locuteur = objectResult.getString("sit_loc");
                    // nom_loc
                    nom_locuteur = objectResult.getString("nom_loc");
                    // langue
                    langue = objectResult.getString("langue");
                    // com_lan
                    commune_langue = objectResult.getString("com_lan");
                    // lat_com_langue
                    LatComLangue = objectResult.getString("lat_com_langue");
                    // long_com_langue
                    LongComLangue = objectResult.getString("long_com_langue");
                    // dep_lan
                    dept_langue = objectResult.getString("dep_lan");
                    // age_apprentissage
                    nAge_apprentissage = Integer.parseInt(objectResult.getString("age_apprentissage"));
                    // nom_fic
                    nom_fic_audio = objectResult.getString("nom_fic");
                    // type_enregistrement
                    String Strtype_enregistrement  = objectResult.getString("type_enregistrement");
                    nType_enregistrement = Integer.parseInt(Strtype_enregistrement);
                    // Récupération du titre du récit
                    titre  = objectResult.getString("titre");
                    // Récupération du type
                    type_recit = objectResult.getString("typ_rec");

                    // incrémentation du nombre de contribution.
                    nNumContrib = nNumContrib + 1;

                    // Mise à jour de l'objet Contribution (il contient toutes les informations saisies par le contributeur)
                    contributeur.setStrIdentifiant(identifiant);
                    contributeur.setStrDate(date_depot);
                    contributeur.setnStatutContribution(nStatut_contribution);
                    contributeur.setStrNameResp(nom_responsable);
                    contributeur.setStrPrenomResp(prenom_responsable);
                    contributeur.setStrAdresseMailResp(mail_responsable);
                    contributeur.setStrCommuneResp(commune_responsable);
                    // Coordinates arrive as strings and are parsed to float here, e.g. "48.39"
                    // gives 48.39f.
                    fLatComResp = Float.parseFloat(LatComResp);
                    contributeur.setfLatComResp(fLatComResp);
                    fLongComResp = Float.parseFloat(LongComResp);
                    contributeur.setfLongComResp(fLongComResp);
                    contributeur.setStrDepartementResp(dept_responsable);
                    contributeur.setStrSituationLoc(situation_locuteur);
                    contributeur.setStrNameLoc(nom_locuteur);
                    contributeur.setStrLangue(langue);
                    contributeur.setStrCommuneAppLangue(commune_langue);
                    fLatComLangue =  Float.parseFloat(LatComLangue);
                    contributeur.setfLatComLangue(fLatComLangue);
                    fLongComLangue =  Float.parseFloat(LongComLangue);
                    contributeur.setfLongComLangue(fLongComLangue);
                    contributeur.setStrDepartementAppLangue(dept_langue);
                    contributeur.setnAgeApprentissage(nAge_apprentissage);
                    contributeur.setStrNomFichierAudio(nom_fic_audio);
                    contributeur.setStrTitre(titre);
                    contributeur.setStrTypeDeRecit(type_recit);

                    // Numbers follow array order, so the third element gets 3.
                    contributeur.setContributionNum(nNumContrib);

                    // Si l'extension dans le nom du fichier est 3gp, elle est remplacé par mp3
                    strFichierTem = contributeur.getStrNomFichierAudio();

                    // Si le nom du fichier lu dans la base mySQL commence par "http", il contient déjà
                    // l'adresse du répertoire distant ; sinon, cette adresse est ajoutée.
                    if(!(contributeur.getStrNomFichierAudio().startsWith("http"))) {
                        // le fichier ne contient pas le nom du répertoire distant

                        // si le nom du fichier contient 3gp, l'extension 3gp est rempalcé par "mp3".
                        if (strFichierTem.contains(strExtension3gp)) {
                            // remplace 3gp par mp3
                            strFichierTem = strFichierTem.replace(strExtension3gp, strExtensionmp3);
                        } // fin de if()

                        // l'adresse http complet du fichier audio est ainsi réalisé.
                        strUrlFicTemoignage = MainActivity.URL_REP_FIC_TEMOIGNAGE + strFichierTem;
                        // Names that do not start with "http" get the audio directory prefix,
                        // after every "3gp" in them has become "mp3". For example, "a3gp.3gp"
                        // gives URL_REP_FIC_TEMOIGNAGE + "amp3.mp3".
                        contributeur.setStrNomFichierAudio(strUrlFicTemoignage);

                        ContributeurList.add(contributeur);
                        nNombreContribution++;

                    } // fin de if(substring(0,4).equals("http")
                    else{
                        // Names whose first four characters are "http", including "https", are
                        // kept as stored, with no 3gp to mp3 change.
                        strUrlFicTemoignage = contributeur.getStrNomFichierAudio();
                        ContributeurList.add(contributeur);
                        nNombreContribution++;
                    } // fin de else

                } // fin de for

                // Both branches add and count every entry, so this equals the number of array
                // elements parsed, the same as nNumContrib after one run.
                nNbContrib = nNombreContribution;

            }catch (JSONException | NumberFormatException e) {
                // An error on one element stops the loop. Entries already added stay in the list,
                // nNbContrib keeps its previous value and onPostExecute reports the error.
                e.printStackTrace();
                bErreurLecture = true;
            }
            // The result is not used. onPostExecute reads ContributeurList instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground has finished, so the adapter receives the
            // complete list.
            super.onPostExecute(result);
            // Mise à jour de la liste dans l'UI.
            AfficheTemoignge();
            //cacher la fenetre de progression
            pd.hide();
            pd.dismiss();
            if (bErreurLecture)
                Toast.makeText(getApplicationContext(), "Erreur de lecture des contributions sur le serveur", Toast.LENGTH_SHORT).show();
        }

    } // fin de class InterrogeBasemySQL

    /**
     * Builds a new adapter on every call instead of notifying an existing one.
     */
    public void AfficheTemoignge() {

        // ArrayAdapter shows each Contributeur through its toString() in the text1 view of
        // simple_list_item_1.
        listViewAdapter = new ArrayAdapter<Contributeur>(
                // contexte d'application
                this,
                // identifiant ressource (élément de disposition)
                android.R.layout.simple_list_item_1,
                // identifiant du widget d'affichage (TextView, ListView...)
                android.R.id.text1,
                // la liste des contributions
                ContributeurList);
        // affectation de l'adaptateur de liste à la ListView pour être affiché
        listView.setAdapter(listViewAdapter);

    }

}
