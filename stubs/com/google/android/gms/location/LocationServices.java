/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices. The real
 * fused location comes from the Google Play services host program, which this machine lacks. Plain
 * stand-in written from the app's callers: it answers from Android's LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Entry point of the location APIs.
 */
public final class LocationServices {
    /** The API to add to a {@link GoogleApiClient.Builder}. */
    public static final Api API = new Api("LocationServices.API");

    /** Last known location through a connected {@link GoogleApiClient}. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return lastKnownLocation(client.getContext());
        }
    };

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    /**
     * The newest of the GPS, network and passive providers' last known locations, or null when none
     * has one. Throws SecurityException without a location permission.
     */
    static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager == null) {
            return null;
        }
        // Picks the newest cached fix of three providers; the real fused provider works out its
        // own location.
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
