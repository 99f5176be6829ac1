/*
 * Collects the speaker's family relation, language and name, stores them on the shared
 * MainActivity.contributeur and moves on to InitLocuteur. onCreate preselects a button in each
 * radio group and wires the validate image. A click runs RecupereParam, which reads the checked
 * buttons' labels and the typed name. Only when all three are non-empty are the values stored and
 * this screen closed; otherwise a toast is shown and the user stays here.
 */
package com.example.accentsbretons.Vue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.R;

public class InitRelLocFamille extends AppCompatActivity {

        private static final int MY_REQUEST_CODE = 1000;
        private String strSituationFamille, strLangue, strNameLocuteur;
        private RadioGroup radiogroupSituation, radiogroupLangue;
        private RadioButton radioButtonSel, radioButtonAgp, radioButtonBreton;
        private int idradioButtonSel;
        ImageView imgContinueMaj;

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate( savedInstanceState );
            setContentView( R.layout.activity_init_rel_loc_famille );

            //Definition des paramètres d'affichage pour les boutons radio
            radioButtonAgp = findViewById(R.id.rdBtnArriereGP);
            // Preselecting one button per group means each group reports a checked id even if the
            // user touches neither, so RecupereParam always has a button to read a label from.
            radioButtonAgp.setChecked(true);

            radioButtonBreton = findViewById(R.id.rdBtnBreton);
            radioButtonBreton.setChecked(true);

            imgContinueMaj = findViewById(R.id.imgValidReglages);

            ContinueMajTem();
        }

        public void ContinueMajTem()
        {
            imgContinueMaj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // récuperation des paramètres du locuteur
                    RecupereParam();
                }
            });
        }

        public void RecupereParam()
        {
            //Controle des paramètres de situation relationnelle, langue
            radiogroupSituation = findViewById( R.id.radioGroupRel );
            idradioButtonSel = radiogroupSituation.getCheckedRadioButtonId();
            radioButtonSel = findViewById( idradioButtonSel );
            // The saved value is the button's displayed label, not its id, so editing the layout
            // text changes what is stored and later sent.
            strSituationFamille = ( String ) radioButtonSel.getText();

            radiogroupLangue = findViewById(R.id.radioGroupLangue);
            idradioButtonSel = radiogroupLangue.getCheckedRadioButtonId();
            radioButtonSel = findViewById( idradioButtonSel);
            strLangue = ( String ) radioButtonSel.getText();

            // recuperation du nom du locuteur
            strNameLocuteur = (( EditText ) findViewById( R.id.editTextNomLocuteur )).getText().toString();

            // A blank name such as "" fails this test, so only the toast appears and contributeur
            // is left unchanged; a name of spaces like " " passes.
            if ((strNameLocuteur.equals("")==false) && (strSituationFamille.equals("")==false) && (strLangue.equals("")==false))
            {
                // mettre ces paramètres dans cette première instance : contributeur
                MainActivity.contributeur.setStrSituationLoc(strSituationFamille);
                // InitLocuteur's AccesDistant later sends these three fields as situation_loc,
                // nom_locuteur and langue, so they must be set before that screen starts.
                MainActivity.contributeur.setStrNameLoc(strNameLocuteur);
                MainActivity.contributeur.setStrLangue(strLangue);

                // Passage à l'écran de saisie du locuteur
                Intent initLocuteur = new Intent(this, InitLocuteur.class);
                startActivityForResult(initLocuteur, MY_REQUEST_CODE);
                // Finishing removes this screen from the back stack, so going back from
                // InitLocuteur does not return here.
                finish();
            }//fin ==""
            else
            {
                Toast.makeText(getApplicationContext(), "Un des paramètres n'a pas été initialisé",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void finish()
        {
            super.finish();
        }
}
