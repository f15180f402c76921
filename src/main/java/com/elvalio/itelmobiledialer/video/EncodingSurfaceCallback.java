/*
 * Runs the camera-to-encoder pipeline for a video call activity by reacting to the life cycle of
 * the local preview surface. When the surface is created, it opens a camera if none is open,
 * prefers the front camera and sets the preview size. It then builds an encoder and attaches both
 * the encoder and the surface to the camera before starting the preview. Every failure along that
 * path finishes the activity. When the surface is destroyed, it stops the preview and then stops
 * and releases the encoder.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.mobiledialer.super1_1548837738994_69078.R;

// SurfaceView Callback for encoding.
final class EncodingSurfaceCallback implements SurfaceHolder.Callback {

    /**
     * Owning activity, whose camera manager and encoder fields this callback reads and replaces.
     */
    final VideoCallFrameActivity activity;

    EncodingSurfaceCallback(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("encodingCallback", "surfaceCreated");
        boolean videoAvailable = true;

        // Camera setup runs only when there is no manager or the camera is closed; otherwise the
        // existing open camera is reused and only the encoder is rebuilt below.
        if (activity.cameraManager == null || !CameraManager.isCameraOpen()) {
            activity.cameraManager = new CameraManager(activity.getApplicationContext());

            // Camera id 1 is the front camera, 0 the back camera.
            boolean hasFrontCamera = CameraManager.hasCamera(1);

            if (hasFrontCamera) {
                VideoCallFrameActivity.cameraId = 1;
            } else {
                VideoCallFrameActivity.cameraId = 0;
                // With only the back camera there is nothing to switch to, so the switch button is
                // hidden.
                activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }

            videoAvailable = activity.cameraManager.openCamera(
                    VideoCallFrameActivity.cameraId,
                    VideoCallFrameActivity.cameraOrientation);

            if (!videoAvailable) {
                Log.e("Camera", "Failed to open camera");
                activity.finish();

                // finish() does not end this method, so the return is needed to avoid configuring
                // a camera that failed to open.
                return;
            }

            videoAvailable = activity.cameraManager.setPreviewSize(
                    activity.videoWidth,
                    activity.videoHeight);

            if (!videoAvailable) {
                Log.e("Camera", "Failed to access camera");
                activity.finish();

                return;
            }
        }

        // A fresh encoder is created on every surface creation, even when the camera was reused.
        activity.encoder = activity.createEncoder();

        if (activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(activity.getApplicationContext(),
                    "Video not available! Encoder is null.",
                    Toast.LENGTH_LONG).show();
            activity.finish();

            return;
        }

        Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");

        try {
            // Attach the encoder to the camera.
            activity.cameraManager.setEncoder(activity.encoder);
            // Set the surface holder for the camera.
            activity.cameraManager.setPreviewDisplay(surfaceHolder);
            // Preview starts last, once the encoder and display are attached.
            activity.cameraManager.startPreview();
        } catch (final Exception exception) {
            exception.printStackTrace();
            activity.finish();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, final int format,
                                     final int width, final int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // Reapplied on every surface change so the preview stays drawn above other surfaces.
        VideoCallFrameActivity.previewSurfaceView.setZOrderOnTop(true);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");

        try {
            if (activity.cameraManager != null) {
                activity.cameraManager.stopPreview();
            }

            if (activity.encoder != null) {
                activity.encoder.stop();
                activity.encoder.release();
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
            // Failures here go through onVideoError with an empty message rather than calling
            // finish() directly.
            VideoCallFrameActivity.onVideoError(activity, "");
        }
    }
}
