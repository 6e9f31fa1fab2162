/*
 * Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics. The real
 * one needs the maker's Firebase project settings (and its crash-report service), which this
 * machine lacks. Plain stand-in written from the app's callers: it writes to the Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Crash reporting that logs through {@link Log} instead of sending reports.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Sets the user that later reports name. */
    public void setUserId(String identifier) {
        userId = identifier;
        Log.i(TAG, "user id: " + identifier);
    }

    /** Logs a non-fatal exception with the current user id. */
    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception (user id " + userId + ")", throwable);
    }
}
