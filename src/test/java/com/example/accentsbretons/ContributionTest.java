/*
 * Robolectric tests that drive the contribution flow screen by screen: the home screen, audio
 * recording, the family form, a commune picked on the map, the speaker details and the final
 * upload, checking both the UI and the rows the server holds. Setup resets MainActivity's static
 * fields and empties the contributeur table, so every test starts like a new install. Screens are
 * chained by taking the intent the previous screen started and building the next activity from it,
 * so extras pass along as in the app. Server state is read and seeded through sql(), and tests
 * call Attente.serveur() before checking anything that depends on a server reply.
 */
package com.example.accentsbretons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.accentsbretons.Modele.Contributeur;
import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Vue.Apropos;
import com.example.accentsbretons.Vue.EnregistrementAudio;
import com.example.accentsbretons.Vue.InitFamille;
import com.example.accentsbretons.Vue.InitLocuteur;
import com.example.accentsbretons.Vue.InitRelLocFamille;
import com.example.accentsbretons.Vue.InitReglages;
import com.example.accentsbretons.Vue.LocalisationCommune;
import com.example.accentsbretons.Vue.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Dépôt d'une contribution depuis l'écran d'accueil : accueil, enregistrement, famille,
 * commune sur la carte, locuteur, envoi au serveur de substitution.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionTest {

    /**
     * Toast text that the family, speaker and upload screens are expected to show when a required
     * field is empty.
     */
    private static final String PARAMETRE_MANQUANT = "Un des paramètres n'a pas été initialisé";
    /**
     * Touched on the real map in the end-to-end test; the stored row must then hold exactly these
     * coordinates with department 22.
     */
    private static final LatLng LANNION = new LatLng(48.7326, -3.4566);
    /**
     * Printed through the row as 47.996 and -4.1024, because the trailing zero in 47.9960 is
     * dropped when the value is turned to text.
     */
    private static final LatLng QUIMPER = new LatLng(47.9960, -4.1024);
    /**
     * Touching here must clear any commune that was selected before.
     */
    private static final LatLng EN_MER = new LatLng(48.0, -5.0); // aucune commune à moins de 0,02 degré

    /**
     * Used for system services, permission grants, intents and reading the latest popup or toast.
     */
    private Application appli;

    @Before
    public void initialiser() throws Exception {
        appli = RuntimeEnvironment.getApplication();
        // Reset on every test because one test switches storage to read-only to make the recorder
        // fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Les statiques de MainActivity survivent d'un test à l'autre : état d'un appareil neuf
        MainActivity.bRecord = MainActivity.bStorage = MainActivity.bLocalisation = false;
        MainActivity.strIdentifiantUnique = null;
        MainActivity.nbContribPourCetteFamille = 0;
        MainActivity.nNbCommunes = 0;
        // A new empty array with nNbCommunes at zero; only the first nNbCommunes slots count,
        // which is why the tests use subList(0, nNbCommunes).
        MainActivity.tabstrCommune = new String[3500];
        MainActivity.nStatsNbCommunesParticipantes = 0;
        // These lists are reached by reflection and cleared in place rather than replaced, so
        // MainActivity keeps the same list objects.
        for (String liste : new String[] {"C", "D", "CetD", "Lat", "Long"}) listeStatique("valeursExtraites" + liste).clear();
        MainActivity.mFileName = null;
        MainActivity.commune = null;
        // Screens opened directly, without going through the home screen, still find a non-null
        // contributor to write their fields into.
        MainActivity.contributeur = new Contributeur("", "identifiant-essai", 3, "", "", "", "", "", "", "", "", "", "", 0, "", "", "", "", "", "", 0);
        // The identifiant table is not emptied here, so tests compare its row counts before and
        // after instead of expecting absolute numbers.
        sql("DELETE FROM contributeur");
    }

    // accueil

    @Test
    public void premierPuisSecondDemarrage() throws Exception {
        // Seeds four rows: QUIMPER and two BREST with status 4, and RENNES with status 3. The
        // expected result is 2 participating communes, [BREST, QUIMPER]: the duplicate BREST
        // counts once, RENNES with status 3 is left out, and the names come back in name order,
        // not in insertion order.
        sql("INSERT INTO contributeur (identifiant, statut_contribution, commune_langue, departement_langue, latitude_com_langue, longitude_com_langue) VALUES"
                + " ('autre', 4, 'QUIMPER', '29', 47.996, -4.1024), ('autre', 4, 'BREST', '29', 48.3904, -4.4861),"
                + " ('autre', 4, 'BREST', '29', 48.3904, -4.4861), ('autre', 3, 'RENNES', '35', 48.1113, -1.68)");
        MainActivity accueil = demarrer();

        // Premier démarrage : identifiant créé par le serveur et écrit dans le stockage
        File fichier = new File(accueil.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "AccentsBretons/identifiant");
        // Read as raw bytes, so the 22-character pattern below also shows that nothing such as a
        // newline follows the code.
        String identifiant = new String(Files.readAllBytes(fichier.toPath()));
        assertTrue(identifiant, identifiant.matches("[A-Za-z0-9]{22}"));
        // Exactly one server row must carry this code, which shows the server recorded the
        // identifier it returned.
        assertEquals(1, sql("SELECT code FROM identifiant WHERE code = '" + identifiant + "'").length());
        // Noms des communes de la base locale, communes participantes (validées) demandées au serveur
        assertTrue(Arrays.asList(MainActivity.tabstrCommune).subList(0, MainActivity.nNbCommunes).contains("LANNION"));
        assertEquals(2, MainActivity.nStatsNbCommunesParticipantes);
        assertEquals(Arrays.asList("BREST", "QUIMPER"), listeStatique("valeursExtraitesC"));

        // Les trois boutons
        cliquer(accueil, R.id.btnEnregister);
        assertEquals(EnregistrementAudio.class.getName(), suivante(accueil));
        cliquer(accueil, R.id.btnVisualContributions);
        assertEquals(InitReglages.class.getName(), suivante(accueil));
        // The about entry is found by its visible text instead of an id.
        vueDeTexte(accueil.getWindow().getDecorView(), "A propos").performClick();
        assertEquals(Apropos.class.getName(), suivante(accueil));

        // Second démarrage : l'identifiant est relu, le serveur compte ses contributions
        sql("INSERT INTO contributeur (identifiant) VALUES ('" + identifiant + "'), ('" + identifiant + "')");
        // The count taken before the second start must not grow, which shows the stored identifier
        // is reused and no new one is created.
        int nbIdentifiants = sql("SELECT code FROM identifiant").length();
        // Statics, the identifier file and the permissions granted by demarrer() are all kept from
        // the first start.
        Robolectric.buildActivity(MainActivity.class).setup();
        Attente.serveur();
        assertEquals(identifiant, MainActivity.strIdentifiantUnique.trim());
        assertEquals(nbIdentifiants, sql("SELECT code FROM identifiant").length());
        assertEquals(2, MainActivity.nbContribPourCetteFamille);
    }

    @Test
    public void sansReseauLesBoutonsSontMasques() {
        // With no active network the app treats the device as offline.
        shadowOf((ConnectivityManager) appli.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity accueil = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("Pas de connection internet"));
        assertFalse(visible(accueil, R.id.btnEnregister));
        assertFalse(visible(accueil, R.id.btnVisualContributions));
        assertEquals(View.VISIBLE, vueDeTexte(accueil.getWindow().getDecorView(), "A propos").getVisibility());
        Attente.serveur();
    }

    // enregistrement

    @Test
    public void enregistrerReecouterPuisDonnerSonMail() throws Exception {
        // The recording screen is opened directly, so the permission flags the home screen would
        // have set are set by hand.
        permissionsDejaAccordees();
        EnregistrementAudio ecran = ouvrir(EnregistrementAudio.class);
        cliquer(ecran, R.id.imgStart);
        assertEquals("Démarrage de l'enregistrement", texte(ecran, R.id.idTVstatus));
        // The recording path is published in a static, and later steps write the sound file and
        // register media info through it.
        assertTrue(MainActivity.mFileName.endsWith("/temoignage.mp3"));
        // The timer runs on the main looper, so advancing its clock by one second drives it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:01:00", texte(ecran, R.id.txtTimer));
        // Robolectric's recorder writes no data, so the bytes are written to the recording path
        // here.
        ecrireLeSon(octetsDeTest());

        // While recording, this button acts as stop: the status changes, the timer returns to zero
        // and the mail field appears.
        cliquer(ecran, R.id.imgPlayAudio);
        assertEquals("Enregistrement arrêté", texte(ecran, R.id.idTVstatus));
        assertEquals("00:00:00", texte(ecran, R.id.txtTimer));
        assertTrue(visible(ecran, R.id.editTextMailDeContact));

        // A 5000 ms duration for this file lets the shadow player prepare it; the total shown
        // next, 00:05, comes from this value.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainActivity.mFileName), new ShadowMediaPlayer.MediaInfo(5000, 0));
        cliquer(ecran, R.id.imgContinueLoc);
        assertEquals("Début d'écoute de l'enregistrement", texte(ecran, R.id.idTVstatus));
        assertEquals("00:05", texte(ecran, R.id.timePlayingTotal));
        // The continue button stays hidden during playback; advancing 5500 ms, past the 5000 ms
        // length, lets completion fire and show it again.
        assertFalse(visible(ecran, R.id.btnContinuer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500)); // fin de l'écoute
        assertTrue(visible(ecran, R.id.btnContinuer));

        saisir(ecran, R.id.editTextMailDeContact, "anne.kergoat@exemple.bzh");
        cliquer(ecran, R.id.btnContinuer);
        Intent suite = shadowOf(ecran).getNextStartedActivity();
        assertEquals(InitFamille.class.getName(), suite.getComponent().getClassName());
        // The family screen receives the caller's name as an extra; ouvrirFamille() copies this
        // value.
        assertEquals("EnregistrementAudio", suite.getStringExtra(EnregistrementAudio.EXTRA_MESSAGE));
        assertEquals("anne.kergoat@exemple.bzh", MainActivity.contributeur.getStrAdresseMailResp());
    }

    // famille

    @Test
    public void familleAvecSaCommuneChoisieSurLaCarte() {
        // Set directly, as the recording screen would leave it, because the family screen only
        // displays the stored mail.
        MainActivity.contributeur.setStrAdresseMailResp("anne.kergoat@exemple.bzh");
        InitFamille famille = ouvrirFamille();
        assertEquals("anne.kergoat@exemple.bzh", texte(famille, R.id.txtMailFamille));
        // Continue stays hidden until the names are filled in and a commune is set.
        assertFalse(visible(famille, R.id.imgContinueInitFam));
        saisir(famille, R.id.editTextNomFamille, "Kergoat");
        saisir(famille, R.id.editTextPrenomFamille, "Anne");
        // Only the commune name comes back from the map; the department and coordinates checked
        // below are expected to be looked up by the screen itself.
        communeRevenueDeLaCarte(famille, R.id.btnLocalisationComFamille, "BREST");
        assertEquals("BREST", texte(famille, R.id.txtComFamille));
        assertEquals("29", texte(famille, R.id.txtDepFamille));
        assertTrue(visible(famille, R.id.imgContinueInitFam));

        cliquer(famille, R.id.imgContinueInitFam);
        assertEquals(InitRelLocFamille.class.getName(), suivante(famille));
        Contributeur c = MainActivity.contributeur;
        // Coordinates are compared as text, so the stored values must print exactly as 48.3904 and
        // -4.4861.
        assertEquals(Arrays.asList("Kergoat", "Anne", "BREST", "29", "48.3904", "-4.4861"), Arrays.asList(c.getStrNameResp(), c.getStrPrenomResp(),
                c.getStrCommuneResp(), c.getStrDepartementResp(), String.valueOf(c.getfLatComResp()), String.valueOf(c.getfLongComResp())));
    }

    // localisation d'une commune

    @Test
    public void toucherUneCommuneSurLaCarte() {
        permissionsDejaAccordees();
        LocalisationCommune carte = ouvrir(LocalisationCommune.class);
        // The save button stays hidden until a commune is selected.
        assertFalse(visible(carte, R.id.imgSavTemoignage));

        toucher(carte, QUIMPER);
        assertTrue(visible(carte, R.id.imgSavTemoignage));
        // A selection adds a view labelled with the commune name inside the map view, so the
        // marker is found by that text.
        assertNotNull("marqueur de la commune", vueDeTexte(vueCarte(carte), "QUIMPER"));
        toucher(carte, EN_MER);
        assertFalse(visible(carte, R.id.imgSavTemoignage));
        assertNull(vueDeTexte(vueCarte(carte), "QUIMPER"));

        // Each coordinate is 0.01 off QUIMPER, which still selects it.
        toucher(carte, new LatLng(QUIMPER.latitude + 0.01, QUIMPER.longitude - 0.01)); // à moins de 0,02 degré
        cliquer(carte, R.id.imgSavTemoignage);
        // Result code 1 with the commune name under InitFamille.EXTRA_MESSAGE is the reply that
        // communeRevenueDeLaCarte() imitates.
        assertEquals(1, shadowOf(carte).getResultCode());
        assertEquals("QUIMPER", shadowOf(carte).getResultIntent().getStringExtra(InitFamille.EXTRA_MESSAGE));
        assertTrue(carte.isFinishing());
    }

    // locuteur

    @Test
    public void locuteurSonLienSaLangueEtSonNom() {
        InitRelLocFamille ecran = ouvrir(InitRelLocFamille.class);
        // Radio buttons are chosen by their label, so these strings must match the layout text
        // exactly.
        choisir(ecran, R.id.radioGroupRel, "mère ou père");
        choisir(ecran, R.id.radioGroupLangue, "Gallo");
        saisir(ecran, R.id.editTextNomLocuteur, "Yann Kergoat");
        cliquer(ecran, R.id.imgValidReglages);
        assertEquals(InitLocuteur.class.getName(), suivante(ecran));
        Contributeur c = MainActivity.contributeur;
        assertEquals(Arrays.asList("mère ou père", "Gallo", "Yann Kergoat"), Arrays.asList(c.getStrSituationLoc(), c.getStrLangue(), c.getStrNameLoc()));
    }

    // refus des saisies

    @Test
    public void saisiesIncompletesRefusees() {
        // One test covers the refusal on each screen, and after each refusal it checks that no
        // next screen was started.
        permissionsDejaAccordees();
        // enregistrement : mail vide, puis mal formé
        EnregistrementAudio enreg = ouvrir(EnregistrementAudio.class);
        cliquer(enreg, R.id.btnContinuer);
        assertEquals("Votre mail svp", toast());
        // An address with no suffix after the domain is refused, while later a five-letter suffix
        // is accepted.
        saisir(enreg, R.id.editTextMailDeContact, "anne.kergoat@exemple");
        cliquer(enreg, R.id.btnContinuer);
        assertEquals("Adresse mail non valide", toast());
        assertNull(shadowOf(enreg).getNextStartedActivity());

        // famille : commune choisie mais prénom vide
        InitFamille famille = ouvrirFamille();
        saisir(famille, R.id.editTextNomFamille, "Kergoat");
        communeRevenueDeLaCarte(famille, R.id.btnLocalisationComFamille, "BREST");
        cliquer(famille, R.id.imgContinueInitFam);
        assertEquals(PARAMETRE_MANQUANT, toast());
        assertNull(shadowOf(famille).getNextStartedActivity());

        // locuteur : nom du locuteur vide
        InitRelLocFamille locuteur = ouvrir(InitRelLocFamille.class);
        cliquer(locuteur, R.id.imgValidReglages);
        assertEquals(PARAMETRE_MANQUANT, toast());
        assertNull(shadowOf(locuteur).getNextStartedActivity());

        // envoi : accord donné mais pas de commune, puis commune sans accord
        InitLocuteur depot = ouvrir(InitLocuteur.class);
        // The checkbox toggles: the first click gives consent with no commune set, and the second
        // click below takes consent back once the commune is set, so each toast has a single
        // cause.
        cliquer(depot, R.id.chkBoxSansPlaylist);
        cliquer(depot, R.id.imgValidReglages);
        assertEquals(PARAMETRE_MANQUANT, toast());
        cliquer(depot, R.id.chkBoxSansPlaylist);
        communeRevenueDeLaCarte(depot, R.id.btnLocaliseComLocuteur, "VANNES");
        cliquer(depot, R.id.imgValidReglages);
        assertEquals("Vous devez donner votre accord pour déposer un témoignage", toast());
        // After waiting on the server, the empty table shows that no refused form reached it.
        Attente.serveur();
        assertEquals(0, sql("SELECT id FROM contributeur").length());
    }

    // envoi (bout à bout)

    @Test
    public void contributionDeposeeDepuisLAccueil() throws Exception {
        // A real first start, so the stored row must carry the identifier the server creates here.
        MainActivity accueil = demarrer();
        cliquer(accueil, R.id.btnEnregister);

        // enregistrement : enregistrer, arrêter, donner son mail
        EnregistrementAudio enreg = lancePar(accueil, EnregistrementAudio.class);
        cliquer(enreg, R.id.imgStart);
        byte[] son = octetsDeTest();
        ecrireLeSon(son);
        cliquer(enreg, R.id.imgPlayAudio);
        saisir(enreg, R.id.editTextMailDeContact, "anne.kergoat@exemple.bzh");
        cliquer(enreg, R.id.btnContinuer);

        // la famille et sa commune touchée sur la carte
        InitFamille famille = lancePar(enreg, InitFamille.class);
        saisir(famille, R.id.editTextNomFamille, "Kergoat");
        saisir(famille, R.id.editTextPrenomFamille, "Anne");
        // Touched on the real map, so the department and coordinates come from the app's own
        // commune data.
        communeToucheeSurLaCarte(famille, R.id.btnLocalisationComFamille, LANNION);
        cliquer(famille, R.id.imgContinueInitFam);

        // le locuteur
        InitRelLocFamille relation = lancePar(famille, InitRelLocFamille.class);
        choisir(relation, R.id.radioGroupRel, "mère ou père");
        choisir(relation, R.id.radioGroupLangue, "Gallo");
        saisir(relation, R.id.editTextNomLocuteur, "Yann Kergoat");
        cliquer(relation, R.id.imgValidReglages);

        // envoi : commune d'apprentissage sur la carte, âge, accord, envoi
        InitLocuteur depot = lancePar(relation, InitLocuteur.class);
        communeToucheeSurLaCarte(depot, R.id.btnLocaliseComLocuteur, QUIMPER);
        // This choice is expected to be stored as 2 in age_apprentissage.
        choisir(depot, R.id.radioGroupAgeApprentissage, "Dans l'enseignement secondaire");
        cliquer(depot, R.id.chkBoxSansPlaylist);
        TimeZone fuseau = TimeZone.getDefault(); // dépôt à 15 h, heure locale
        // Picks an offset that makes the local hour 15 at the moment of the click. For example, at
        // 10 h UTC: (15 − 10 + 33) % 24 − 9 = 14 − 9 = 5, so UTC+5 gives 15 h; at 23 h UTC: (15 −
        // 23 + 33) % 24 − 9 = 1 − 9 = −8, and 23 − 8 = 15. Adding 33 keeps the operand positive,
        // and the offsets stay between −9 and +14.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - OffsetDateTime.now(ZoneOffset.UTC).getHour() + 33) % 24 - 9)));
        cliquer(depot, R.id.imgValidReglages);
        // The default time zone is global to the JVM, so it is restored straight after the click.
        TimeZone.setDefault(fuseau);
        Attente.serveur();
        // The popup can appear after the server wait returns, so the test waits for it as well.
        Attente.condition(() -> shadowOf(appli).getLatestPopupWindow() != null);

        PopupWindow popup = shadowOf(appli).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(vueDeTexte(popup.getContentView(), "Votre participation au projet de recueil des accents des voix bretonnes a bien été enregistrée. Merci !"));
        JSONArray lignes = sql("SELECT * FROM contributeur");
        assertEquals(1, lignes.length());
        JSONObject l = lignes.getJSONObject(0);
        StringBuilder valeurs = new StringBuilder();
        // Columns are read in a fixed order and joined with '|', so one string compare checks
        // every field and its order.
        for (String col : ("nom_responsable prenom_responsable mail_responsable commune_responsable dept_responsable latitude_com_resp longitude_com_resp"
                + " situation_locuteur nom_locuteur langue commune_langue departement_langue latitude_com_langue longitude_com_langue age_apprentissage").split(" ")) {
            valeurs.append(l.getString(col)).append('|');
        }
        assertEquals("Kergoat|Anne|anne.kergoat@exemple.bzh|LANNION|22|48.7326|-3.4566|mère ou père|Yann Kergoat|Gallo|QUIMPER|29|47.996|-4.1024|2|", valeurs.toString());
        // l'identifiant créé par le serveur à ce premier démarrage
        assertEquals(MainActivity.strCodeServeur.substring(1, 23), l.getString("identifiant"));
        String nomFichier = l.getString("nom_fic_audio");
        // The name must start with a prefix built from the family and speaker names, then eight
        // digits; the hour that follows may be 15 or 16 in case the hour changes between setting
        // the zone and the upload.
        assertTrue(nomFichier, nomFichier.matches("KerYan\\d{8}1[56]\\d{4}\\.mp3")); // l'heure sur 24 heures
        // Downloading the file back from the audio directory must give exactly the bytes that were
        // recorded.
        try (InputStream servi = new URL(MainActivity.URL_REP_FIC_TEMOIGNAGE + nomFichier).openStream()) {
            assertArrayEquals(son, servi.readAllBytes());
        }
    }

    @Test
    public void refusDuServeurAfficheSonMessage() throws Exception {
        // Un nom de famille fait d'espaces passe les contrôles de l'appli ; le serveur le refuse
        InitLocuteur depot = depotPret("   ");
        ecrireLeSon(octetsDeTest());
        cliquer(depot, R.id.imgValidReglages);
        Attente.serveur();
        Attente.condition(() -> "Champs obligatoires manquants".equals(toast()));
        // After a refusal there is no thank-you popup, the send button is still shown for another
        // try, and no row is stored.
        assertNull(shadowOf(appli).getLatestPopupWindow());
        assertTrue(visible(depot, R.id.imgValidReglages));
        assertEquals(0, sql("SELECT id FROM contributeur").length());
    }

    // outils

    /** Écran du locuteur d'une famille donnée, commune choisie et consentement donné, prêt à valider. */
    private InitLocuteur depotPret(String nomFamille) {
        // Fields are set directly on the shared contributor instead of going through the earlier
        // screens.
        Contributeur c = MainActivity.contributeur;
        c.setStrNameResp(nomFamille);
        c.setStrPrenomResp("Anne");
        c.setStrNameLoc("Yann");
        c.setStrSituationLoc("mère ou père");
        c.setStrLangue("Breton");
        // The path is set but no file is written, so callers decide whether a file exists;
        // envoiEchoueSansPerdreLEnregistrement first relies on it being absent.
        MainActivity.mFileName = new File(appli.getFilesDir(), "temoignage.mp3").getPath();
        InitLocuteur depot = ouvrir(InitLocuteur.class);
        communeRevenueDeLaCarte(depot, R.id.btnLocaliseComLocuteur, "RENNES");
        cliquer(depot, R.id.chkBoxSansPlaylist);
        return depot;
    }

    /** Premier démarrage, permissions accordées ; attend les réponses du serveur et leur suite. */
    private MainActivity demarrer() {
        accorderPermissions();
        MainActivity accueil = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen sends its server requests as soon as it is built, so the wait comes
        // before any checks.
        Attente.serveur();
        shadowOf(Looper.getMainLooper()).idle(); // suite d'une réponse arrivée à la fin de l'attente
        return accueil;
    }

    private void accorderPermissions() {
        // Grants in the shadow application only; the app's own flags are still set by its
        // permission flow.
        shadowOf(appli).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Permissions accordées lors d'un démarrage précédent, comme MainActivity les note. */
    private void permissionsDejaAccordees() {
        accorderPermissions();
        // These flags are static, so setting them affects every screen opened later in the same
        // test.
        MainActivity.bRecord = MainActivity.bStorage = MainActivity.bLocalisation = true;
    }

    private InitFamille ouvrirFamille() { // comme EnregistrementAudio l'ouvre
        // The extra matches what the recording screen passes when it starts this screen.
        Intent intent = new Intent(appli, InitFamille.class).putExtra(EnregistrementAudio.EXTRA_MESSAGE, "EnregistrementAudio");
        return Robolectric.buildActivity(InitFamille.class, intent).setup().get();
    }

    /** Le bouton ouvre la carte, qui rend cette commune (code 1) comme LocalisationCommune le fait. */
    private static void communeRevenueDeLaCarte(Activity ecran, int bouton, String commune) {
        ecran.findViewById(bouton).performClick();
        // Takes the map request the button just started and checks that it targets
        // LocalisationCommune.
        Intent carte = shadowOf(ecran).getNextStartedActivity();
        assertEquals(LocalisationCommune.class.getName(), carte.getComponent().getClassName());
        // The reply is delivered as if the map had finished with code 1 and the commune name.
        shadowOf(ecran).receiveResult(carte, 1, new Intent().putExtra(InitFamille.EXTRA_MESSAGE, commune));
    }

    /** Le bouton ouvre la vraie carte : on touche le lieu, valide, le résultat revient à l'écran. */
    private void communeToucheeSurLaCarte(Activity ecran, int bouton, LatLng lieu) {
        ecran.findViewById(bouton).performClick();
        Intent demande = shadowOf(ecran).getNextStartedActivity();
        // The real map screen is built from the caller's own request, so any extras it reads are
        // the ones the caller sent.
        LocalisationCommune carte = Robolectric.buildActivity(LocalisationCommune.class, demande).setup().get();
        toucher(carte, lieu);
        cliquer(carte, R.id.imgSavTemoignage);
        // The map's actual result code and intent are passed back unchanged.
        shadowOf(ecran).receiveResult(demande, shadowOf(carte).getResultCode(), shadowOf(carte).getResultIntent());
    }

    private static View vueCarte(LocalisationCommune carte) { return carte.getSupportFragmentManager().findFragmentById(R.id.map).getView(); }

    /** La carte glissée près du lieu (le remplaçant n'a pas ce geste), le doigt s'y pose puis se lève. */
    private static void toucher(LocalisationCommune carte, LatLng lieu) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) carte.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Moves the camera 0.005 degrees north-east of the place, and the screen point below is
        // computed from this camera.
        map[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lieu.latitude + 0.005, lieu.longitude + 0.005)));
        Point p = map[0].getProjection().toScreenLocation(lieu);
        View vue = vueCarte(carte);
        // The strict bounds fail the test with the computed point if the place falls outside the
        // map view.
        assertTrue("point hors de la carte : " + p, p.x > 0 && p.x < vue.getWidth() && p.y > 0 && p.y < vue.getHeight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same pixel, 50 ms apart, form a tap; idling afterwards runs
        // whatever the tap posted.
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T ouvrir(Class<T> ecran) { return Robolectric.buildActivity(ecran, new Intent(appli, ecran)).setup().get(); }

    /** L'écran que l'appelant vient de demander, créé avec son intent. */
    private static <T extends Activity> T lancePar(Activity appelant, Class<T> ecran) {
        // getNextStartedActivity() removes the intent it returns, so each call reads the next
        // launch only once.
        return Robolectric.buildActivity(ecran, shadowOf(appelant).getNextStartedActivity()).setup().get();
    }

    private static String suivante(Activity ecran) { return shadowOf(ecran).getNextStartedActivity().getComponent().getClassName(); }

    private static String texte(Activity ecran, int vue) { return ((TextView) ecran.findViewById(vue)).getText().toString(); }

    private static void cliquer(Activity ecran, int vue) { ecran.findViewById(vue).performClick(); }

    private static boolean visible(Activity ecran, int vue) { return ecran.findViewById(vue).getVisibility() == View.VISIBLE; }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** L'utilisateur touche le bouton radio de ce texte dans le groupe. */
    private static void choisir(Activity ecran, int groupe, String texte) { vueDeTexte(ecran.findViewById(groupe), texte).performClick(); }

    private static void saisir(Activity ecran, int champ, String texte) { ((EditText) ecran.findViewById(champ)).setText(texte); }

    /** Première vue de ce texte, null s'il n'y en a pas. */
    private static View vueDeTexte(View vue, String texte) {
        // A depth-first search that returns the first view whose text matches exactly, checking a
        // parent before its children.
        if (vue instanceof TextView && texte.equals(((TextView) vue).getText().toString())) return vue;
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                View trouvee = vueDeTexte(((ViewGroup) vue).getChildAt(i), texte);
                if (trouvee != null) return trouvee;
            }
        }
        return null;
    }

    /** Octets qui tiennent lieu de ce que le micro a écrit. */
    private static byte[] octetsDeTest() {
        byte[] octets = new byte[4000];
        // A fixed seed gives the same 4000 bytes on every call, so the bytes read back from the
        // server can be checked against them.
        new Random(29).nextBytes(octets);
        return octets;
    }

    private static void ecrireLeSon(byte[] octets) throws Exception {
        File fichier = new File(MainActivity.mFileName);
        // Creates the folders on the path if needed and overwrites any earlier file, so several
        // writes in one test replace the content.
        fichier.getParentFile().mkdirs();
        Files.write(fichier.toPath(), octets);
    }

    @SuppressWarnings("unchecked")
    private static List<String> listeStatique(String nom) throws Exception {
        Field champ = MainActivity.class.getDeclaredField(nom); // visible du paquet Vue seulement
        // Lets the test read the package-private static lists of MainActivity.
        champ.setAccessible(true);
        return (List<String>) champ.get(null);
    }

    /** SQL envoyé au serveur de substitution par le JSONParser de l'appli. */
    private static JSONArray sql(String requete) {
        HashMap<String, String> parametres = new HashMap<>();
        // The query is sent under the key Requete, wrapped in a double quote and a space on each
        // side.
        parametres.put("Requete", "\" " + requete + " \"");
        // Returns the rows as a JSONArray, so callers count rows with length().
        return new JSONParser().makeHttpRequest2(MainActivity.URL_RACINE_SITE + "requete_tres_generale.php", "POST", parametres);
    }

    // accueil : permissions accordées après l'arrivée de l'identifiant, puis second démarrage

    @Test
    public void permissionsAccordeesApresLArriveeDeLIdentifiant() throws Exception {
        // No permissions are granted before the start, so the home screen must ask for them while
        // the identifier request is running.
        MainActivity accueil = Robolectric.buildActivity(MainActivity.class).setup().get();
        Attente.serveur(); // l'identifiant arrive pendant la demande des permissions
        accorderPermissions();
        String[] demandees = shadowOf(accueil).getLastRequestedPermission().requestedPermissions;
        // new int[n] holds zeros, and zero is PackageManager.PERMISSION_GRANTED.
        accueil.onRequestPermissionsResult(MainActivity.PERMISSION_ALL, demandees, new int[demandees.length]); // toutes accordées
        String identifiant = MainActivity.strCodeServeur.substring(1, 23);
        File fichier = new File(accueil.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "AccentsBretons/identifiant");
        // The file holds exactly the 22-character code, written only after the permissions were
        // granted.
        assertEquals(identifiant, new String(Files.readAllBytes(fichier.toPath())));
        cliquer(accueil, R.id.btnEnregister);
        assertEquals(EnregistrementAudio.class.getName(), suivante(accueil));

        // The audio code from the first start must come back unchanged after the second start.
        String codeFichierAudio = MainActivity.strCodePourFicAudio;
        Robolectric.buildActivity(MainActivity.class).setup();
        Attente.serveur();
        assertEquals(identifiant, MainActivity.strIdentifiantUnique.trim());
        assertEquals(codeFichierAudio, MainActivity.strCodePourFicAudio);
        // Chaque tâche a montré sa progression, puis l'a fermée
        for (String message : new String[] {"Création code serveur", "Lecture nb contrib"}) {
            // Each progress dialog with this message must have been shown and then dismissed.
            assertTrue(message, ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                    && message.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage())) && shadowOf(d).hasBeenDismissed()));
        }
    }


    // enregistrement : enregistreur qui ne peut pas écrire ou arrêté trop tôt, écran quitté pendant un enregistrement

    @Test
    @Config(shadows = Micro.class)
    public void enregistrementImpossibleOuTropCourt() throws Exception {
        // Micro replaces the shadow recorder in this test, so prepare() and stop() fail the way
        // the shadow describes.
        permissionsDejaAccordees();
        EnregistrementAudio ecran = ouvrir(EnregistrementAudio.class);
        // Storage is switched to read-only after the screen opens, which makes Micro.prepare()
        // throw on the next start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY); // l'enregistreur ne peut pas écrire
        cliquer(ecran, R.id.imgStart);
        assertEquals("Enregistrement impossible", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After a failed start, the timer stays at zero and stop is disabled.
        assertEquals("00:00:00", texte(ecran, R.id.txtTimer));
        assertFalse(ecran.findViewById(R.id.imgPlayAudio).isEnabled());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cliquer(ecran, R.id.imgStart);
        // The file prepare() created is still empty, so Micro.stop() throws and the app is
        // expected to report a recording that is too short.
        cliquer(ecran, R.id.imgPlayAudio); // Stop avant que rien n'ait été capté
        assertEquals("Enregistrement trop court", toast());
        assertFalse(visible(ecran, R.id.btnContinuer));
        // Even after a failed stop, the recorder must end up released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Micro.dernier.getState());

        // un vrai témoignage, puis un mail dont le domaine a plus de quatre lettres
        cliquer(ecran, R.id.imgStart);
        ecrireLeSon(octetsDeTest());
        cliquer(ecran, R.id.imgPlayAudio);
        // A five-letter domain suffix must be accepted.
        saisir(ecran, R.id.editTextMailDeContact, "anne.kergoat@exemple.paris");
        cliquer(ecran, R.id.btnContinuer);
        assertEquals(InitFamille.class.getName(), suivante(ecran));

        ActivityController<EnregistrementAudio> autre = Robolectric.buildActivity(EnregistrementAudio.class, new Intent(appli, EnregistrementAudio.class)).setup();
        cliquer(autre.get(), R.id.imgStart);
        // The screen is closed while still recording; one more second of clock must not move its
        // timer.
        autre.pause().stop().destroy(); // écran quitté pendant l'enregistrement : chronomètre et enregistreur arrêtés
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:00:00", texte(autre.get(), R.id.txtTimer));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Micro.dernier.getState());
    }

    // enregistrement : écoutes successives, fichier illisible, écran quitté ; chaque lecteur est libéré

    @Test
    public void ecoutesSuccessivesPuisDepartLibereLesLecteurs() throws Exception {
        permissionsDejaAccordees();
        List<ShadowMediaPlayer> lecteurs = new ArrayList<>();
        // EMULATE makes the shadow treat calls in a wrong state as a device would, and each player
        // created is collected for the final check.
        ShadowMediaPlayer.setCreateListener((lecteur, ombre) -> { // comme l'appareil : un lecteur libéré refuse getCurrentPosition
            ombre.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            lecteurs.add(ombre);
        });
        ActivityController<EnregistrementAudio> controle = Robolectric.buildActivity(EnregistrementAudio.class, new Intent(appli, EnregistrementAudio.class)).setup();
        EnregistrementAudio ecran = controle.get();
        cliquer(ecran, R.id.imgStart);
        ecrireLeSon(octetsDeTest());
        cliquer(ecran, R.id.imgPlayAudio);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainActivity.mFileName), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowLooper boucle = shadowOf(Looper.getMainLooper());

        cliquer(ecran, R.id.imgContinueLoc);
        boucle.idleFor(Duration.ofMillis(5500)); // écoute jusqu'au bout
        // Each listen creates a new player, so after this click two players exist.
        cliquer(ecran, R.id.imgContinueLoc); // seconde écoute : le premier lecteur est libéré, sa boucle s'arrête
        cliquer(ecran, R.id.imgContinueLoc); // pause
        boucle.idleFor(Duration.ofMillis(1500));
        // Equal next and last task times show a single task is queued on the looper, meaning one
        // progress loop.
        assertEquals("une seule boucle de progression", boucle.getNextScheduledTaskTime(), boucle.getLastScheduledTaskTime());
        controle.pause().stop().destroy(); // écran quitté, lecture en pause
        boucle.idleFor(Duration.ofMillis(1000));
        // Duration.ZERO means nothing is left queued after the screen is destroyed.
        assertEquals(Duration.ZERO, boucle.getNextScheduledTaskTime());

        EnregistrementAudio autre = ouvrir(EnregistrementAudio.class); // puis un fichier illisible, écouté deux fois
        cliquer(autre, R.id.imgStart);
        cliquer(autre, R.id.imgPlayAudio);
        // Every later player built for this file fails with this exception when its data source is
        // set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MainActivity.mFileName), new IOException("fichier illisible"));
        cliquer(autre, R.id.imgContinueLoc);
        cliquer(autre, R.id.imgContinueLoc);
        // Two players from the first screen and two from the unreadable file, and each must end
        // released, in state END.
        assertEquals(4, lecteurs.size());
        for (ShadowMediaPlayer l : lecteurs) assertEquals(ShadowMediaPlayer.State.END, l.getState());
    }

    // envoi du fichier impossible, l'enregistrement reste pour un nouvel essai

    @Test
    public void envoiEchoueSansPerdreLEnregistrement() throws Exception {
        InitLocuteur depot = depotPret("Kergoat");
        File fichier = new File(MainActivity.mFileName);

        // The upload is refused before anything is sent when the recording file is missing.
        cliquer(depot, R.id.imgValidReglages); // pas de fichier
        assertEquals("Enregistrement introuvable", toast());
        // An empty file reaches the server, which refuses the transfer.
        ecrireLeSon(new byte[0]); // fichier vide : le serveur refuse le transfert
        cliquer(depot, R.id.imgValidReglages);
        Attente.serveur();
        Attente.condition(() -> "Fichier non transféré".equals(toast()));
        // After a failed transfer the recording is kept, and no row or popup appears.
        assertTrue(fichier.exists());
        assertNull(shadowOf(appli).getLatestPopupWindow());
        assertEquals(0, sql("SELECT id FROM contributeur").length());

        // Retrying with real bytes succeeds and stores exactly one row.
        ecrireLeSon(octetsDeTest());
        cliquer(depot, R.id.imgValidReglages);
        Attente.serveur();
        Attente.condition(() -> shadowOf(appli).getLatestPopupWindow() != null);
        assertEquals(1, sql("SELECT id FROM contributeur").length());
    }

    /** Le micro de l'appareil : prepare() ouvre le fichier à vide et échoue sur un stockage en lecture seule, stop() échoue si rien n'a été capté. */
    @Implements(MediaRecorder.class)
    public static class Micro extends ShadowMediaRecorder {
        /**
         * The last instance that reached prepare(), kept so tests can check that it was released.
         */
        static Micro dernier;

        @Implementation
        @Override
        protected void prepare() {
            // Stored before any failure, so a failed prepare() still leaves its state open to
            // checks.
            dernier = this;
            try {
                if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) throw new IOException("Read-only file system");
                // Creates the output file empty, as a device does, which is what stop() checks
                // below.
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                // Wrapped because this override declares no checked exception.
                throw new UncheckedIOException(e);
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            // A zero-length file means nothing was captured, so stop() fails before the shadow's
            // own stop runs.
            if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed.");
            super.stop();
        }
    }
}
