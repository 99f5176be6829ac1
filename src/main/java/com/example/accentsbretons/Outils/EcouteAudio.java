/*
 * Wraps an ExoPlayer for a testimony's audio. Ecouter starts playback, and Arreter stops it and
 * then releases the player, after which that player instance can no longer be played.
 */
package com.example.accentsbretons.Outils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerControlView;

import java.util.List;

// non fonctionnel
public class EcouteAudio {
    protected ExoPlayer player;
    private PlayerControlView playerControlView;
    public List<MediaItem> mediaItems;
    private String strUrlFicTemoignage;

    public EcouteAudio(String strFicAudio){


    }

    public void Ecouter() {
        player.play();
    }

    public void Arreter() {
        player.stop();
        player.release();
    }
}
