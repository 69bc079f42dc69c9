/*
 * Drives the recorder against Robolectric's shadow camera, with a front camera registered before
 * each test. One test prepares the recorder, waits for the camera it opens through the camera-set
 * listener, feeds preview buffers by hand and reads each frame the render thread reports. Blocking
 * queues polled with timeouts carry values from the recorder's threads to the test thread. The
 * other test only checks that a zero visual size is refused. Both end with stopPreview so the
 * recorder's teardown runs.
 */
package com.talvetra.moment.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import project.android.imageprocessing.filter.colour.NormalFilter;

/**
 * The recorder opens the front camera and starts its render thread; each preview frame goes
 * through the frame handoff to the render thread, which reports it; stopping lets the camera go.
 * prepare answers whether the client took the config.
 */
@RunWith(RobolectricTestRunner.class)
public class MomoRecorderTest {

    /**
     * Runs before each test so the recorder finds a front camera at index 0; its orientation of
     * 270 is what every reported frame's rotation is checked against.
     */
    @Before
    public void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    @Test
    public void previewFramesReachTheRenderThread() throws Exception {
        // The camera listener uses add, which throws if more than two cameras arrive, while frames
        // use offer, which drops a frame once ten wait unread.
        BlockingQueue<Camera> cameras = new ArrayBlockingQueue<>(2);
        BlockingQueue<MultiRecorder.PreviewInfo> frames = new ArrayBlockingQueue<>(10);
        MomoRecorder recorder = new MomoRecorder();
        recorder.setOnCameraSetListener(cameras::add);
        recorder.setPreviewInfoListener(frames::offer);
        // A true result means the client took the default config from obtain.
        assertTrue(recorder.prepare(RuntimeEnvironment.getApplication(), 0, MRConfig.obtain()));
        NormalFilter filter = new NormalFilter();
        recorder.selectFaceDetectFilter(filter);

        // Waits up to 5 s, since the camera is opened on the recorder's own thread; on a timeout
        // camera is null and shadowOf fails below.
        Camera camera = cameras.poll(5, TimeUnit.SECONDS);
        assertTrue(recorder.isSupportZoom());
        for (int i = 0; i < 2; i++) {
            // 1280 * 720 * 3 / 2 = 1,382,400 bytes: 921,600 luma bytes plus half as many chroma
            // bytes, one 4:2:0 frame of the preview size.
            shadowOf(camera).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
            // Each frame is awaited before the next is pushed, so a frame lost in the handoff
            // shows as a timeout here rather than being covered by a later one.
            MultiRecorder.PreviewInfo info = frames.poll(5, TimeUnit.SECONDS);
            assertNotNull("no frame rendered", info);
            assertEquals(1280, info.realWidth);
            assertEquals(270, info.rotation);
        }
        // The render thread put the filter before the render's last filter.
        assertEquals(1, filter.getTargets().size());

        // Stopping must let the camera go, which the shadow reports as released.
        recorder.stopPreview();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void configWithoutVisualSizeIsRefused() {
        MRConfig config = MRConfig.obtain();
        config.setVisualSize(new Size(0, 0));
        MomoRecorder recorder = new MomoRecorder();
        // prepare answers false for the zero size; stopPreview then still has to run on the
        // recorder that was never prepared.
        assertFalse(recorder.prepare(RuntimeEnvironment.getApplication(), 0, config));
        recorder.stopPreview();
    }
}
