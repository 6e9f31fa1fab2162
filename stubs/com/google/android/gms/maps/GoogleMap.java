/*
 * Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (play-services-maps).
 * The real map is drawn by the Google Play services host program, which this machine lacks (under
 * Robolectric the real map never gets ready). Plain stand-in written from the app's callers.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map of a {@link MapView}: keeps the camera and the settings, adds markers to the view and
 * calls the camera and marker-click listeners.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final int REASON_DEVELOPER_ANIMATION = 3;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    /**
     * Never called here, because every camera move finishes at once.
     */
    private OnCameraMoveCanceledListener onCameraMoveCanceledListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Adds a marker; the map view shows it as a small image that can be tapped. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mapView.addMarkerView(marker, options.getIcon());
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.target, update.zoom);
    }

    /** Moves the camera at once: the stand-in has no animation. */
    public void animateCamera(CameraUpdate update) {
        moveTo(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Turns the my-location layer on or off; turning it on needs a location permission, as on a
     * device.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && mapView.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && mapView.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(
                    "my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        // Only stored; unlike the real map, the type changes nothing on screen.
        mapType = type;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = Math.max(MIN_ZOOM, minZoomPreference);
        keepZoomInRange();
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = Math.min(MAX_ZOOM, maxZoomPreference);
        keepZoomInRange();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        onCameraMoveCanceledListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /**
     * A tap on a marker's view: the click listener handles it, or, when there is none or it returns
     * false, the camera centres on the marker.
     */
    void onMarkerTapped(Marker marker) {
        // When the tap is not handled, the real map also opens the marker's info window; this stub
        // only centres the camera.
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            moveTo(marker.getPosition(), camera.zoom);
        }
    }

    private void keepZoomInRange() {
        float zoom = Math.max(minZoom, Math.min(maxZoom, camera.zoom));
        if (zoom != camera.zoom) {
            moveTo(camera.target, zoom);
        }
    }

    /**
     * Sets the camera (zoom kept within the preferences), re-places the markers and calls the
     * camera listeners: move started, move, idle.
     */
    private void moveTo(LatLng target, float zoom) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
        }
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        mapView.placeMarkers();
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    /** Called when a marker is tapped; returning true means the tap was handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Called when the camera starts moving; {@code reason} says who moved it. */
    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    /** Called while the camera moves. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** Called when a camera move is stopped before its end. */
    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    /** Called when the camera has stopped moving. */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
