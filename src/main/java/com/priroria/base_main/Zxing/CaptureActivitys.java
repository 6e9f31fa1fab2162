/*
 * Scans a QR code with the back camera. Opening the camera waits for two things: the camera
 * permission (requested in onResume, which runs again once granted) and a live preview surface
 * (reported through the SurfaceHolder callback). The camera hands over one preview frame at a
 * time, and a single background thread decodes it. On a miss the next frame is requested; on a hit
 * the code's text is returned. onPause releases the camera and sets the field to null, which also
 * tells decode results still in flight to do nothing.
 */
package com.priroria.base_main.Zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priroria.base_main.R;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR code scanner: shows the back camera's preview, decodes preview frames off the main thread and
 * finishes with RESULT_OK and the code's text in the extra "result" (beeping and vibrating as the
 * "zxingConfig" extra says).
 */
public class CaptureActivitys extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivitys";
    private static final int REQUEST_CAMERA = 1;
    private static final int BEEP_MS = 150;
    /**
     * TRY_HARDER makes the reader search each frame more thoroughly, which is slower but finds
     * more codes.
     */
    private static final Map<DecodeHintType, Object> HINTS =
            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    /**
     * One worker thread, so frames are decoded in order and the single reader is never used by two
     * threads at once.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final QRCodeReader reader = new QRCodeReader();
    private ZxingConfig config;
    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
     * camera now or must wait for the callback.
     */
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        surfaceHolder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the permission request and camera when the activity is already closing, for
        // example after a denial called finish.
        if (isFinishing()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // No camera yet; once the user grants the permission, onResume runs again and takes
            // one of the other branches.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else if (hasSurface) {
            startCamera();
        } else {
            // The surface is not ready yet, so surfaceCreated will open the camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Releasing on pause frees the camera for other apps; the null also makes pending decode
        // results return early.
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // The callback is removed only if the surface never arrived, so a callback that is still
        // waiting does not outlive this pause.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupts a running decode and drops queued ones; their results would find a released
        // camera anyway.
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, onResume (which follows) opens the camera.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // Without the camera the screen cannot work, so it closes.
            showToast(getResource(R.string.str_read_permission_failed));
            finish();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Guards against a second start if the callback fires again for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startCamera() {
        // A camera that is already open is kept, so double calls from onResume and surfaceCreated
        // open it only once.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            // Turns the preview 90 degrees for a portrait screen; frames still come in sensor
            // orientation, which QR decoding does not care about.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the device lists it; otherwise the default
            // parameters stay.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // A one-shot callback delivers a single frame, so at most one frame waits for
            // decoding; the callback is armed again after each miss.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startCamera: ", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            showToast(getResource(R.string.main_scan_camera_error));
            finish();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // The preview size is read here, on the callback thread, because the worker must not touch
        // the camera.
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        decoder.execute(() -> {
            final String text = decode(data, size.width, size.height);
            runOnUiThread(() -> {
                // Null means onPause ran while the frame was being decoded, so the result is
                // dropped.
                if (camera == null) {
                    return;
                }
                if (text != null) {
                    onCodeFound(text);
                } else {
                    // No code in this frame, so the camera is asked for one more.
                    camera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    /**
     * @return the text of the QR code in this NV21 preview frame, or null when it holds none
     */
    private String decode(byte[] data, int width, int height) {
        // NV21 stores luminance first, so the first width*height bytes are the grey image; the
        // whole frame is the crop, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset runs on hit and miss alike, so each frame starts with no state from the last.
            reader.reset();
        }
    }

    private void onCodeFound(String text) {
        Log.i(TAG, "onCodeFound: " + text);
        if (config.isPlayBeep()) {
            try {
                // A failure to create the tone only skips the beep; the result is still returned.
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
                // The generator is released 50 ms after the 150 ms beep, 200 ms in total, so the
                // tone is not cut off.
                new Handler(Looper.getMainLooper()).postDelayed(tone::release, BEEP_MS + 50);
            } catch (RuntimeException e) {
                Log.e(TAG, "onCodeFound: no beep", e);
            }
        }
        if (config.isShake()) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        // The caller reads the decoded text from the extra "result".
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
