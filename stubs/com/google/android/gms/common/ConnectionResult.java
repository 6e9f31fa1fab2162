/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult. The real one
 * belongs to the Google Play services host program, which this machine lacks. Plain stand-in
 * written from the app's callers.
 */
package com.google.android.gms.common;

/**
 * Result codes of a Google Play services check or connection.
 */
public final class ConnectionResult {
    /** Google Play services is available and the connection succeeded. */
    public static final int SUCCESS = 0;

    /**
     * Only SUCCESS exists here and no instance can be made, unlike the real class.
     */
    private ConnectionResult() {
    }
}
