/*
 * Stand-in for Google Play services' com.google.android.gms.maps.MapsInitializer
 * (play-services-maps). The real map is drawn by the Google Play services host program, which this
 * machine lacks (under Robolectric the real map never gets ready). Plain stand-in written from the
 * app's callers.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Prepares the maps API before the map factories are used.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Returns {@link ConnectionResult#SUCCESS}: this stand-in needs nothing to start.
     */
    public static int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
