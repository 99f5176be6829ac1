/*
 * Shows the same two HTML help paragraphs as Apropos, using the activity_apropos_new layout,
 * without the counters or the web page. Both texts go through Html.fromHtml, so the <i>, <b> and
 * <br/> tags appear as italic, bold and line breaks.
 */
package com.example.accentsbretons.Vue;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.R;

public class Apropos_new extends AppCompatActivity {

    private TextView txtAideEnreg,txtAideVisual;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apropos_new);

        txtAideEnreg = findViewById(R.id.txtAideEnregistrement);
        txtAideEnreg.setText(Html.fromHtml("<i>Vous pouvez enregistrer une " +
                "contribution en " +
                "cliquant sur le bouton <b>POUR ENREGISTRER UNE CONTRIBUTION</b>, " +
                "puis donner les " +
                "informations sur la famille déposant la contribution, " +
                "les informations sur le locuteur et " +
                "ensuite valider votre contribution.</i>"));

        txtAideVisual = findViewById(R.id.txtAideVisualisation);
        // This text and the one above are identical to those in Apropos, so a wording change has
        // to be made in both classes.
        txtAideVisual.setText(Html.fromHtml("<i>Vous pouvez visualiser les contributions en cliquant sur le bouton <b>VOIR LES CONTRIBUTIONS</b>, " +
                "A la première activation de l’écran de filtrage, il y a 2 options activées par défaut: " +
                "'toutes celles visibles… 'et  « écoute en continu...5s » et le domaine géographique " +
                "initial est centré sur la position du consultant (ou sur le centre Bretagne).<br/>" +
                "Après une session d’écoute, on revient sur cet écran en ré-affichant les choix " +
                "activés avant le lancement de l’écoute. Noter que le domaine géographique peut avoir " +
                "été changé en cours d’écoute.puis choisir la visualisation que vous souhaiter avec les menus de la barre d'outils en haut de l'écran.</i>"));

    }



}
