/*
 * Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate
 * (play-services-maps). The real map is drawn by the Google Play services host program, which this
 * machine lacks (under Robolectric the real map never gets ready). Plain stand-in written from the
 * app's callers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move for {@link GoogleMap#moveCamera} or {@link GoogleMap#animateCamera}.
 */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
