/*
 * Drives the listening screens through Robolectric against a server that receives raw SQL by HTTP
 * POST. Before each test the contributeur table is emptied and refilled with five rows, the static
 * lists and query settings of MainActivity are reset by reflection, and storage and permissions
 * are prepared. Most tests open the home screen and follow the Intent it starts to the settings
 * screen. From there they follow each started Intent in turn, build the next activity from it and
 * check what it holds: the contributors carried, the list row texts, the player's media items or
 * the map marker's info text. Player release is checked by watching ExoPlayer playback threads
 * appear and disappear.
 */
package com.example.accentsbretons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Vue.AfficheListeContributions;
import com.example.accentsbretons.Vue.AfficheParametreUneContribution;
import com.example.accentsbretons.Vue.EcouterEtAfficherLesContributionsParListe;
import com.example.accentsbretons.Vue.EcouterEtAfficherLesContributionsSurCarte;
import com.example.accentsbretons.Vue.InitReglages;
import com.example.accentsbretons.Vue.MainActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Choisir et écouter les contributions : réglages d'écoute ouverts depuis l'accueil,
 * liste jouée en playlist, écran carte de la barre et détail d'une contribution, contre le serveur de substitution.
 */
@RunWith(RobolectricTestRunner.class)
public class EcouteTest {

    /**
     * Every statement goes through this one script URL, inserts and deletes included, wrapped as a
     * quoted Requete field.
     */
    private static final String REQUETE = MainActivity.URL_RACINE_SITE + "requete_tres_generale.php";
    /**
     * Prefix of the audio file addresses that the screens hand to the player, as checked by
     * fichiers().
     */
    private static final String REP = MainActivity.URL_REP_FIC_TEMOIGNAGE;

    /**
     * Holds the settings activity built by the latest ouvrirReglages call. clic, barre and
     * listeOuverte all act on it, so in a test they must come after ouvrirReglages.
     */
    private InitReglages reglages;

