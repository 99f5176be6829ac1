package com.example.accentsbretons;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Attentes des tests : les AsyncTask tournent sur de vrais fils, leur suite sur la boucle principale. */
public final class Attente {

    private Attente() {}

    /** Attend que les requêtes au serveur soient finies et leur suite exécutée. */
    public static void serveur() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            condition(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    /** Fait tourner la boucle principale jusqu'à ce que la condition soit vraie (15 s au plus). */
    public static void condition(BooleanSupplier vraie) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (vraie.getAsBoolean()) return;
            assertTrue("attente trop longue", System.currentTimeMillis() < fin);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
