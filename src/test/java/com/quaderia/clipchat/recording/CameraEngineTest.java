/*
 * Exercises CameraManager, CameraController and VideoRecorder on Robolectric's shadow camera and
 * recorder. Cameras are registered with ShadowCamera, the TextureView preview reports its surface
 * by hand, and the test plays the host's part by firing listener calls itself. The first test
 * walks one session through preview, a 5 s video, picture mode with flash, and a switch to the
 * front camera. The second makes the front camera busy during a switch, and the third checks that
 * a second startPreview after a release returns.
 */
package com.quaderia.clipchat.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.TextureView;
import android.view.View;

import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraEngineTest {
    static {
        // TestServer.get() runs once when the class loads, before any camera test.
        TestServer.get();
    }

    /** J11, the engine's part, driven the way RecordingActivity drives it. */
    @Test
    public void cameraRecordsSwitchesFlashesAndTakesPicture() throws Exception {
        // ShadowCamera reports only cameras added this way: id 0 is the back camera and id 1 the
        // front one.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectCorrectedSurfaceView preview = new AspectCorrectedSurfaceView(activity);
        preview.createPreviewView(activity, true);

        final boolean[] ready = {false};
        CameraManager cameras = new CameraManager(activity);
        // The ready callback runs inside start, as the assert right after it shows.
        cameras.start(preview, new View(activity), () -> ready[0] = true, CameraManager.CameraModes.CAMERA_MODE_VIDEO);
        assertTrue(ready[0]);
        // The host reports the preview surface; the preview starts in portrait.
        ((TextureView) preview.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(null, 720, 1280);
        final Camera back = cameras.getCamera();
        // The preview is polled for, since it may come up after the surface call returns.
        waitFor(() -> cameras.controller.previewReady);
        assertTrue(shadowOf(back).isPreviewing());
        assertEquals(90, shadowOf(back).getDisplayOrientation());
        assertFalse(cameras.isFrontFacing());

        // Record a video; the host's recorder reports the 5 s limit.
        final AtomicReference<String> recorded = new AtomicReference<>();
        final int[] result = {-1};
        VideoRecorder recorder = SharedVideoRecorder.getInstance(activity);
        recorder.startRecording(back, cameras.isFrontFacing(), null, cameras.getCameraConfig(), (status, file) -> {
            result[0] = status;
            recorded.set(file);
        });
        // VideoRecorder keeps its MediaRecorder in a private field named recorder, and reflection
        // reaches it so the shadow can be inspected and driven.
        Field field = VideoRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        MediaRecorder media = (MediaRecorder) field.get(recorder);
        ShadowMediaRecorder host = shadowOf(media);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, host.getState());
        assertEquals(cameras.getCameraConfig().width, host.getVideoWidth());
        // 5000 ms is the 5 s limit whose end the following lines simulate.
        assertEquals(5000, host.getMaxDuration());
        assertEquals(new File(activity.getCacheDir(), "o"), new File(host.getOutputPath()).getParentFile());
        // Firing MAX_DURATION_REACHED by hand stands for the limit being hit. The callback must
        // then report status 0 with the output path, the recorder must be released and the camera
        // locked again.
        host.getInfoListener().onInfo(media, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals(0, result[0]);
        assertEquals(host.getOutputPath(), recorded.get());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, host.getState());
        assertTrue(shadowOf(back).isLocked());

        // Picture mode: the flash cycles, and the JPEG reaches the listener.
        cameras.toggleMode();
        assertEquals(CameraManager.CameraModes.CAMERA_MODE_PICTURE, cameras.getMode());
        // In picture mode, flash starts at auto and toggleFlash cycles through off and on back to
        // auto, returning the new mode each time.
        assertEquals("auto", cameras.getFlashMode());
        assertEquals("off", cameras.toggleFlash());
        assertEquals("on", cameras.toggleFlash());
        assertEquals("auto", cameras.toggleFlash());
        final AtomicReference<byte[]> jpeg = new AtomicReference<>();
        // jpeg::set is the listener, and the picture arrives later, so it is polled.
        cameras.takePicture(jpeg::set);
        waitFor(() -> jpeg.get() != null);

        // Front camera.
        cameras.switchCamera();
        assertTrue(cameras.isFrontFacing());
        // Switching releases the back camera and opens id 1.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        cameras.release();
    }

    /** A camera that another app holds: opening it fails while busy is set. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void switchToABusyCameraLeavesNoSessionAndTheCameraOpensOnResume() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectCorrectedSurfaceView preview = new AspectCorrectedSurfaceView(activity);
        preview.createPreviewView(activity, true);
        ((TextureView) preview.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(null, 720, 1280);
        final int[] ready = {0};
        CameraManager cameras = new CameraManager(activity);
        cameras.start(preview, new View(activity), () -> ready[0]++, CameraManager.CameraModes.CAMERA_MODE_VIDEO);

        BusyCamera.busy = true;
        cameras.switchCamera();
        // The ready count stays at 1 from start, because the failed switch does not call it again,
        // and getCamera is left null.
        assertEquals(1, ready[0]);
        assertNull(cameras.getCamera());

        // The screen pauses and resumes.
        BusyCamera.busy = false;
        // Release and start again act as the screen's pause and resume.
        cameras.release();
        cameras.start(preview, new View(activity), () -> ready[0]++, CameraManager.CameraModes.CAMERA_MODE_VIDEO);
        assertEquals(2, ready[0]);
        // Once the camera is free, the front camera, the target of the failed switch, is the one
        // opened.
        assertTrue(cameras.isFrontFacing());
        cameras.release();
    }

    @Test
    public void previewStartedTwiceAfterReleaseDoesNotBlock() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // This test works on CameraController directly, without CameraManager.
        CameraController controller = new CameraController();
        CameraPreviewController session = controller.openCamera(0);
        // cameraLock is closed, message 0 is sent to the controller's handler, and block waits
        // until the lock is opened again, so the next steps run after that message has been
        // handled.
        controller.cameraLock.close();
        controller.handler.sendEmptyMessage(0);
        controller.cameraLock.block();
        session.startPreview(null);
        // The second startPreview runs on its own daemon thread, so if it hangs, join gives up
        // after 2 s and the stuck thread cannot keep the JVM running.
        Thread again = new Thread(() -> session.startPreview(null));
        again.setDaemon(true);
        again.start();
        again.join(2000);
        assertFalse(again.isAlive());
    }

    /**
     * Registers a camera of the given facing under this id with ShadowCamera.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all, then asserts the condition once
     * more so that a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
