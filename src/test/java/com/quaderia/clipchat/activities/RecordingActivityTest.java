/*
 * Robolectric test for the camera screen opened as a reply, with two shadow cameras (back as id 0,
 * front as id 1). A shadow of Camera posts picture delivery to the main looper, so the photo
 * callback runs where the test idles. The test starts the preview by calling the surface listener
 * by hand, switches modes twice, toggles the flash, taps to focus, takes a photo that opens the
 * sharing preview with reply extras, then records a front-camera video ended by a double tap, and
 * closes the screen. The static block starts the stub backend before any activity is built.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.recording.CameraManager.CameraModes;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** J11: the camera screen from the camera tab, as a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingActivityTest.LooperCamera.class)
public class RecordingActivityTest {
    static {
        // Only touched for its side effect: the stub backend is running before the activity is
        // built, though this class keeps no reference to it.
        TestServer.get();
    }

    /**
     * The host delivers picture data on the looper of the thread that opened the camera, or the
     * main looper when that thread has none (the app opens it from a background task).
     */
    @Implements(Camera.class)
    public static class LooperCamera extends ShadowCamera {
        /**
         * Runs the shadow's takePicture later on the main looper instead of at once, so the
         * picture callbacks reach the main thread even though the app opens the camera from a
         * background task.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            new Handler(Looper.getMainLooper()).post(() -> super.takePicture(shutter, raw, jpeg));
        }
    }

    @Test
    public void recordsPhotoAndClipWithModesFlashFocusAndSwitch() throws Exception {
        // A back camera (id 0) and a front camera (id 1) are both needed for the camera-switch
        // step below.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        RecordingActivity_ a = Robolectric.buildActivity(RecordingActivity_.class,
                new Intent().putExtra("Recording.ReplyTo", "bo6").putExtra("Recording.ReplyId", 5L)).setup().get();
        assertEquals(View.VISIBLE, a.replyingToText.getVisibility());
        // Checks only the end of the banner text: the reply target is shown upper-cased.
        assertTrue(((TextView) a.replyingToText).getText().toString().endsWith("BO6"));
        AspectCorrectedSurfaceView preview = a.findViewById(R.id.record_preview);
        ((TextureView) preview.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(null, 720, 1280);
        // Polls because the camera opens on a background task; camera(a) stays null until the
        // manager has a camera.
        HostSteps.waitFor(a.getApplication(), () -> camera(a) != null && shadowOf(camera(a)).isPreviewing());
        assertEquals(CameraModes.CAMERA_MODE_PICTURE, a.cameraManager.getMode());

        // The mode switch works more than once.
        for (CameraModes mode : new CameraModes[] {CameraModes.CAMERA_MODE_VIDEO, CameraModes.CAMERA_MODE_PICTURE}) {
            a.findViewById(R.id.record_switch).performClick();
            HostSteps.waitFor(a.getApplication(), () -> a.cameraManager.getMode() == mode);
            // Half a second of main-looper time lets the switch finish, so isSwitchingMode is
            // cleared before the next pass.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertFalse(a.isSwitchingMode);
        }
        a.findViewById(R.id.record_btn_flash).performClick();
        // A single tap on the flash button leaves the mode at off.
        assertEquals("off", a.cameraManager.getFlashMode());
        // Tapping the preview asks the camera for autofocus; the shadow records the request.
        preview.performClick();
        HostSteps.waitFor(a.getApplication(), () -> shadowOf(camera(a)).hasRequestedAutoFocus());

        // A photo opens the preview as a reply.
        a.findViewById(R.id.record_btn_rec).performClick();
        // Waits because the picture arrives through the main-looper post made by LooperCamera.
        HostSteps.waitFor(a.getApplication(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(SharingPlayerActivity_.class.getName(), photo.getComponent().getClassName());
        assertEquals("image/jpeg", photo.getStringExtra("Sharing.MimeType"));
        assertEquals("bo6", photo.getStringExtra("Sharing.ReplyTo"));
        assertEquals(5L, photo.getLongExtra("Sharing.ReplyId", 0));

        // Front camera, video, stopped by a double tap.
        a.findViewById(R.id.record_btn_switch_cam).performClick();
        // Switching cameras takes effect at once, with no wait needed.
        assertTrue(a.cameraManager.isFrontFacing());
        a.findViewById(R.id.record_switch).performClick();
        HostSteps.waitFor(a.getApplication(), () -> a.cameraManager.getMode() == CameraModes.CAMERA_MODE_VIDEO);
        a.findViewById(R.id.record_btn_rec).performClick();
        // The taps below only end a recording once the screen reports it ready.
        HostSteps.waitFor(a.getApplication(), () -> a.isRecordReady);
        long t = SystemClock.uptimeMillis();
        // A down, an up 10 ms later, and a second down at 100 ms make a double tap on the preview;
        // the second down gets no up.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        Intent clip = shadowOf(a).getNextStartedActivity();
        assertEquals("video/mp4", clip.getStringExtra("Sharing.MimeType"));
        // The front camera sets the flip flag, and the reply extras went with the first capture
        // only.
        assertTrue(clip.getBooleanExtra("Sharing.VideoFlipped", false));
        assertFalse(clip.hasExtra("Sharing.ReplyTo"));

        a.findViewById(R.id.record_btn_close).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Returns null while the manager has no camera yet, where getCamera throws
     * NullPointerException, so the wait conditions above can poll it.
     */
    private static Camera camera(RecordingActivity a) {
        try {
            return a.cameraManager.getCamera();
        } catch (NullPointerException noSessionYet) {
            return null;
        }
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }
}
