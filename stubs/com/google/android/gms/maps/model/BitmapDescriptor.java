/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor
 * (play-services-maps). The real map is drawn by the Google Play services host program, which this
 * machine lacks (under Robolectric the real map never gets ready). Plain stand-in written from the
 * app's callers.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The image of a marker.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
