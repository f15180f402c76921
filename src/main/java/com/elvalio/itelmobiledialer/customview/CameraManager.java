/*
 * Wraps one android.hardware.Camera held in a static field, so every instance and both static
 * checks act on the same device. Callers open a camera first, then set the preview size, display
 * and encoder, and start or stop the preview. Every instance method except openCamera dereferences
 * the field, so calling one before a successful open throws. Each preview frame is copied into a
 * free MediaCodec input buffer and stamped in microseconds.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static Camera camera;

    public CameraManager(Context context) {
    }

    public static boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * Valid ids run from 0 to the count minus one: with two cameras, 1 passes and 2 fails.
     * Negative ids are not rejected here.
     */
    public static boolean hasCamera(int cameraId) {
        return cameraId < Camera.getNumberOfCameras();
    }

    /**
     * A failure to open or rotate is reported as false rather than thrown.
     */
    public boolean openCamera(int cameraId, int orientation) {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(orientation);
            return true;
        } catch (final RuntimeException exception) {
            return false;
        }
    }

    public boolean setPreviewSize(int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        // Camera.Size equality compares width and height, so a size missing from the supported
        // list leaves the parameters untouched.
        if (!parameters.getSupportedPreviewSizes().contains(camera.new Size(width, height))) {
            return false;
        }
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        return true;
    }

    public void setEncoder(final MediaCodec encoder) {
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera previewCamera) {
                // A timeout of 0 makes this call non-blocking; when no input buffer is free, the
                // index is negative and the frame is dropped.
                int index = encoder.dequeueInputBuffer(0);
                if (index >= 0) {
                    encoder.getInputBuffer(index).put(data);
                    // Dividing nanoTime by 1000 gives the microsecond timestamp MediaCodec uses,
                    // e.g. 3,000,000,000 ns becomes 3,000,000 µs.
                    encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
                }
            }
        });
    }

    public void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
        camera.setPreviewDisplay(surfaceHolder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }
}
