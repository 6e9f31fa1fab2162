/*
 * Stand-in for com.socks.library.KLog from the KLog library, which is not served anywhere
 * reachable. This is this project's own small replacement with only the member the app calls.
 */
package com.socks.library;

import android.util.Log;

/**
 * Logging helper that writes through android.util.Log.
 */
public class KLog {

    /**
     * Logs the message at error level; a null message is logged as "null".
     */
    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
