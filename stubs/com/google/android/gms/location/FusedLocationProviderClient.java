/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient.
 * The real fused location comes from the Google Play services host program, which this machine
 * lacks. Plain stand-in written from the app's callers: it answers from Android's LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.tasks.Task;

/**
 * Gives the device's last known location as a {@link Task}.
 */
public class FusedLocationProviderClient {
    private final Activity activity;

    FusedLocationProviderClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * A finished task whose result is the newest last known location, or null when there is none.
     * Throws SecurityException without a location permission.
     */
    public Task<Location> getLastLocation() {
        // Reads the location at once and returns a finished task; the real client's task completes
        // later.
        return new Task<>(LocationServices.lastKnownLocation(activity), null);
    }
}
