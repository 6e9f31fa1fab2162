/*
 * Stand-in for com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout from the
 * TwinklingRefreshLayout library (com.lcodecore:tkrefreshlayout), which is not served anywhere
 * reachable. This is this project's own small replacement: it only carries the spinner colours
 * that TwinklingRefreshLayout.setHeaderView hands on to the refresh spinner.
 */
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Header settings for a TwinklingRefreshLayout: the colours of its refresh spinner.
 */
public class ProgressLayout {

    private final Context context;
    private int[] colors = new int[0];

    public ProgressLayout(Context context) {
        this.context = context;
    }

    /**
     * Sets the spinner colours from colour resources, resolved with this header's context.
     */
    public void setColorSchemeResources(int... colorResIds) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = ContextCompat.getColor(context, colorResIds[i]);
        }
        colors = resolved;
    }

    /**
     * The spinner colours as colour values.
     */
    public int[] getColorSchemeColors() {
        return colors;
    }
}
