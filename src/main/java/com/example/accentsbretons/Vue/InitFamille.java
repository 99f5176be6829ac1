/*
 * Collects the family contact's last name, first name, commune and department, and stores them on
 * MainActivity.contributeur together with a timestamp and the commune's coordinates before opening
 * InitRelLocFamille. The commune is not typed in: the localisation button opens
 * LocalisationCommune, and onActivityResult looks the returned name up through the commune
 * database helper, then reads latitude, longitude and department from MainActivity.commune. The
 * continue image stays hidden until that result has filled the commune and department labels, and
 * the e-mail shown at the top is the one EnregistrementAudio stored.
 */
package com.example.accentsbretons.Vue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.Outils.MySQLiteCommuneOpenHelper;
import com.example.accentsbretons.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InitFamille extends AppCompatActivity {
    public final static String EXTRA_MESSAGE = "com.ltm.ltmactionbar.MESSAGE";
    private static final int MY_REQUEST_CODE = 1000;

    private String strNameFamille = "";
    private String strPrenomFamille = "";
    private String strCommuneFamille = "";
    private String strDepartementFamille = "";
    private String strCommuneLocalise = "";
    private TextView txtCommuneFamille, txtMail;
    private TextView txtDepFamille;
    ImageView imgContinueInitFamille;

    Intent intentMapsLocalisation;
    /**
     * Coordinates of the localised commune; they keep their default of 0 until onActivityResult
     * sets them.
     */
    float fLatitude, fLongitude;

    /**
     * Static helper, created again and closed on every handled localisation result.
     */
    public static MySQLiteCommuneOpenHelper dbCommune;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_famille);
        txtCommuneFamille = findViewById(R.id.txtComFamille);
        imgContinueInitFamille = findViewById(R.id.imgContinueInitFam);
        txtDepFamille = findViewById(R.id.txtDepFamille);
        txtMail = findViewById(R.id.txtMailFamille);

        // Shows the address stored by the previous screen; it is read once, at creation.
        txtMail.setText(MainActivity.contributeur.getStrAdresseMailResp());
        imgContinueInitFamille.setVisibility(View.INVISIBLE); //en invisibilite
        ContinueInitFamille();
    }

    public void ContinueInitFamille() {


        imgContinueInitFamille.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RecupereParam();
            }
        });
    }

    /**
     * Reads all four values from the views at click time; commune and department come from labels
     * that only onActivityResult writes. Any empty value shows a toast and keeps the screen;
     * otherwise the timestamp is formatted as year/month/day hour:minute:second and every value is
     * copied onto MainActivity.contributeur.
     */
    public void RecupereParam() {
        Date dateActuelle = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String StrDateAct = dateFormat.format(dateActuelle);
        strNameFamille = ((EditText) findViewById(R.id.editTextNomFamille)).getText().toString();
        strPrenomFamille = ((EditText) findViewById(R.id.editTextPrenomFamille)).getText().toString();
        strCommuneFamille = ((TextView) findViewById(R.id.txtComFamille)).getText().toString();
        strDepartementFamille = ((TextView) findViewById(R.id.txtDepFamille)).getText().toString();
        if (strNameFamille.equals("") || strPrenomFamille.equals("") || strDepartementFamille.equals("") || strCommuneFamille.equals(""))
            Toast.makeText(getApplicationContext(), "Un des param\u00e8tres n'a pas \u00e9t\u00e9 initialis\u00e9", Toast.LENGTH_LONG).show();
        else {
            MainActivity.contributeur.setStrDate(StrDateAct);
            MainActivity.contributeur.setStrNameResp(strNameFamille);
            MainActivity.contributeur.setStrPrenomResp(strPrenomFamille);
            MainActivity.contributeur.setStrCommuneResp(strCommuneFamille);
            MainActivity.contributeur.setfLatComResp(fLatitude);
            MainActivity.contributeur.setfLongComResp(fLongitude);
            MainActivity.contributeur.setStrDepartementResp(strDepartementFamille);
            finish();
            Intent intentInitRelLocFamille = new Intent(this, InitRelLocFamille.class);
            startActivityForResult(intentInitRelLocFamille, MY_REQUEST_CODE);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the result comes back through
     * onActivityResult.
     */
    public void btnLocaliseComFamilleClicked(View view) {
        //ecoute de la valide du bouton pour lancer la géolocalisaion
        intentMapsLocalisation = new Intent(this, LocalisationCommune.class);
        startActivityForResult(intentMapsLocalisation, MY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //au retour du maps
        if (resultCode == 1) {
            dbCommune = new MySQLiteCommuneOpenHelper(getApplicationContext());
            strCommuneLocalise = data.getStringExtra(EXTRA_MESSAGE);
            dbCommune.findCommune(strCommuneLocalise);
            dbCommune.close();

            // Coordinates and department are read from MainActivity.commune after the lookup, and
            // the continue image is shown only once they are set.
            fLatitude = MainActivity.commune.getfLatitude();
            fLongitude = MainActivity.commune.getfLongitude();
                txtCommuneFamille.setText(strCommuneLocalise);
                String strDept = String.valueOf(MainActivity.commune.getnDepartement());
                txtDepFamille.setText(strDept);

                imgContinueInitFamille.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
