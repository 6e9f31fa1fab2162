/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi. The
 * real fused location comes from the Google Play services host program, which this machine lacks.
 * Plain stand-in written from the app's callers: it answers from Android's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The fused location API used through a connected {@link GoogleApiClient}.
 */
public interface FusedLocationProviderApi {
    /**
     * The newest last known location, or null when there is none. Needs a location permission.
     */
    Location getLastLocation(GoogleApiClient client);
}
