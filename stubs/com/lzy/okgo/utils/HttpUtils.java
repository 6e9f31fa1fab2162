/*
 * Stand-in for com.lzy.okgo.utils.HttpUtils from the OkGo library (com.lzy.net:okgo), which is
 * not served anywhere reachable. This is this project's own small replacement with only the
 * member the app calls.
 */
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on Android's main thread.
 */
public class HttpUtils {

    /**
     * Posts the runnable to the main looper, so it runs on the UI thread after the current work.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
