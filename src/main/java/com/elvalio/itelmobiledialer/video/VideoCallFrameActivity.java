/*
 * Hosts the video call screen: onCreate inflates the layout, keeps the preview SurfaceView in a
 * static field and registers an EncodingSurfaceCallback that receives this activity. createEncoder
 * builds and starts an H.264 encoder sized videoWidth by videoHeight. cameraManager and encoder
 * are package-visible fields, and onVideoError shows a long toast.
 */
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.mobiledialer.super1_1548837738994_69078.R;

public class VideoCallFrameActivity extends Activity {

    static int cameraId;
    /**
     * Passed to setDisplayOrientation, in degrees.
     */
    static int cameraOrientation = 90;
    /**
     * Static so that code outside the activity instance, such as the test, can reach the view.
     */
    static SurfaceView previewSurfaceView;

    CameraManager cameraManager;
    MediaCodec encoder;
    int videoWidth = 640;
    int videoHeight = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call_frame);
        previewSurfaceView = findViewById(R.id.previewSurfaceView);
        previewSurfaceView.getHolder().addCallback(new EncodingSurfaceCallback(this));
    }

    /**
     * Returns null instead of throwing if creation, configuration or start fails, so callers must
     * check the result.
     */
    MediaCodec createEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
        // The encoder expects input frames as semi-planar YUV 4:2:0.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // 500,000 bits per second at 15 frames per second; an I-frame interval of 1 asks for a key
        // frame every second, about every 15 frames.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 500000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return codec;
        } catch (final Exception exception) {
            return null;
        }
    }

    static void onVideoError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
