/*
 * Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (play-services-maps).
 * The real map is drawn by the Google Play services host program, which this machine lacks (under
 * Robolectric the real map never gets ready). Plain stand-in written from the app's callers.
 */
package com.google.android.gms.maps;

/**
 * The map's user-interface switches. The stand-in map has no controls of its own, so it only keeps
 * them.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean otherGesturesEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    /** Turns all gestures, zooming included, on or off. */
    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        otherGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
