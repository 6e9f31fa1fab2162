/*
 * Stand-in for Google Play services' com.google.android.gms.maps.MapView (play-services-maps). The
 * real map is drawn by the Google Play services host program, which this machine lacks (under
 * Robolectric the real map never gets ready). Plain stand-in written from the app's callers.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain map view without tiles: each marker is a small child ImageView (its icon, content
 * description = its title) placed by an equirectangular projection around the camera target, the
 * world being 256 * 2^zoom pixels wide. Tapping a marker's view calls the map's marker-click
 * listener.
 */
public class MapView extends FrameLayout {
    private static final int TILE_SIZE = 256;
    private static final int DEFAULT_MARKER_SIZE = 24;

    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
    }

    /** Creates the map. */
    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    /** Places the markers where the current camera shows them. */
    public void onStart() {
        placeMarkers();
    }

    /** Calls {@code callback.onMapReady(map)} on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Creates the map itself, so the callback comes even without onCreate; the real view holds
        // callbacks until onCreate is forwarded.
        onCreate(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeMarkers();
    }

    /** Adds the view of a new marker: its icon, or a small red dot when it has none. */
    void addMarkerView(final Marker marker, BitmapDescriptor icon) {
        ImageView view = new ImageView(getContext());
        if (icon != null) {
            view.setImageBitmap(icon.getBitmap());
        } else {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            int size = Math.round(DEFAULT_MARKER_SIZE * getResources().getDisplayMetrics().density);
            dot.setIntrinsicWidth(size);
            dot.setIntrinsicHeight(size);
            dot.getPaint().setColor(Color.RED);
            view.setImageDrawable(dot);
        }
        view.setContentDescription(marker.getTitle());
        view.setTag(marker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onMarkerTapped(marker);
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeMarker(view, marker);
    }

    /** Re-places every marker view for the current camera and size. */
    void placeMarkers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                placeMarker((ImageView) child, (Marker) child.getTag());
            }
        }
    }

    /** Puts the bottom centre of the marker's image on the marker's point. */
    private void placeMarker(ImageView view, Marker marker) {
        if (map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        double pixelsPerDegree = TILE_SIZE * Math.pow(2, camera.zoom) / 360.0;
        double dLng = marker.getPosition().longitude - camera.target.longitude;
        if (dLng > 180) {
            dLng -= 360;
        } else if (dLng < -180) {
            dLng += 360;
        }
        // Latitude scales linearly here, but the real map uses Mercator, so markers far north or
        // south of the target are drawn at other heights.
        double dLat = marker.getPosition().latitude - camera.target.latitude;
        Drawable image = view.getDrawable();
        view.setX((float) (getWidth() / 2.0 + dLng * pixelsPerDegree - image.getIntrinsicWidth() / 2.0));
        view.setY((float) (getHeight() / 2.0 - dLat * pixelsPerDegree - image.getIntrinsicHeight()));
    }
}
