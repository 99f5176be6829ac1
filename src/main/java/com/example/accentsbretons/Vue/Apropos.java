/*
 * Builds the about screen. It appends two counts taken from MainActivity's static fields to labels
 * from the layout, sets two HTML-formatted help paragraphs, and loads the page in url into a
 * WebView. The counts are read only once, in onCreate, so they do not change while the screen
 * stays open.
 */
package com.example.accentsbretons.Vue;

import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.R;

public class Apropos extends AppCompatActivity {

    private TextView txtAideEnreg,txtAideVisual;

    private WebView webView;

    /**
     * The page loaded into the WebView when the screen is created.
     */
    String url = "https://meteofrance.com/previsions-meteo-france/bretagne/5";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apropos);

        TextView txtNbContrib,txtNbCommunesParticipantes; 
        txtNbCommunesParticipantes = findViewById(R.id.txtStatsCommunesParticipantes);
        // append keeps the label text from the layout and adds a space and the number after it.
        txtNbCommunesParticipantes.append (" " + MainActivity.nStatsNbCommunesParticipantes);
        txtNbContrib = findViewById(R.id.txtNbContribs);
        txtNbContrib.append (" " + MainActivity.nbContribPourCetteFamille);

        txtAideEnreg = findViewById(R.id.txtAideEnregistrement);
        // Html.fromHtml turns the <i> and <b> tags into italic and bold text before the TextView
        // shows it.
        txtAideEnreg.setText(Html.fromHtml("<i>Vous pouvez enregistrer une " +
                "contribution en " +
                "cliquant sur le bouton <b>POUR ENREGISTRER UNE CONTRIBUTION</b>, " +
                "puis donner les " +
                "informations sur la famille déposant la contribution, " +
                "les informations sur le locuteur et " +
                "ensuite valider votre contribution.</i>"));

        txtAideVisual = findViewById(R.id.txtAideVisualisation);
        // The <br/> tag becomes a line break between the two parts of the help text.
        txtAideVisual.setText(Html.fromHtml("<i>Vous pouvez visualiser les contributions en cliquant sur le bouton <b>VOIR LES CONTRIBUTIONS</b>, " +
                "A la première activation de l’écran de filtrage, il y a 2 options activées par défaut: " +
                "'toutes celles visibles… 'et  « écoute en continu...5s » et le domaine géographique " +
                "initial est centré sur la position du consultant (ou sur le centre Bretagne).<br/>" +
                "Après une session d’écoute, on revient sur cet écran en ré-affichant les choix " +
                "activés avant le lancement de l’écoute. Noter que le domaine géographique peut avoir " +
                "été changé en cours d’écoute.puis choisir la visualisation que vous souhaiter avec les menus de la barre d'outils en haut de l'écran.</i>"));

        webView = findViewById(R.id.webview);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is switched on so scripts in the loaded page run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);


    }


}