    @Before
    public void preparer() throws Exception {
        // The rows are inserted one after another, so their ids rise from Le Gall to Morvan. The
        // oldest-first and newest-first expectations below depend on that order.
        envoyer(" DELETE FROM contributeur ");
        // Familles (ids croissants) : quatre contributions validées, une en attente de validation (statut 3)
        inserer(4, "Le Gall", "Yann", "BREST", "29", "Grand-père", "Jean Le Gall", "Breton", "BREST", "29", 48.3904, -4.4861, "legall.3gp");
        inserer(4, "Kerjean", "Anna", "BREST", "29", "Grand-mère", "Marie Kerjean", "Breton", "QUIMPER", "29", 47.9960, -4.1024, "kerjean.mp3");
        inserer(4, "Pichon", "Paul", "RENNES", "35", "Père", "Louis Pichon", "Gallo", "RENNES", "35", 48.1113, -1.6800, "pichon.mp3");
        inserer(4, "Prigent", "Loïc", "RENNES", "35", "Oncle", "Yves Prigent", "Breton", "LANNION", "22", 48.7326, -3.4566, "prigent.mp3");
        // Morvan is Breton but has status 3, and appears in no expected list or commune set below.
        inserer(3, "Morvan", "Rozenn", "VANNES", "56", "Mère", "Gwen Morvan", "Breton", "VANNES", "56", 47.6559, -2.7603, "morvan.mp3");

        // État statique de l'appli gardé d'un test à l'autre
        for (String nom : new String[] {"valeursExtraitesC", "valeursExtraitesD", "valeursExtraitesCetD", "valeursExtraitesLat", "valeursExtraitesLong"}) {
            // getDeclaredField with setAccessible reaches these fields whatever their access.
            // get(null) works because they are static.
            java.lang.reflect.Field liste = MainActivity.class.getDeclaredField(nom); // listes du paquet Vue
            liste.setAccessible(true);
            ((List<?>) liste.get(null)).clear();
        }
        // The stored query result is nulled and the order, cap and commune of interest get fixed
        // starting values, so every test begins from the same settings.
        MainActivity.jaResultMySQL = null;
        MainActivity.strOrdreEcoute = " ORDER BY RAND() LIMIT 1000 ";
        MainActivity.strLatCommunedInteret = "48.743349670";
        MainActivity.strLongCommunedInteret = "-3.46159799691";

        // Done before any activity is built, so every screen starts with storage mounted and all
        // three permissions held. carteSelonLaPositionEtLaPermission withdraws location on its
        // own.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ---------------------------------------------------------------- réglages d'écoute

    @Test
    public void boutonsDeLangueEtDeDureeChoisissentLesContributions() {
        ouvrirReglages();
        clic(R.id.buttonOrdrePlusAnciennes);
        clic(R.id.buttonBreton);
        // Oldest first plus Breton gives the three validated Breton rows in id order.
        assertEquals(Arrays.asList("Le Gall", "Kerjean", "Prigent"), familles(listeOuverte(() -> clic(R.id.btnValiderReglagesSimplifies))));
        // Gallo followed by the bar's list item yields only Pichon. So the bar item applies the
        // current choices just as the validate button does.
        clic(R.id.buttonGallo);
        assertEquals(Arrays.asList("Pichon"), familles(listeOuverte(() -> barre(R.id.liste))));
        // La démonstration ignore les réglages : toutes les contributions validées, au hasard
        List<String> demo = familles(listeOuverte(() -> clic(R.id.buttonDemonstration)));
        // Sorted because the demonstration draws the rows in random order.
        Collections.sort(demo);
        assertEquals(Arrays.asList("Kerjean", "Le Gall", "Pichon", "Prigent"), demo);
        // The expected id order after the demonstration shows that the oldest-first choice made
        // earlier is still in force.
        clic(R.id.buttonBretonGallo);
        assertEquals(Arrays.asList("Le Gall", "Kerjean", "Pichon", "Prigent"), familles(listeOuverte(() -> clic(R.id.btnValiderReglagesSimplifies))));

        // Each duration button writes its number as a string into the static strDureeEcoute: 5, 30
        // or 5000.
        clic(R.id.buttonDureeCourte);
        assertEquals("5", MainActivity.strDureeEcoute);
        clic(R.id.buttonDureeLongue);
        assertEquals("30", MainActivity.strDureeEcoute);
        clic(R.id.buttonDureeNonLimitee);
        assertEquals("5000", MainActivity.strDureeEcoute);
    }

    @Test
    public void communeDInteretDistanceEtOrdre() {
        ouvrirReglages();
        // La commune d'intérêt est tirée parmi celles que le serveur a données au démarrage (contributions validées)
        Set<String> communesServeur = new HashSet<>(Arrays.asList("BREST (29)", "QUIMPER (29)", "RENNES (35)", "LANNION (22)"));
        Button commune = reglages.findViewById(R.id.buttonCommunedInteret);
        // Each click picks a commune at random, so the loop clicks until BREST shows, with at most
        // 200 tries. Every value seen must be the speaker's commune of a validated row, so VANNES
        // never appears.
        for (int essai = 0; essai < 200 && !commune.getText().toString().equals("BREST (29)"); essai++) {
            commune.performClick();
            assertTrue(commune.getText().toString(), communesServeur.contains(commune.getText().toString()));
        }
        assertEquals("BREST (29)", commune.getText().toString());
        // Kerjean's family lives in Brest but is left out. The match is therefore on the speaker's
        // commune, and only Le Gall's speaker is from Brest.
        assertEquals(Arrays.asList("Le Gall"), familles(listeOuverte(() -> barre(R.id.liste))));

        // Large (0,54°) autour de Brest : Quimper aussi ; dans l'ordre demandé
        clic(R.id.buttonOrdrePlusAnciennes);
        // From Brest (48.3904, -4.4861), Quimper (47.9960, -4.1024) is about 0.39° away in
        // latitude and 0.38° in longitude, both within 0.54°. Lannion is 1.03° away in longitude
        // and Rennes 2.8°, so both fall outside.
        clic(R.id.buttonLocalisationDistanceLongue);
        assertEquals(Arrays.asList("Le Gall", "Kerjean"), familles(listeOuverte(() -> barre(R.id.liste))));
        clic(R.id.buttonOrdrePlusRecentes);
        // Newest first reverses the two rows by id, putting Kerjean above Le Gall.
        assertEquals(Arrays.asList("Kerjean", "Le Gall"), familles(listeOuverte(() -> barre(R.id.liste))));
        // Second appui : distance retirée, retour à la commune seule
        clic(R.id.buttonLocalisationDistanceLongue);
        assertEquals(Arrays.asList("Le Gall"), familles(listeOuverte(() -> barre(R.id.liste))));
        // Large puis Proche (0,045°), qui remplace Large : Brest seul
        clic(R.id.buttonLocalisationDistanceLongue);
        // Within 0.045° of Brest there is no other row, so only Le Gall is left.
        clic(R.id.buttonLocalisationDistanceCourte);
        assertEquals(Arrays.asList("Le Gall"), familles(listeOuverte(() -> clic(R.id.btnValiderReglagesSimplifies))));
    }

    @Test
    public void reglagesDetaillesInterrupteursSuggestionEtValidation() {
        ouvrirReglages();
        Button valider = reglages.findViewById(R.id.btnValiderReglages);
        EditText nomFamille = reglages.findViewById(R.id.editTextNomFamilleReg);
        // The detailed fields start INVISIBLE rather than GONE, and each switch toggles its own
        // field.
        assertEquals(View.INVISIBLE, nomFamille.getVisibility());
        clic(R.id.idSwNomFamilleReg);
        assertEquals(View.VISIBLE, nomFamille.getVisibility());
        // The toast text is the only thing that separates a failed validation from a successful
        // one here.
        valider.performClick(); // interrupteur ouvert, champ vide
        assertEquals("Un des paramètres n'a pas été initialisé", ShadowToast.getTextOfLatestToast());

        EditText commune = reglages.findViewById(R.id.editTextCommuneFamilleReg);
        TextView suggestion = reglages.findViewById(R.id.txtComSugFamReg);
        clic(R.id.idSwCommuneFamilleReg);
        assertEquals(View.VISIBLE, commune.getVisibility());
        assertEquals(View.VISIBLE, suggestion.getVisibility());
        assertEquals(View.VISIBLE, reglages.findViewById(R.id.btnLocaliseCommuneFamReg).getVisibility());
        // Text set before the field has been clicked gives no suggestion. After performClick the
        // same text shows "quimper", in lower case.
        commune.setText("quim"); // champ pas encore touché : pas de suggestion
        assertEquals("", suggestion.getText().toString());
        commune.performClick();
        commune.setText("quim");
        assertEquals("quimper", suggestion.getText().toString());
        // Clicking the suggestion copies it into the field. With that field filled, the validate
        // button that failed before now accepts.
        suggestion.performClick();
        assertEquals("quimper", commune.getText().toString());
        valider.performClick();
        assertEquals("Ces réglages ont été validés", ShadowToast.getTextOfLatestToast());

        // A second click on the switch hides the field and its suggestion again.
        clic(R.id.idSwCommuneFamilleReg);
        assertEquals(View.INVISIBLE, commune.getVisibility());
        assertEquals(View.INVISIBLE, suggestion.getVisibility());
    }

    // ---------------------------------------------------------------- la liste jouée en playlist

    @Test
    public void listeAfficheEtJoueLesContributions() {
        ouvrirReglages();
        clic(R.id.buttonOrdrePlusAnciennes);
        // The list Intent is taken from the settings screen and then used by hand to build the
        // list activity.
        Intent intent = listeOuverte(() -> clic(R.id.btnValiderReglagesSimplifies));
        // Records the playback threads alive before the list exists, so the one the list adds can
        // be found by difference.
        Set<Thread> avantListe = lecteurs();
        ActivityController<AfficheListeContributions> ecran = Robolectric.buildActivity(AfficheListeContributions.class, intent).setup();
        AfficheListeContributions liste = ecran.get();

        // Each row holds the index counted from 1, the family and the speaker, then after a line
        // break the language, the speaker's commune and the link.
        assertEquals(Arrays.asList(
                "1 - Famille : Le Gall, Locuteur : Jean Le Gall\nBreton - BREST - Grand-père",
                "2 - Famille : Kerjean, Locuteur : Marie Kerjean\nBreton - QUIMPER - Grand-mère",
                "3 - Famille : Pichon, Locuteur : Louis Pichon\nGallo - RENNES - Père",
                "4 - Famille : Prigent, Locuteur : Yves Prigent\nBreton - LANNION - Oncle"), textesListe(liste));
        // Le fichier .3gp est demandé en .mp3
        assertEquals(Arrays.asList(REP + "legall.mp3", REP + "kerjean.mp3", REP + "pichon.mp3", REP + "prigent.mp3"), fichiers(liste));

        // Rotation : l'ancien lecteur est libéré, la nouvelle instance joue la liste
        Set<Thread> premierLecteur = lecteurs();
        // removeAll keeps only the threads started since avantListe, and exactly one player is
        // expected among them.
        premierLecteur.removeAll(avantListe);
        assertEquals(1, premierLecteur.size());
        // recreate() runs the full destroy and create path of a configuration change. The wait
        // then requires that the first thread is no longer alive. The new instance must hold all
        // four items again.
        ecran.recreate();
        Attente.condition(() -> Collections.disjoint(lecteurs(), premierLecteur));
        assertEquals(4, fichiers(ecran.get()).size());
    }

    // ---------------------------------------------------------------- l'écran carte de la barre

    @Test
    public void carteDeLaBarreOuvreLaListeEtMontreOuJeSuis() {
        ouvrirReglages();
        clic(R.id.buttonBreton);
        clic(R.id.buttonOrdrePlusRecentes);
        // After the server wait, the settings screen has started the map screen with the chosen
        // Breton contributions.
        barre(R.id.carte);
        Attente.serveur();
        Intent intent = shadowOf(reglages).getNextStartedActivity();
        assertEquals(EcouterEtAfficherLesContributionsSurCarte.class.getName(), intent.getComponent().getClassName());
        List<String> choisies = familles(intent);
        // Sorted because this check ignores the order of the contributions.
        Collections.sort(choisies);
        assertEquals(Arrays.asList("Kerjean", "Le Gall", "Prigent"), choisies);

        // L'écran demande au serveur les contributions validées de la langue choisie, dans l'ordre choisi, et ouvre leur liste
        EcouterEtAfficherLesContributionsSurCarte carte = Robolectric.buildActivity(EcouterEtAfficherLesContributionsSurCarte.class, intent).setup().get();
        Intent versListe = shadowOf(carte).getNextStartedActivity();
        assertEquals(AfficheListeContributions.class.getName(), versListe.getComponent().getClassName());
        assertEquals(Arrays.asList("Prigent", "Kerjean", "Le Gall"), familles(versListe));
        AfficheListeContributions liste = Robolectric.buildActivity(AfficheListeContributions.class, versListe).setup().get();
        assertEquals(Arrays.asList(
                "1 - Famille : Prigent, Locuteur : Yves Prigent\nBreton - LANNION - Oncle",
                "2 - Famille : Kerjean, Locuteur : Marie Kerjean\nBreton - QUIMPER - Grand-mère",
                "3 - Famille : Le Gall, Locuteur : Jean Le Gall\nBreton - BREST - Grand-père"), textesListe(liste));

        // Position inconnue de l'appareil : le marqueur est au centre de la Bretagne
        assertEquals("Centre Bretagne", titreDuMarqueur(carte, new LatLng(48.187, -3.0)));

        // Sa barre : « liste » passe par EcouterEtAfficherLesContributionsParListe, qui ouvre la liste
        ((BottomNavigationView) carte.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.liste);
        // The map screen's own bar is driven the same way as on the settings screen. Its list item
        // starts the intermediate activity, and building that activity starts the list with a
        // liste_contrib extra.
        Intent versParListe = shadowOf(carte).getNextStartedActivity();
        assertEquals(EcouterEtAfficherLesContributionsParListe.class.getName(), versParListe.getComponent().getClassName());
        EcouterEtAfficherLesContributionsParListe parListe = Robolectric.buildActivity(EcouterEtAfficherLesContributionsParListe.class, versParListe).setup().get();
        Intent ouverte = shadowOf(parListe).getNextStartedActivity();
        assertEquals(AfficheListeContributions.class.getName(), ouverte.getComponent().getClassName());
        assertTrue(ouverte.hasExtra("liste_contrib"));
    }

    @Test
    public void carteSelonLaPositionEtLaPermission() {
        // This Intent is built directly rather than through the settings screen, so it carries no
        // liste_contrib extra.
        Context appli = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(appli, EcouterEtAfficherLesContributionsSurCarte.class); // comme la barre de la liste
        // Position connue : « Vous êtes ici » à Lannion
        Location lannion = new Location(LocationManager.GPS_PROVIDER);
        lannion.setLatitude(48.7326);
        lannion.setLongitude(-3.4566);
        // Set before the activity is built, so a last known GPS location already exists when the
        // map screen asks for the device position.
        shadowOf((LocationManager) appli.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, lannion);
        EcouterEtAfficherLesContributionsSurCarte carte = Robolectric.buildActivity(EcouterEtAfficherLesContributionsSurCarte.class, intent).setup().get();
        // The coordinates are cast to float before the LatLng is built, so the touched point uses
        // float-rounded values of Lannion.
        assertEquals("Vous êtes ici", titreDuMarqueur(carte, new LatLng((float) 48.7326, (float) -3.4566)));

        // Localisation refusée : l'écran se referme
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        carte = Robolectric.buildActivity(EcouterEtAfficherLesContributionsSurCarte.class, intent).setup().get();
        assertTrue(carte.isFinishing());
        // La réponse à la demande de localisation de l'écran : refusée, l'écran le dit
        ShadowActivity.PermissionsRequest demande = shadowOf(carte).getLastRequestedPermission();
        // The refusal is fed back by hand with the request code and permissions the screen itself
        // asked for.
        carte.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Veuillez autoriser l'autorisation de localisation", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- une contribution

    @Test
    public void uneContributionAfficheSesParametresEtSonFichier() throws Exception {
        HashMap<String, String> requete = new HashMap<>();
        // Like every statement in envoyer, this one is wrapped in double quotes. It fetches the
        // four validated rows in id order.
        requete.put("Requete", "\" SELECT * FROM contributeur WHERE statut_contribution = 4 ORDER BY id \"");
        // The JSON answer fills MainActivity.contribList. That list is then copied into a new
        // ArrayList so the extra is a Serializable list.
        InitReglages.RemplirLaListeDesContributionsSelectionnees(new JSONParser().makeHttpRequest2(REQUETE, "POST", requete));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfficheParametreUneContribution.class);
        intent.putExtra("liste_contrib", new ArrayList<>(MainActivity.contribList));
        // The index goes in as the string "3". In the id-ordered list it selects the fourth row,
        // Prigent, as the assertions show.
        intent.putExtra("index", "3");
        Set<Thread> avantDetail = lecteurs();
        ActivityController<AfficheParametreUneContribution> ecran = Robolectric.buildActivity(AfficheParametreUneContribution.class, intent).setup();
        AfficheParametreUneContribution detail = ecran.get();

        // The family is shown as first name then name, and each commune as NAME (department).
        assertEquals("Loïc Prigent", texte(detail, R.id.pfamille));
        assertEquals("RENNES (35)", texte(detail, R.id.pcomfamille));
        assertEquals("Yves Prigent", texte(detail, R.id.pidentLocuteur));
        assertEquals("LANNION (22)", texte(detail, R.id.pcommuneLocuteur));
        assertEquals("Breton", texte(detail, R.id.plangue));
        assertEquals("Oncle", texte(detail, R.id.plienLocFamille));
        assertEquals(Arrays.asList(REP + "prigent.mp3"), fichiers(detail));

        // Quitter le détail libère son lecteur
        Set<Thread> lecteurDetail = lecteurs();
        lecteurDetail.removeAll(avantDetail);
        assertEquals(1, lecteurDetail.size());
        // Taking the screen through pause, stop and destroy must end its player's thread.
        ecran.pause().stop().destroy();
        Attente.condition(() -> Collections.disjoint(lecteurs(), lecteurDetail));
    }

    // ---------------------------------------------------------------- outils

    /** Accueil ouvert avec les communes du serveur, puis le bouton « contributions » ouvre les réglages. */
    private void ouvrirReglages() {
        // setup() takes the activity through create, start, resume and visible, so its button can
        // be clicked.
        MainActivity accueil = Robolectric.buildActivity(MainActivity.class).setup().get();
        Attente.serveur(); // communes participantes reçues du serveur
        accueil.findViewById(R.id.btnVisualContributions).performClick();
        // getNextStartedActivity removes and returns the oldest started Intent not yet read, so
        // each Intent is consumed once and a later call returns the next one.
        Intent intent = shadowOf(accueil).getNextStartedActivity();
        assertEquals(InitReglages.class.getName(), intent.getComponent().getClassName());
        reglages = Robolectric.buildActivity(InitReglages.class, intent).setup().get();
    }

    private void clic(int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test here.
        assertTrue(reglages.findViewById(id).performClick());
    }

    /**
     * Selecting an item id fires the bar's selection listener as a tap on that item would.
     */
    private void barre(int id) {
        ((BottomNavigationView) reglages.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
    }

    /** Le geste, la réponse du serveur, puis la liste ouverte par les réglages. */
    private Intent listeOuverte(Runnable geste) {
        // The order is required: the gesture, then the wait, and only then is the started Intent
        // read.
        geste.run();
        Attente.serveur();
        Intent intent = shadowOf(reglages).getNextStartedActivity();
        assertEquals(AfficheListeContributions.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static List<String> familles(Intent intent) {
        List<String> familles = new ArrayList<>();
        for (Contributeur c : (List<Contributeur>) intent.getSerializableExtra("liste_contrib")) familles.add(c.getStrNameResp());
        return familles;
    }

    private static List<String> textesListe(AfficheListeContributions liste) {
        ListView vue = liste.findViewById(R.id.listViewContribSelection);
        ListAdapter adaptateur = vue.getAdapter();
        List<String> textes = new ArrayList<>();
        // A null convertView makes the adapter build a fresh row. The cast assumes each row is a
        // single TextView.
        for (int i = 0; i < adaptateur.getCount(); i++) textes.add(((TextView) adaptateur.getView(i, null, vue)).getText().toString());
        return textes;
    }

    /** Les fichiers que tient le lecteur de l'écran. */
    private static List<String> fichiers(AppCompatActivity ecran) {
        Player lecteur = ((PlayerControlView) ecran.findViewById(R.id.player_control_view)).getPlayer();
        List<String> fichiers = new ArrayList<>();
        // Each item's localConfiguration URI is the address queued on the player, so this reads
        // back exactly what the screen handed it.
        for (int i = 0; i < lecteur.getMediaItemCount(); i++) fichiers.add(lecteur.getMediaItemAt(i).localConfiguration.uri.toString());
        return fichiers;
    }

    private static String texte(AppCompatActivity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    /** Touche la carte là où est la position et lit la fenêtre d'info du marqueur touché. */
    private static String titreDuMarqueur(EcouterEtAfficherLesContributionsSurCarte carte, LatLng position) {
        SupportMapFragment fragment = (SupportMapFragment) carte.getSupportFragmentManager().findFragmentById(R.id.mapCluster);
        // The one-element array lets the lambda store the map. map[0] is read on the next line, so
        // the callback must already have run by then.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        // The projection turns the position into screen pixels. A touch down and a touch up 50 ms
        // apart are then sent there to the map view.
        Point point = map[0].getProjection().toScreenLocation(position);
        ViewGroup vue = (ViewGroup) fragment.getView();
        long t = SystemClock.uptimeMillis();
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // The info window text is taken from the first TextView child of the map view. If there is
        // none, the method returns null.
        for (int i = 0; i < vue.getChildCount(); i++) {
            if (vue.getChildAt(i) instanceof TextView) return ((TextView) vue.getChildAt(i)).getText().toString();
        }
        return null;
    }

    private static void inserer(int statut, String nom, String prenom, String communeFamille, String deptFamille, String lien,
                                String locuteur, String langue, String communeLangue, String deptLangue, double lat, double lon, String fichier) {
        // Locale.ROOT keeps the %d digits in ASCII. The doubles go through %s, which is
        // Double.toString, so 48.3904 is written with a dot. The text values sit inside single
        // quotes, so an apostrophe in them must already be doubled.
        envoyer(String.format(java.util.Locale.ROOT, " INSERT INTO contributeur (statut_contribution, nom_responsable, prenom_responsable,"
                        + " commune_responsable, dept_responsable, situation_locuteur, nom_locuteur, langue, commune_langue,"
                        + " departement_langue, latitude_com_langue, longitude_com_langue, nom_fic_audio)"
                        + " VALUES (%d, '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %s, %s, '%s') ",
                statut, nom, prenom, communeFamille, deptFamille, lien, locuteur, langue, communeLangue, deptLangue, lat, lon, fichier));
    }

    private static void envoyer(String sql) {
        HashMap<String, String> requete = new HashMap<>();
        // Only a null answer fails. Any JSON array passes, even an empty one.
        requete.put("Requete", "\"" + sql + "\"");
        JSONArray reponse = new JSONParser().makeHttpRequest2(REQUETE, "POST", requete);
        assertTrue("le serveur de substitution ne répond pas", reponse != null);
    }

    // ---------------------------------------------------------------- réglages, liste, carte et contribution : suite

    @Test
    public void communeAvecApostropheEtSuggestionQuiNeCorrespondPlus() {
        // The apostrophe is doubled so the SQL literal holds a single one, and the button is
        // expected to show L'HOPITAL-CAMFROUT with one apostrophe.
        inserer(4, "Le Bihan", "Soizic", "BREST", "29", "Tante", "Anne Le Bihan", "Breton", "L''HOPITAL-CAMFROUT", "29", 48.3275, -4.2425, "lebihan.mp3");
        ouvrirReglages();
        Button commune = reglages.findViewById(R.id.buttonCommunedInteret);
        // This is the same random loop as in communeDInteretDistanceEtOrdre, now over five
        // communes.
        for (int essai = 0; essai < 200 && !commune.getText().toString().equals("L'HOPITAL-CAMFROUT (29)"); essai++) commune.performClick();
        assertEquals("L'HOPITAL-CAMFROUT (29)", commune.getText().toString());
        assertEquals(Arrays.asList("Le Bihan"), familles(listeOuverte(() -> barre(R.id.liste))));

        // La saisie continue au-delà de toute commune : la suggestion s'efface
        clic(R.id.idSwCommuneFamilleReg);
        EditText saisie = reglages.findViewById(R.id.editTextCommuneFamilleReg);
        TextView suggestion = reglages.findViewById(R.id.txtComSugFamReg);
        saisie.performClick();
        saisie.setText("quim");
        assertEquals("quimper", suggestion.getText().toString());
        // One extra letter matches nothing, and the suggestion becomes empty instead of keeping
        // "quimper".
        saisie.setText("quimz");
        assertEquals("", suggestion.getText().toString());
    }

    @Test
    public void barreDuLanceurDeListe() {
        // This Intent has no extras, yet the screen still starts the list right away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcouterEtAfficherLesContributionsParListe.class);
        EcouterEtAfficherLesContributionsParListe parListe = Robolectric.buildActivity(EcouterEtAfficherLesContributionsParListe.class, intent).setup().get();
        assertEquals(AfficheListeContributions.class.getName(), shadowOf(parListe).getNextStartedActivity().getComponent().getClassName());
        // De retour sur cet écran, sa barre ouvre la carte
        ((BottomNavigationView) parListe.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.carte);
        Intent versCarte = shadowOf(parListe).getNextStartedActivity();
        // The null check comes first, so a missing start fails with this message rather than a
        // NullPointerException on the next line.
        assertTrue("la barre n'a rien ouvert", versCarte != null);
        assertEquals(EcouterEtAfficherLesContributionsSurCarte.class.getName(), versCarte.getComponent().getClassName());
    }

    /** Fils de lecture des lecteurs ExoPlayer vivants : un par lecteur non libéré. */
    private static Set<Thread> lecteurs() {
        Set<Thread> fils = new HashSet<>();
        // Threads are matched by the name ExoPlayer gives its playback thread, and isAlive drops
        // threads that have already ended.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("ExoPlayer:Playback") && t.isAlive()) fils.add(t);
        return fils;
    }
}
