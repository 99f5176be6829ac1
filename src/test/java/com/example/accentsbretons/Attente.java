package com.example.accentsbretons;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/** Attentes des tests : les AsyncTask tournent sur de vrais fils, leur suite sur la boucle principale. */
public final class Attente {

    private Attente() {}

    /** Attend que les requêtes au serveur soient finies et leur suite exécutée. */
    public static void serveur() {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            boolean finies = tachesFinies();
            shadowOf(Looper.getMainLooper()).idle();
            if (finies && tachesFinies()) return;
            assertTrue("attente trop longue", System.currentTimeMillis() < fin);
            pause();
        }
    }

    /** Plus de tâche en cours ni en file dans l'exécuteur en série des AsyncTask (leur résultat est alors posté). */
    private static boolean tachesFinies() {
        Object serie = AsyncTask.SERIAL_EXECUTOR;
        try {
            Field active = serie.getClass().getDeclaredField("mActive");
            Field file = serie.getClass().getDeclaredField("mTasks");
            active.setAccessible(true);
            file.setAccessible(true);
            synchronized (serie) {
                return active.get(serie) == null && ((Collection<?>) file.get(serie)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Fait tourner la boucle principale jusqu'à ce que la condition soit vraie (15 s au plus). */
    public static void condition(BooleanSupplier vraie) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (vraie.getAsBoolean()) return;
            assertTrue("attente trop longue", System.currentTimeMillis() < fin);
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
