// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps;

/** Reçoit la carte quand elle est prête. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
