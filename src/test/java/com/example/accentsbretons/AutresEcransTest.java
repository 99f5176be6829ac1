/*
 * Robolectric tests that run the app's viewing and filtering screens against the server under
 * MainActivity.URL_RACINE_SITE. Each test empties the contributeur table, seeds it from LIGNES
 * through the generic SQL script, builds a screen and waits with Attente until the AsyncTasks and
 * the main looper have settled. The filtrer, resultat and listeOuverte helpers play the user's
 * choices and read back what the screen returned or opened. MainActivity's static fields carry
 * state between screens and between tests, so initialiser resets them and some tests set or swap
 * static URLs themselves. Tests that swap a URL restore it in a finally block.
 */
package com.example.accentsbretons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Modele.Marker_contributeur;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Vue.AfficheListeContributions;
import com.example.accentsbretons.Vue.Apropos;
import com.example.accentsbretons.Vue.Apropos_new;
import com.example.accentsbretons.Vue.FiltrageContrib;
import com.example.accentsbretons.Vue.FiltrageContributions;
import com.example.accentsbretons.Vue.FiltrageContributionsList;
import com.example.accentsbretons.Vue.InitLocuteur;
import com.example.accentsbretons.Vue.InitReglages;
import com.example.accentsbretons.Vue.LocalisationCommune;
import com.example.accentsbretons.Vue.MainActivity;
import com.example.accentsbretons.Vue.VoirLesContrib;
import com.example.accentsbretons.Vue.VoirLesContributionsParListe;
import com.example.accentsbretons.Vue.VoirLesContributionsSurCarte;
import com.example.accentsbretons.Vue.VoirListContrib;
import com.example.accentsbretons.Vue.test_scrollview;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.maps.android.clustering.ClusterManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Les autres écrans : à propos, carte et liste de toutes les contributions, carte
 * d'une liste donnée, filtrages, écrans de mise en page seule. Contre le serveur de substitution.
 */
@RunWith(RobolectricTestRunner.class)
public class AutresEcransTest {

    // Jeu d'essai : famille, sa commune (lat, long), locuteur, langue, commune d'apprentissage, lien, statut, fichier
    private static final String[][] LIGNES = {
        {"LE GOFF", "LANNION", "48.7326", "-3.4566", "Yann Le Goff", "Breton", "QUIMPER", "grand-mère/grand-père", "4", "lannion_01.3gp"},
        {"MORVAN", "BREST", "48.3904", "-4.4861", "Anna Morvan", "Breton", "BREST", "tante/oncle", "4", "brest_02.mp3"},
        {"PIEL", "RENNES", "48.1113", "-1.6800", "Jean Piel", "Gallo", "RENNES", "mère ou père", "4", "rennes_03.mp3"},
        {"KERBRAT", "PERROS-GUIREC", "48.8147", "-3.4392", "Loig Kerbrat", "Breton", "PERROS-GUIREC", "voisin/e", "4", "perros_04.mp3"},
        {"TANGUY", "LANNION", "48.7326", "-3.4566", "Marie Tanguy", "Breton", "LANNION", "soeur ou frère", "1", "lannion_05.mp3"},
        {"LE BRIS", "MORLAIX", "48.5775", "-3.8278", "Herve Le Bris", "Breton", "MORLAIX", "autre parent", "4", "morlaix_06.mp3"},
    };
    /**
     * Row indexes into LIGNES, used by inserer and contributeur; they must stay in step with the
     * order of the rows above.
     */
    private static final int LE_GOFF = 0, MORVAN = 1, PIEL = 2, KERBRAT = 3, TANGUY = 4, LE_BRIS = 5;

    /**
     * Script that runs the raw SQL sent as its "Requete" parameter; requete uses it to wipe and
     * seed the table behind every screen under test.
     */
    private static final String REQUETE = MainActivity.URL_RACINE_SITE + "requete_tres_generale.php";
    /**
     * Prefix that the screens put before an audio file name; contributeur and the playlist checks
     * build expected addresses from it.
     */
    private static final String FICHIERS = MainActivity.URL_REP_FIC_TEMOIGNAGE;

