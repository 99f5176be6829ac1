// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Fragment de carte : sa vue est une VueCarte qui possède une GoogleMap. */
public class SupportMapFragment extends Fragment {
    private VueCarte vue;
    private final List<OnMapReadyCallback> enAttente = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vue = new VueCarte(inflater.getContext());
        return vue;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleMap carte = vue.carte();
        List<OnMapReadyCallback> aLivrer = new ArrayList<>(enAttente);
        enAttente.clear();
        for (OnMapReadyCallback rappel : aLivrer) {
            rappel.onMapReady(carte);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        vue = null;
    }

    /** Donne la carte tout de suite si la vue existe, sinon dès sa création ; une fois par appel. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback");
        }
        if (vue != null) {
            callback.onMapReady(vue.carte());
        } else {
            enAttente.add(callback);
        }
    }
}
