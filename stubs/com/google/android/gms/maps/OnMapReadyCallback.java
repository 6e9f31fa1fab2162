/*
 * Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback
 * (play-services-maps). The real map is drawn by the Google Play services host program, which this
 * machine lacks (under Robolectric the real map never gets ready). Plain stand-in written from the
 * app's callers.
 */
package com.google.android.gms.maps;

/**
 * Called by {@link MapView#getMapAsync} when the map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
