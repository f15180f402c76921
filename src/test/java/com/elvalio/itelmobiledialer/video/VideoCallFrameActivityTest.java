/*
 * Runs the activity under Robolectric and drives its surface callback by hand. Creating the
 * surface should open camera 1, a fake preview frame should come out of the encoder unchanged, and
 * destroying the surface should stop the preview.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {

    @Test
    public void previewFramesReachTheEncoder() {
        // Registering two cameras makes id 1 valid, since getNumberOfCameras then returns 2.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        VideoCallFrameActivity activity = Robolectric.setupActivity(VideoCallFrameActivity.class);
        SurfaceHolder holder = VideoCallFrameActivity.previewSurfaceView.getHolder();
        SurfaceHolder.Callback callback = shadowOf(VideoCallFrameActivity.previewSurfaceView)
                .getFakeSurfaceHolder().getCallbacks().iterator().next();

        callback.surfaceCreated(holder);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The camera lives in a private static field of CameraManager, so it is read by
        // reflection.
        Camera camera = ReflectionHelpers.getStaticField(activity.cameraManager.getClass(), "camera");
        shadowOf(camera).invokePreviewCallback(new byte[] {7, 8, 9});
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The result of the first dequeue is ignored; only the index from the second call is
        // checked.
        activity.encoder.dequeueOutputBuffer(info, 0);
        int index = activity.encoder.dequeueOutputBuffer(info, 0);
        // Three input bytes should produce a three-byte output whose byte at index 2 is the last
        // input byte, 9.
        assertEquals(3, info.size);
        assertEquals(9, activity.encoder.getOutputBuffer(index).get(2));

        callback.surfaceDestroyed(holder);
        assertFalse(shadowOf(camera).isPreviewing());
    }
}