    /**
     * Runs before every test, so each one sees only the rows it inserts itself.
     */
    @Before
    public void initialiser() {
        // No WHERE clause, so every row left by an earlier test is removed.
        requete(" DELETE FROM contributeur ");
        // État gardé par MainActivity entre deux écrans (et entre deux tests de la même JVM)
        MainActivity.bPremierVisualContributions = true;
        MainActivity.bAvecEcouteEchantillon = false;
        MainActivity.bAvecEcoutePlaylist = true;
        // filtrer waits for nLienFamLoc to equal the chosen spinner index, so it must start from a
        // known value; with index 2 the wait cannot pass before the screen reports the choice.
        MainActivity.nChoixVisualContrib = 0;
        MainActivity.nLienFamLoc = 0;
        // The map screens need this permission to go on;
        // cartes_seFermentSansPermissionDeLocalisation denies it again for its own case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ---------------------------------------------------------------- à propos

    @Test
    public void aPropos_statistiquesAidesEtPageWeb() {
        // Both statics are read when Apropos builds its texts, so they must be set before
        // buildActivity.
        MainActivity.nStatsNbCommunesParticipantes = 12;
        MainActivity.nbContribPourCetteFamille = 3;
        // setup() drives the screen through create, start and resume, so its views are filled when
        // the assertions run.
        Apropos apropos = Robolectric.buildActivity(Apropos.class, new Intent()).setup().get();

        assertEquals("Communes participantes : 12", texte(apropos, R.id.txtStatsCommunesParticipantes));
        assertEquals("Contributions de votre famille : 3", texte(apropos, R.id.txtNbContribs));
        // Both about screens must carry the same two help texts; assertAides checks only that the
        // key phrases are present.
        assertAides(apropos);
        assertEquals("https://meteofrance.com/previsions-meteo-france/bretagne/5",
                shadowOf((WebView) apropos.findViewById(R.id.webview)).getLastLoadedUrl());

        // Apropos_new is checked for its help texts only.
        assertAides(Robolectric.buildActivity(Apropos_new.class, new Intent()).setup().get());
    }

    /**
     * Fails unless the two help views of the given screen contain the phrases naming the record
     * and view buttons.
     */
    private static void assertAides(Activity ecran) {
        assertTrue(texte(ecran, R.id.txtAideEnregistrement).contains("cliquant sur le bouton POUR ENREGISTRER UNE CONTRIBUTION"));
        assertTrue(texte(ecran, R.id.txtAideVisualisation).contains("cliquant sur le bouton VOIR LES CONTRIBUTIONS"));
    }

    // ---------------------------------------------------------------- carte de toutes les contributions

    @Test
    public void voirLesContrib_famillesEnClustersFenetreEtEcoute() throws Exception {
        // TANGUY has status 1 while LE GOFF and MORVAN have 4, so the map is expected to leave
        // TANGUY out.
        inserer(LE_GOFF, MORVAN, TANGUY);
        VoirLesContrib carte = Robolectric.buildActivity(VoirLesContrib.class, new Intent()).setup().get();
        // Waits for the first read of the contributions and for the markers it posts, so that the
        // snapshot taken next holds that first set.
        Attente.serveur();
        // Ce qu'a posé le premier affichage de la carte : le menu doit en refaire les marqueurs
        List<Marker_contributeur> avant = new ArrayList<>(gestionnaire(carte).getAlgorithm().getItems());

        // Menu « Familles » de la barre d'outils
        Toolbar barre = carte.findViewById(R.id.toolbarmapscluster2);
        // The toolbar menu is filled after setup, so the item is awaited before it is triggered.
        Attente.condition(() -> barre.getMenu().findItem(R.id.vis_famille) != null);
        // performIdentifierAction returns true only when the menu item was found and handled.
        assertTrue(barre.getMenu().performIdentifierAction(R.id.vis_famille, 0));
        assertTrue(barre.getMenu().findItem(R.id.vis_famille).isChecked());

        // Les contributions validées (pas celle en attente) sont posées sur la carte
        List<Marker> marqueurs = marqueursRendus(carte, avant);
        // marqueursRendus ignores the items captured in avant, so these markers must come from the
        // rebuild done by the menu action.
        assertEquals(new HashSet<>(Arrays.asList("LE GOFF", "MORVAN")), familles(marqueurs));

        // Un toucher sur le marqueur de LANNION ouvre sa fenêtre d'info et montre le bouton d'écoute
        Marker lannion = marqueurs.stream().filter(m -> "LE GOFF".equals(((Marker_contributeur) m.getTag()).getNomFamille())).findFirst().get();
        // A real down and up at the marker's screen point, so the map's own click handling opens
        // the info window.
        View fenetre = toucher(carte, R.id.mapCluster2, lannion);
        assertEquals("Famille: LE GOFF", texte(fenetre, R.id.tv_nom_resp));
        assertEquals("Commune: LANNION", texte(fenetre, R.id.tv_com_resp));
        assertEquals("Locuteur: Yann Le Goff", texte(fenetre, R.id.tv_nom_loc));
        assertEquals("Commune: QUIMPER", texte(fenetre, R.id.tv_com_locut));
        // The listen button is shown once a marker has been chosen.
        TextView ecouter = carte.findViewById(R.id.btnEcouterTemoign2);
        assertEquals(View.VISIBLE, ecouter.getVisibility());
        assertEquals("Ecouter", ecouter.getText().toString());

        // Le bouton d'écoute joue ce fichier (3gp devenu mp3 sur le site)
        ecouter.performClick();
        // The row stores lannion_01.3gp, but the screen plays the .mp3 name under FICHIERS, and
        // the player holds that single item.
        assertEquals(Arrays.asList(FICHIERS + "lannion_01.mp3"), fichiers(carte, R.id.player_control_view2));
        // The button label switches to the stop wording while playing.
        assertEquals("Arrêter", ecouter.getText().toString());
    }

    // ---------------------------------------------------------------- liste de toutes les contributions

    @Test
    public void voirListContrib_listeToutesLesContributions() {
        // Unlike the map, the list keeps TANGUY even though its status is 1.
        inserer(LE_GOFF, TANGUY);
        VoirListContrib liste = Robolectric.buildActivity(VoirListContrib.class, new Intent()).setup().get();
        ListView vue = liste.findViewById(R.id.listView);
        // The adapter is set only after the read finishes, so its presence marks the end of
        // loading.
        Attente.condition(() -> vue.getAdapter() != null);

        // Rows are numbered from 1 in insertion order, with family and speaker on the first line
        // and language, commune and link on the second.
        assertEquals(Arrays.asList(
                "1 - Famille : LE GOFF, Locuteur : Yann Le Goff\nBreton - QUIMPER - grand-mère/grand-père",
                "2 - Famille : TANGUY, Locuteur : Marie Tanguy\nBreton - LANNION - soeur ou frère"),
                lignes(vue));
    }

    // ---------------------------------------------------------------- carte d'une liste

    @Test
    public void voirLesContributionsSurCarte_listeEnClustersPlaylistEtBarre() throws Exception {
        // KERBRAT sans coordonnées de commune : pas de marqueur, mais écouté dans la playlist
        Contributeur sansCoordonnees = contributeur(KERBRAT);
        // Zero latitude and longitude mark a commune without coordinates, which gets no marker.
        sansCoordonnees.setfLatComResp(0);
        sansCoordonnees.setfLongComResp(0);
        // The list travels as a serializable extra under "liste_contrib", in this order.
        ArrayList<Contributeur> donnee = new ArrayList<>(Arrays.asList(contributeur(LE_GOFF), contributeur(PIEL), sansCoordonnees));
        Intent intent = new Intent().putExtra("liste_contrib", donnee);
        // The controller is kept so the screen can be recreated further down.
        ActivityController<VoirLesContributionsSurCarte> controleur = Robolectric.buildActivity(VoirLesContributionsSurCarte.class, intent).setup();
        VoirLesContributionsSurCarte carte = controleur.get();

        // An empty avant means every item handed to the cluster manager counts.
        assertEquals(new HashSet<>(Arrays.asList("LE GOFF", "PIEL")), familles(marqueursRendus(carte, Collections.emptyList())));
        // The playlist keeps the input order and includes KERBRAT even though it has no marker.
        assertEquals(Arrays.asList(FICHIERS + "lannion_01.mp3", FICHIERS + "rennes_03.mp3", FICHIERS + "perros_04.mp3"), fichiers(carte, R.id.player_control_viewc));
        // The info line describes the first contribution of the list, LE GOFF.
        assertEquals("LE GOFF(LANNION),Yann Le Goff(QUIMPER),A la naissance", texte(carte, R.id.txtInfosTemoignagec));

        // Rotation : le lecteur de l'écran détruit est libéré (son fil de lecture s'arrête)
        Thread lecture = ((ExoPlayer) ((PlayerControlView) carte.findViewById(R.id.player_control_viewc)).getPlayer()).getPlaybackLooper().getThread();
        // recreate destroys the screen and builds a new one, whose player must replace the
        // released one.
        controleur.recreate();
        // Once its player is released, the playback thread of the old screen stops.
        Attente.condition(() -> !lecture.isAlive());
        // The old reference points at the destroyed screen, so the new instance is taken from the
        // controller.
        carte = controleur.get();

        // Barre du bas
        BottomNavigationView barre = carte.findViewById(R.id.bottomNavigationView);
        // Each bottom item starts its own screen; ouvert consumes the started intent so that the
        // next check sees only the next one.
        barre.setSelectedItemId(R.id.carte);
        ouvert(carte, VoirLesContrib.class);
        // Opening the full map leaves this screen running.
        assertFalse(carte.isFinishing());
        barre.setSelectedItemId(R.id.liste);
        ouvert(carte, FiltrageContributionsList.class);
        barre.setSelectedItemId(R.id.param);
        ouvert(carte, InitReglages.class);
        barre.setSelectedItemId(R.id.aide);
        ouvert(carte, Apropos.class);
        // After the four selections the screen is finishing, while the check above shows that the
        // map item alone did not close it.
        assertTrue(carte.isFinishing());
    }

    // ---------------------------------------------------------------- filtrage

    @Test
    public void filtrageContributions_chaqueCritereRendSaListe() {
        // Each filtrer call builds a fresh filtering screen over the same three rows.
        inserer(LE_GOFF, MORVAN, PIEL);
        // Nom de famille, filtré par le serveur sans tenir compte de la casse
        assertEquals(Arrays.asList("LE GOFF"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnFamille, "le goff", null, -1)));
        // Matching on the speaker's name in capitals finds Jean Piel.
        assertEquals(Arrays.asList("PIEL"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnNomLocuteur, "JEAN PIEL", null, -1)));
        // Communes choisies sur la carte
        assertEquals(Arrays.asList("MORVAN"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnComFamille, null, "BREST", -1)));
        // QUIMPER is where LE GOFF's speaker learned the language, not the family's commune, so
        // this criterion searches the learning commune.
        assertEquals(Arrays.asList("LE GOFF"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnComLocuteur, null, "QUIMPER", -1)));
        // Lien locuteur-famille choisi dans la liste déroulante : « mère ou père »
        assertEquals(Arrays.asList("PIEL"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnLienLocuteurFamille, null, null, 2)));
    }

    /**
     * Uses all six rows so that both the status and the distance limits have something to exclude.
     */
    @Test
    public void filtrageContributions_secteurEtDistanceNeGardentQueLesValideesProches() {
        inserer(LE_GOFF, MORVAN, PIEL, KERBRAT, TANGUY, LE_BRIS);
        // Secteur de 30 km autour de LANNION : pas TANGUY (en attente), pas LE BRIS (MORLAIX, 32 km)
        assertEquals(Arrays.asList("LE GOFF", "KERBRAT"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnSecteurGeo, null, "LANNION", -1)));
        // 20 km autour de ma position (RENNES)
        MainActivity.fLatDeMaPosition = 48.1113f;
        MainActivity.fLongDeMaPosition = -1.68f;
        // Only RENNES lies within 20 km of the position set above, so PIEL is the single match.
        assertEquals(Arrays.asList("PIEL"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnDistanceKm, "20", null, -1)));
    }

    // ---------------------------------------------------------------- filtrage en liste

    @Test
    public void filtrageContributionsList_ouvreLaListeDesContributionsChoisies() {
        inserer(LE_GOFF, MORVAN, PIEL);
        // The family name typed in mixed case still finds MORVAN.
        Intent liste = listeOuverte(filtrer(FiltrageContributionsList.class, R.id.rdbtnFamille, "Morvan", null, -1));
        // The intent opened by the filtering screen is enough to build the list screen with the
        // filtered rows.
        AfficheListeContributions ecran = Robolectric.buildActivity(AfficheListeContributions.class, liste).setup().get();
        assertEquals(Arrays.asList("1 - Famille : MORVAN, Locuteur : Anna Morvan\nBreton - BREST - tante/oncle"),
                lignes(ecran.findViewById(R.id.listViewContribSelection)));

        // Les choix de langue propres à cet écran
        assertEquals(Arrays.asList("LE GOFF", "MORVAN"), familles(listeOuverte(filtrer(FiltrageContributionsList.class, R.id.rdbtnBreton, null, null, -1)), "liste_contrib"));
        // The Gallo choice keeps only PIEL, the one row whose language is Gallo.
        assertEquals(Arrays.asList("PIEL"), familles(listeOuverte(filtrer(FiltrageContributionsList.class, R.id.rdbtnGallo, null, null, -1)), "liste_contrib"));
    }

    // ---------------------------------------------------------------- filtrages : refus

    @Test
    public void filtrages_valeurVideRefusee() {
        // Both filtering screens share view ids and the same refusal rules, so one loop checks
        // both.
        for (Class<? extends AppCompatActivity> classe : Arrays.asList(FiltrageContributions.class, FiltrageContributionsList.class)) {
            // Nom de famille vide
            ShadowToast.reset();
            // With saisie null the text field stays empty and the validation is refused.
            assertRefus(filtrer(classe, R.id.rdbtnFamille, null, null, -1));
            // Commune : la carte quittée sans valider ne rend pas de commune
            AppCompatActivity filtrage = Robolectric.buildActivity(classe, new Intent()).setup().get();
            filtrage.findViewById(R.id.rdbtnComFamille).performClick();
            filtrage.findViewById(R.id.btnLocaliseCommune).performClick();
            // A cancelled return with no data leaves the screen without a commune.
            shadowOf(filtrage).receiveResult(ouvert(filtrage, LocalisationCommune.class), Activity.RESULT_CANCELED, null);
            ShadowToast.reset();
            // Validating with no commune chosen must be refused like an empty name.
            filtrage.findViewById(R.id.imgValidReglages).performClick();
            assertRefus(filtrage);
        }
    }

    /**
     * A refusal shows the uninitialised-parameter toast, keeps the screen open and starts nothing.
     */
    private static void assertRefus(Activity filtrage) {
        assertEquals("Paramètre pas initialisé", ShadowToast.getTextOfLatestToast());
        assertFalse(filtrage.isFinishing());
        assertNull(shadowOf(filtrage).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- cartes : refus

    @Test
    public void cartes_seFermentSansPermissionDeLocalisation() {
        // Denied at system level, so the screen must ask and then act on the answer given below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // VoirLesContrib demande la permission et attend la réponse, au centre de la Bretagne ; un refus la ferme
        for (int reponse : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            // A fresh screen is built for each answer, so the granted case cannot leak into the
            // denied one.
            VoirLesContrib carte = Robolectric.buildActivity(VoirLesContrib.class, new Intent()).setup().get();
            assertFalse(carte.isFinishing());
            // Before any location fix, the position is set to this point in central Brittany; a
            // delta of 0 requires the exact float.
            assertEquals(48.187F, MainActivity.fLatDeMaPosition, 0);
            ShadowActivity.PermissionsRequest demande = shadowOf(carte).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(demande.requestedPermissions));
            // The callback is invoked by hand with the request code recorded by the shadow, as the
            // system would return it.
            carte.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[] {reponse});
            // Only the denied answer closes the screen.
            assertEquals(reponse == PackageManager.PERMISSION_DENIED, carte.isFinishing());
        }
        Intent intent = new Intent().putExtra("liste_contrib", new ArrayList<>(Arrays.asList(contributeur(PIEL))));
        // VoirLesContributionsSurCarte does not wait for an answer: without the permission it is
        // already finishing after setup.
        assertTrue(Robolectric.buildActivity(VoirLesContributionsSurCarte.class, intent).setup().get().isFinishing());
    }

    // ---------------------------------------------------------------- écrans de mise en page seule

    @Test
    public void ecransDeMiseEnPage_ouvrentLeurFormulaire() {
        // These screens are checked only for their layout and, for test_scrollview, for the
        // commune button.
        FiltrageContrib filtrage = Robolectric.buildActivity(FiltrageContrib.class, new Intent()).setup().get();
        assertEquals("celles d'une famille participante", texte(filtrage, R.id.rdbtnFamille));
        VoirLesContributionsParListe parListe = Robolectric.buildActivity(VoirLesContributionsParListe.class, new Intent()).setup().get();
        assertTrue(parListe.findViewById(R.id.listView) instanceof ListView);

        test_scrollview formulaire = Robolectric.buildActivity(test_scrollview.class, new Intent()).setup().get();
        // The family criterion is checked by default when the form opens.
        assertTrue(((RadioButton) formulaire.findViewById(R.id.rdbtnFamille)).isChecked());
        formulaire.findViewById(R.id.btnLocaliseCommune).performClick();
        ouvert(formulaire, LocalisationCommune.class);
    }

    // ---------------------------------------------------------------- outils

    /** Ouvre l'écran de filtrage, choisit le critère et sa valeur comme l'utilisateur, puis valide. */
    private static Activity filtrer(Class<? extends AppCompatActivity> classe, int critere, String saisie, String communeCarte, int lien) {
        // Returns right after the validation click without waiting; callers wait for the result,
        // the opened list or the refusal they expect.
        AppCompatActivity ecran = Robolectric.buildActivity(classe, new Intent()).setup().get();
        // The criterion is a radio button, chosen before the value is typed.
        ecran.findViewById(critere).performClick();
        if (saisie != null) {
            ((EditText) ecran.findViewById(R.id.editTextValeurParametre)).setText(saisie);
        }
        if (communeCarte != null) {
            ecran.findViewById(R.id.btnLocaliseCommune).performClick();
            // The commune map must be the screen started by the button; its intent is then used as
            // the request being answered.
            Intent demande = ouvert(ecran, LocalisationCommune.class);
            // Retour de LocalisationCommune : code 1 et nom de la commune
            shadowOf(ecran).receiveResult(demande, 1, new Intent().putExtra(InitLocuteur.EXTRA_MESSAGE, communeCarte));
            // The label shows the commune name followed by two spaces and an opening parenthesis;
            // the rest of the label is not checked.
            assertTrue(texte(ecran, R.id.txtComLocalise).startsWith(communeCarte + "  ( "));
        }
        // A negative lien means no spinner choice; 0 and above are spinner positions.
        if (lien >= 0) {
            ((Spinner) ecran.findViewById(R.id.spinnerLienLocuteurFamille)).setSelection(lien);
            Attente.condition(() -> MainActivity.nLienFamLoc == lien); // choix annoncé à la mise en page
        }
        // Validation may start a server request, so the result is read later by resultat or
        // listeOuverte.
        ecran.findViewById(R.id.imgValidReglages).performClick();
        return ecran;
    }

    /** L'écran que l'application vient de lancer, de cette classe. */
    private static Intent ouvert(Activity ecran, Class<?> classe) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row check two
        // successive launches.
        Intent intent = shadowOf(ecran).getNextStartedActivity();
        // Expects a screen to have been started; with none the intent is null and this line fails.
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Familles de la liste rendue par FiltrageContributions (code 1). */
    private static List<String> resultat(Activity filtrage) {
        // The filtering screen finishes once its search has returned a list.
        Attente.condition(filtrage::isFinishing);
        // Result code 1 is the success code the filtering screen sets with its list.
        assertEquals(1, shadowOf(filtrage).getResultCode());
        return familles(shadowOf(filtrage).getResultIntent(), FiltrageContributions.EXTRA_MESSAGE);
    }

    /** L'écran de liste ouvert par FiltrageContributionsList (quand sa requête a abouti). */
    private static Intent listeOuverte(Activity filtrage) {
        // peekNextStartedActivity leaves the intent in place, so ouvert can still take it once it
        // appears.
        Attente.condition(() -> shadowOf(filtrage).peekNextStartedActivity() != null);
        return ouvert(filtrage, AfficheListeContributions.class);
    }

    @SuppressWarnings("unchecked")
    private static List<String> familles(Intent intent, String cle) {
        // The extra holds a serializable list of Contributeur; the family names come back in that
        // list's order.
        return ((List<Contributeur>) intent.getSerializableExtra(cle)).stream().map(Contributeur::getStrNameResp).collect(Collectors.toList());
    }

    /**
     * A set, because markers come back in no fixed order.
     */
    private static HashSet<String> familles(List<Marker> marqueurs) {
        return marqueurs.stream().map(m -> ((Marker_contributeur) m.getTag()).getNomFamille()).collect(Collectors.toCollection(HashSet::new));
    }

    @SuppressWarnings("unchecked")
    private static ClusterManager<Marker_contributeur> gestionnaire(Activity carte) throws Exception {
        // Reads the screen's private clusterManager field by reflection, so every map screen
        // passed here must declare a field with that name.
        Field champ = carte.getClass().getDeclaredField("clusterManager");
        champ.setAccessible(true);
        return (ClusterManager<Marker_contributeur>) champ.get(carte);
    }

    /**
     * Attend que la carte porte un marqueur pour chacune des contributions remises au regroupement
     * (aucune de celles d'avant), et rend ces marqueurs.
     */
    private static List<Marker> marqueursRendus(Activity carte, List<Marker_contributeur> avant) throws Exception {
        ClusterManager<Marker_contributeur> regroupement = gestionnaire(carte);
        Attente.condition(() -> {
            // Items handed to the cluster manager, which must be non-empty and share none with
            // avant, so a rebuild is seen and not the earlier set.
            HashSet<Object> attendus = new HashSet<>(regroupement.getAlgorithm().getItems());
            // The condition also needs the tags of the drawn markers to equal those items, so
            // rendering has caught up with clustering.
            return !attendus.isEmpty() && Collections.disjoint(attendus, avant)
                    && attendus.equals(regroupement.getMarkerCollection().getMarkers().stream().map(Marker::getTag).collect(Collectors.toSet()));
        });
        // Called once the condition holds, so the list matches the expected items one to one.
        return new ArrayList<>(regroupement.getMarkerCollection().getMarkers());
    }

    /** Toucher du doigt la carte au point du marqueur ; rend la fenêtre d'info affichée. */
    private static View toucher(AppCompatActivity ecran, int idCarte, Marker marqueur) {
        // The map fragment is looked up by the id of its container in the screen's layout.
        SupportMapFragment fragment = (SupportMapFragment) ecran.getSupportFragmentManager().findFragmentById(idCarte);
        GoogleMap[] carte = new GoogleMap[1];
        // The next line reads carte[0] straight away, so the callback must have run during this
        // call on a map that is already ready.
        fragment.getMapAsync(c -> carte[0] = c);
        // Converts the marker's latitude and longitude into pixel coordinates inside the map view.
        android.graphics.Point p = carte[0].getProjection().toScreenLocation(marqueur.getPosition());
        ViewGroup vue = (ViewGroup) fragment.getView();
        long t = SystemClock.uptimeMillis();
        // Down at time t and up 50 ms later at the same point make a tap, not a drag.
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // The test takes the map view's single child, once it appears, as the info window that was
        // opened.
        Attente.condition(() -> vue.getChildCount() == 1);
        return vue.getChildAt(0);
    }

    /** Adresses des fichiers que tient le lecteur de la vue de contrôle. */
    private static List<String> fichiers(Activity ecran, int idControle) {
        // The control view exposes the player the screen attached to it.
        Player lecteur = ((PlayerControlView) ecran.findViewById(idControle)).getPlayer();
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < lecteur.getMediaItemCount(); i++) {
            // Each item's local configuration carries the address it was built from.
            uris.add(lecteur.getMediaItemAt(i).localConfiguration.uri.toString());
        }
        return uris;
    }

    /** Textes affichés par les lignes d'une liste. */
    private static List<String> lignes(ListView liste) {
        // The adapter is asked directly, so rows are read even when they are off screen.
        Adapter adaptateur = liste.getAdapter();
        List<String> textes = new ArrayList<>();
        for (int i = 0; i < adaptateur.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time; rows are expected to
            // be TextViews.
            textes.add(((TextView) adaptateur.getView(i, null, liste)).getText().toString());
        }
        return textes;
    }

    /**
     * Text of a TextView looked up in the whole screen; the View overload below looks in one view,
     * such as an info window.
     */
    private static String texte(Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    private static String texte(View vue, int id) {
        return ((TextView) vue.findViewById(id)).getText().toString();
    }

    /** La contribution telle que la lisent les écrans (fichier sur le site, en mp3). */
    private static Contributeur contributeur(int n) {
        String[] l = LIGNES[n];
        Contributeur c = new Contributeur();
        c.setStrNameResp(l[0]);
        c.setStrCommuneResp(l[1]);
        c.setfLatComResp(Float.parseFloat(l[2]));
        c.setfLongComResp(Float.parseFloat(l[3]));
        c.setStrNameLoc(l[4]);
        c.setStrLangue(l[5]);
        c.setStrCommuneAppLangue(l[6]);
        c.setStrSituationLoc(l[7]);
        c.setnStatutContribution(Integer.parseInt(l[8]));
        // Every "3gp" in the name becomes "mp3", so lannion_01.3gp gives FICHIERS +
        // "lannion_01.mp3"; other names only gain the prefix.
        c.setStrNomFichierAudio(FICHIERS + l[9].replace("3gp", "mp3"));
        return c;
    }

    /** Ajoute ces contributions dans la table du serveur, par la requête SQL de l'appli. */
    private static void inserer(int... numeros) {
        for (int n : numeros) {
            String[] l = LIGNES[n];
            // Columns 4 to 7 are joined with "', '" between them, so together with the quotes
            // around them they become four quoted values.
            requete(" INSERT INTO contributeur (nom_responsable, commune_responsable, latitude_com_resp, longitude_com_resp,"
                    + " nom_locuteur, langue, commune_langue, situation_locuteur, statut_contribution, nom_fic_audio) VALUES ('"
                    + l[0] + "', '" + l[1] + "', " + l[2] + ", " + l[3] + ", '" + String.join("', '", Arrays.copyOfRange(l, 4, 8))
                    + "', " + l[8] + ", '" + l[9] + "') ");
        }
    }

    /**
     * Sends the SQL wrapped in double quotes as the "Requete" form field; the answer is dropped.
     */
    private static void requete(String sql) {
        HashMap<String, String> parametres = new HashMap<>();
        parametres.put("Requete", "\"" + sql + "\"");
        // If the connection fails, JSONParser prints the error and the parse of the empty answer
        // returns null, so the test is not stopped here.
        new JSONParser().makeHttpRequest2(REQUETE, "POST", parametres);
    }

    // ---------------------------------------------------------------- liste de toutes les contributions (progression, âge, fichier vide, erreur)

    @Test
    public void voirListContrib_progressionAgeFichierVideEtErreur() {
        inserer(LE_GOFF, TANGUY);
        // TANGUY gets an age value and an empty file name, to check how the list reads both.
        requete(" UPDATE contributeur SET age_apprentissage = 2, nom_fic_audio = '' WHERE nom_responsable = 'TANGUY' ");
        VoirListContrib liste = Robolectric.buildActivity(VoirListContrib.class, new Intent()).setup().get();
        // Taken right after setup, while the read is still running, so the latest dialog is the
        // loading one.
        Dialog progression = ShadowDialog.getLatestDialog();
        assertTrue(progression instanceof ProgressDialog);
        ListView vue = liste.findViewById(R.id.listView);
        Attente.condition(() -> vue.getAdapter() != null);
        // The loading dialog is closed once the list is filled.
        assertFalse(progression.isShowing());
        // The second row is TANGUY, inserted second.
        Contributeur tanguy = (Contributeur) vue.getAdapter().getItem(1);
        assertEquals(2, tanguy.getnAgeApprentissage());
        // An empty file name leaves only the FICHIERS prefix.
        assertEquals(FICHIERS, tanguy.getStrNomFichierAudio());
        // A read that succeeds shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // Réponse du serveur illisible (script absent) : liste vide et erreur annoncée
        String adresse = VoirListContrib.URL_READ_CONTRIBUTION;
        // The URL is a mutable static read by the screen, so it is swapped here and restored in
        // finally for later tests.
        VoirListContrib.URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "absent.php";
        try {
            VoirListContrib enErreur = Robolectric.buildActivity(VoirListContrib.class, new Intent()).setup().get();
            Attente.serveur();
            // The list is still set up, with no rows, when the answer cannot be read.
            assertEquals(0, ((ListView) enErreur.findViewById(R.id.listView)).getAdapter().getCount());
            assertEquals("Erreur de lecture des contributions sur le serveur", ShadowToast.getTextOfLatestToast());
        } finally {
            VoirListContrib.URL_READ_CONTRIBUTION = adresse;
        }
    }

    // ---------------------------------------------------------------- filtrages : saisies, relances et réponses du serveur

    @Test
    public void filtrages_distanceNonNumeriqueRefuseeVirguleAcceptee() {
        // Three rows with the position in RENNES, so a valid distance of about 20 km keeps only
        // PIEL.
        inserer(LE_GOFF, MORVAN, PIEL);
        MainActivity.fLatDeMaPosition = 48.1113f; // ma position : RENNES
        MainActivity.fLongDeMaPosition = -1.68f;
        for (Class<? extends AppCompatActivity> classe : Arrays.asList(FiltrageContributions.class, FiltrageContributionsList.class)) {
            ShadowToast.reset();
            // A distance in words is refused before any request is sent.
            Activity filtrage = filtrer(classe, R.id.rdbtnDistanceKm, "vingt", null, -1);
            assertEquals("Distance pas numérique", ShadowToast.getTextOfLatestToast());
            assertFalse(filtrage.isFinishing());
            assertNull(shadowOf(filtrage).getNextStartedActivity());
        }
        // A comma is taken as the decimal separator, so "20,5" means 20.5 km and still finds PIEL.
        assertEquals(Arrays.asList("PIEL"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnDistanceKm, "20,5", null, -1)));
        Activity liste = filtrer(FiltrageContributionsList.class, R.id.rdbtnDistanceKm, "20,5", null, -1);
        assertEquals(Arrays.asList("PIEL"), familles(listeOuverte(liste), "liste_contrib"));
        // De retour sur le même écran, une langue après la distance
        Attente.serveur();
        // The same list screen, after it has opened a list, can search again with a language
        // criterion.
        liste.findViewById(R.id.rdbtnBreton).performClick();
        liste.findViewById(R.id.imgValidReglages).performClick();
        assertEquals(Arrays.asList("LE GOFF", "MORVAN"), familles(listeOuverte(liste), "liste_contrib"));
    }

    @Test
    public void filtrages_progressionPuisReponseIllisibleSignalee() {
        // Both screens keep their read address in a static, so both are saved for the finally
        // block.
        String lecture = FiltrageContributions.URL_READ_CONTRIBUTION, lectureListe = FiltrageContributionsList.URL_READ_CONTRIBUTION;
        // Le serveur répond une page d'erreur (404) au lieu du tableau JSON
        FiltrageContributions.URL_READ_CONTRIBUTION = FiltrageContributionsList.URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "absent.php";
        try {
            for (Class<? extends AppCompatActivity> classe : Arrays.asList(FiltrageContributions.class, FiltrageContributionsList.class)) {
                ShadowToast.reset();
                // filtrer returns just after validation, so the loading dialog is checked while
                // the request is still running.
                Activity filtrage = filtrer(classe, R.id.rdbtnFamille, "Morvan", null, -1);
                android.app.Dialog progression = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                assertTrue(progression instanceof android.app.ProgressDialog && progression.isShowing());
                // Waits for the failing request and its follow-up on the main loop.
                Attente.serveur();
                assertFalse(progression.isShowing());
                assertEquals("Erreur de lecture des contributions sur le serveur", ShadowToast.getTextOfLatestToast());
                // On a read error the screen stays open and starts nothing.
                assertFalse(filtrage.isFinishing());
                assertNull(shadowOf(filtrage).getNextStartedActivity());
            }
        } finally {
            FiltrageContributions.URL_READ_CONTRIBUTION = lecture;
            FiltrageContributionsList.URL_READ_CONTRIBUTION = lectureListe;
        }
    }

    @Test
    public void filtrages_secondeValidationPendantLaRechercheIgnoree() {
        inserer(LE_GOFF, MORVAN, PIEL);
        Activity filtrage = filtrer(FiltrageContributions.class, R.id.rdbtnFamille, "Morvan", null, -1);
        // A second validation while the first search is still running must not start another
        // search.
        filtrage.findViewById(R.id.imgValidReglages).performClick();
        Attente.serveur();
        // One result with one MORVAN means the extra click had no effect.
        assertEquals(Arrays.asList("MORVAN"), resultat(filtrage));
        Activity liste = filtrer(FiltrageContributionsList.class, R.id.rdbtnFamille, "Morvan", null, -1);
        liste.findViewById(R.id.imgValidReglages).performClick();
        Attente.serveur();
        assertEquals(Arrays.asList("MORVAN"), familles(listeOuverte(liste), "liste_contrib"));
        // Only one list screen was opened; listeOuverte consumed it, so nothing is left.
        assertNull(shadowOf(liste).getNextStartedActivity());
    }

    @Test
    public void filtrages_communeRestaureeRecherchee() {
        inserer(LE_GOFF, MORVAN, PIEL);
        // This first search is what leaves the chosen commune for the screens opened next.
        assertEquals(Arrays.asList("MORVAN"), resultat(filtrer(FiltrageContributions.class, R.id.rdbtnComFamille, null, "BREST", -1)));
        // Les écrans rouverts montrent la commune choisie : valider la recherche à nouveau
        Activity filtrage = Robolectric.buildActivity(FiltrageContributions.class, new Intent()).setup().get();
        // Validating straight away works because the reopened screen already holds BREST.
        filtrage.findViewById(R.id.imgValidReglages).performClick();
        assertEquals(Arrays.asList("MORVAN"), resultat(filtrage));
        Activity liste = Robolectric.buildActivity(FiltrageContributionsList.class, new Intent()).setup().get();
        // The reopened list screen shows the commune name alone, without the suffix written after
        // a choice on the map.
        assertEquals("BREST", texte(liste, R.id.txtComLocalise));
        liste.findViewById(R.id.imgValidReglages).performClick();
        assertEquals(Arrays.asList("MORVAN"), familles(listeOuverte(liste), "liste_contrib"));
    }

    // ---------------------------------------------------------------- carte de toutes les contributions (suite)

    @Test
    public void voirLesContrib_lectureLenteMontreeEnCoursPuisPoseeSurLaCarte() throws Exception {
        inserer(LE_GOFF, MORVAN);
        // Réseau lent : la lecture des contributions ne finit qu'après l'affichage de la carte
        CountDownLatch reseau = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { reseau.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        VoirLesContrib carte;
        Dialog progression;
        try {
            carte = Robolectric.buildActivity(VoirLesContrib.class, new Intent()).setup().get();
            // Taken while the read is still blocked, so the loading dialog must be showing.
            progression = ShadowDialog.getLatestDialog();
        } finally {
            // Opened in finally, so the executor is freed even if building the screen fails.
            reseau.countDown();
        }
        assertTrue(progression instanceof ProgressDialog && progression.isShowing());
        Attente.serveur();
        assertFalse(progression.isShowing());
        assertEquals(new HashSet<>(Arrays.asList("LE GOFF", "MORVAN")), familles(marqueursRendus(carte, Collections.emptyList())));
    }

    @Test
    public void voirLesContrib_fichierSansNomPoseEtCoordonneesNullesEcartees() throws Exception {
        inserer(LE_GOFF);
        // ROLLAND has an empty file name but valid coordinates; QUERE has coordinates 0 and 0 and
        // no commune.
        requete(" INSERT INTO contributeur (nom_responsable, commune_responsable, latitude_com_resp, longitude_com_resp, statut_contribution, nom_fic_audio)"
                + " VALUES ('ROLLAND', 'BREST', 48.3904, -4.4861, 4, ''), ('QUERE', '', 0, 0, 4, 'quere_07.mp3') ");
        VoirLesContrib carte = Robolectric.buildActivity(VoirLesContrib.class, new Intent()).setup().get();
        Attente.serveur();
        // The empty file name does not keep ROLLAND off the map, while QUERE's zero coordinates
        // do.
        assertEquals(new HashSet<>(Arrays.asList("LE GOFF", "ROLLAND")), familles(marqueursRendus(carte, Collections.emptyList())));
    }

    @Test
    public void voirLesContrib_reponseQuiNEstPasUneListeSignalee() {
        String adresse = VoirLesContrib.URL_READ_CONTRIBUTION;
        // Le serveur répond par un objet au lieu de la liste des contributions
        VoirLesContrib.URL_READ_CONTRIBUTION = MainActivity.URL_RACINE_SITE + "get_nb_contrib_pour_identifiant.php";
        try {
            // The controller is not kept; only the toast after the read is checked.
            Robolectric.buildActivity(VoirLesContrib.class, new Intent()).setup();
            Attente.serveur();
            assertEquals("Erreur de lecture des contributions sur le serveur", ShadowToast.getTextOfLatestToast());
        } finally {
            VoirLesContrib.URL_READ_CONTRIBUTION = adresse;
        }
    }

    @Test
    public void voirLesContrib_ecouteArreteePuisRelanceeEtLecteurLibereEnQuittant() throws Exception {
        inserer(LE_GOFF, MORVAN);
        ActivityController<VoirLesContrib> ecran = Robolectric.buildActivity(VoirLesContrib.class, new Intent()).setup();
        VoirLesContrib carte = ecran.get();
        Attente.serveur();
        List<Marker> marqueurs = marqueursRendus(carte, Collections.emptyList());
        TextView ecouter = carte.findViewById(R.id.btnEcouterTemoign2);
        PlayerControlView controle = carte.findViewById(R.id.player_control_view2);

        // Écouter, arrêter, puis réécouter : le témoignage repart
        toucher(carte, R.id.mapCluster2, marqueur(marqueurs, "LE GOFF"));
        // Start and then stop playback; the label must return to the listen wording.
        ecouter.performClick();
        ecouter.performClick();
        assertEquals("Ecouter", ecouter.getText().toString());
        // Listening again after a stop must restart the player.
        ecouter.performClick();
        assertEquals("Arrêter", ecouter.getText().toString());
        // A player that is not idle shows the testimony is loaded again.
        assertNotEquals(Player.STATE_IDLE, controle.getPlayer().getPlaybackState());

        // Un autre témoignage choisi sur la carte est celui qu'on écoute
        toucher(carte, R.id.mapCluster2, marqueur(marqueurs, "MORVAN"));
        // Listening after choosing MORVAN's marker loads that file in place of LE GOFF's.
        ecouter.performClick();
        assertEquals(Arrays.asList(FICHIERS + "brest_02.mp3"), fichiers(carte, R.id.player_control_view2));

        // Quitter l'écran libère le lecteur
        ExoPlayer lecteur = (ExoPlayer) controle.getPlayer();
        // Leaving the screen through pause, stop and destroy must release the player, which ends
        // its playback thread.
        ecran.pause().stop().destroy();
        Attente.condition(() -> !lecteur.getPlaybackLooper().getThread().isAlive());
    }

    /**
     * First marker whose tag names this family; get() fails the test if none matches.
     */
    private static Marker marqueur(List<Marker> marqueurs, String famille) {
        return marqueurs.stream().filter(m -> famille.equals(((Marker_contributeur) m.getTag()).getNomFamille())).findFirst().get();
    }
}
