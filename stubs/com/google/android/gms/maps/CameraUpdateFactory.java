/*
 * Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory
 * (play-services-maps). The real map is drawn by the Google Play services host program, which this
 * machine lacks (under Robolectric the real map never gets ready). Plain stand-in written from the
 * app's callers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes {@link CameraUpdate}s.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** A move that centres the camera on {@code latLng} at zoom level {@code zoom}. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
