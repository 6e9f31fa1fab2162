/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. The
 * real one asks the Google Play services host program, which this machine lacks (under Robolectric
 * it always answers SERVICE_INVALID). Plain stand-in written from the app's callers.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability check of Google Play services: the stand-ins in this tree are always available.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Returns {@link ConnectionResult#SUCCESS}: the map and location stand-ins need no host program.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // This always returns SUCCESS, unlike the real check, which reports Play services as
        // missing or outdated.
        return ConnectionResult.SUCCESS;
    }

    /**
     * A plain dialog telling the user that Google Play services failed with the given code.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services is not available (error " + errorCode
                        + ", request " + requestCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
