/*
 * Starts the home activity under Robolectric with native graphics and grants the three runtime
 * permissions. It then calls Attente.serveur. After that it prints every visible non-empty text in
 * the window, renders the decor view into target/accueil.png, and prints two static fields of
 * MainActivity. The test asserts nothing; its result is the printed output and the image.
 */
package com.example.accentsbretons;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.accentsbretons.Vue.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Le démarrage de l'appli (README) : MainActivity ouverte comme par l'utilisateur, dans Robolectric,
 * contre le serveur de substitution. Affiche les textes de l'écran d'accueil et en écrit une image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        // This is set before setup() so that external storage already reads as mounted when the
        // activity is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // le stockage de l'appareil
        MainActivity accueil = Robolectric.buildActivity(MainActivity.class).setup().get();
        // L'utilisateur accorde les permissions que l'appli vient de demander
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // This runs before the window is read, so the printed texts and the image are taken after
        // the wait rather than from the first bare layout.
        Attente.serveur();

        View fenetre = accueil.getWindow().getDecorView();
        afficherTextes(fenetre);
        // Width and height come from the decor view laid out by setup(). ARGB_8888 keeps alpha.
        // PNG ignores the quality value of 100 because it is lossless anyway.
        Bitmap image = Bitmap.createBitmap(fenetre.getWidth(), fenetre.getHeight(), Bitmap.Config.ARGB_8888);
        fenetre.draw(new Canvas(image));
        try (FileOutputStream png = new FileOutputStream("target/accueil.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Identifiant : " + MainActivity.strCodeServeur.trim() + ", communes participantes : " + MainActivity.nStatsNbCommunesParticipantes);
        System.out.println("Image de l'écran : target/accueil.png");
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, so texts inside INVISIBLE or GONE containers never print. Buttons and EditTexts
     * are TextView subclasses, so their texts print too.
     */
    private static void afficherTextes(View vue) {
        if (vue.getVisibility() != View.VISIBLE) return;
        if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
            System.out.println(((TextView) vue).getText());
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) afficherTextes(((ViewGroup) vue).getChildAt(i));
        }
    }
}
