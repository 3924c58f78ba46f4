/*
 * Runs the camera screen that takes a still picture or records a clip, then hands the result to
 * the sharing player. The record button drives the flow: in video mode startRecording hands the
 * camera to the recorder and shows recording UI, and the recorder's callback reports back through
 * onRecordingFinished, whose status decides whether the file is shared, dropped or kept. The
 * chosen camera mode is saved to preferences on pause and read back on resume, and camera start
 * and release share a lock. The recorder field and the view fields are never assigned here, so a
 * subclass must fill them before setupViews or any lifecycle callback runs.
 */
package com.quaderia.clipchat.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.SyncManager;
import com.quaderia.clipchat.recording.CameraManager;
import com.quaderia.clipchat.recording.CameraManager.CameraModes;
import com.quaderia.clipchat.recording.OnCameraReadyListener;
import com.quaderia.clipchat.recording.VideoRecorder;
import com.quaderia.clipchat.recording.ViewBlinker;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;

import java.io.File;
import java.util.Locale;

public class RecordingActivity extends Activity implements OnCameraReadyListener {
    protected BitmapCache dataStore;

    protected VideoRecorder recorder;
    protected SyncManager serviceHandle;
    protected BaseClipManager networkService;
    protected CameraManager cameraManager;

    protected View recIcon;
	protected View switchView;
    protected View progressView;
    protected View progressBackground;
    protected ImageView recordButton;
    protected ImageButton flashButton;
	protected ImageButton closeButton;
    protected ImageView switchSlider;
    protected ImageButton switchCameraButton;
    protected ImageView focusBox;
    protected TextView replyingToText;

    /**
     * isRecording is true from the moment startRecording begins until onRecordingFinished;
     * isRecordReady only turns true once recorder.startRecording has returned.
     */
    boolean isRecording = false;
    boolean isRecordReady = false;
    boolean isSwitchingMode = false;

    /**
     * Reply target read from the intent in setupViews; cleared after being passed to the sharing
     * player so a later recording is not sent as a reply too.
     */
    private String replyTo = null;
    private Long replyId = null;

	private AspectCorrectedSurfaceView previewSurface;
    /**
     * Guards camera start in restoreCameraMode against release in onPause, which can run on
     * different threads when restoreCameraMode is run in the background.
     */
    private Object lock = new Object();

    GestureDetectorCompat gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the camera manager is built here; the recorder and the view fields come from a
        // subclass.
        cameraManager = new CameraManager(this);
    }

    protected final void finishWithoutAnimation() {
		finish();
		overridePendingTransition(0, 0);
	}

    /**
     * Expects switchSlider, switchCameraButton and replyingToText to be bound already, since it
     * dereferences them directly.
     */
    protected final void setupViews() {
        this.previewSurface = (AspectCorrectedSurfaceView) findViewById(R.id.record_preview);
        previewSurface.createPreviewView(this, true);

        // Starts the slider at -10 dp, the same position updateCameraModeUi uses for picture mode,
        // until the saved mode is restored.
        switchSlider.setTranslationX(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10, getResources().getDisplayMetrics())
        );

        // The switch camera button has no function on a device
        // with a single camera, so hide it there
        if (!CameraManager.hasMultipleCameras()) {
            switchCameraButton.setVisibility(View.INVISIBLE);
        }

        // Check if it is a reply video
        boolean isReply = getIntent().hasExtra("Recording.ReplyTo");

        if(isReply) {
            replyTo = getIntent().getStringExtra("Recording.ReplyTo");
            // Defaults to -1 when a reply name is given without an id.
            replyId = getIntent().getLongExtra("Recording.ReplyId", -1);

            SpannableString ss = new SpannableString(
                getString(R.string.record_replying_to, replyTo.toUpperCase(Locale.getDefault()))
            );

            // Colours the last replyTo.length() characters white, e.g. a name of 3 letters colours
            // the final 3 characters of the formatted text.
            ss.setSpan(
                new ForegroundColorSpan(Color.WHITE),
                ss.length() - replyTo.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            replyingToText.setText(ss);
            replyingToText.setVisibility(View.VISIBLE);
        } else {
            replyingToText.setVisibility(View.INVISIBLE);
        }

        gestureDetector = new GestureDetectorCompat(this, new RecordingGestureListener(this));
        previewSurface.setOnTouchListener(new RecordingTouchListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The running blinker is kept in the icon's tag by setRecordingState, so it can be stopped
        // here even mid-recording.
        if (recIcon.getTag() != null)
            ((ViewBlinker) recIcon.getTag()).stop();

		saveCameraMode(cameraManager.getMode());

        // Recording is cancelled before the camera is released, under the same lock that
        // restoreCameraMode holds while starting it.
        synchronized (lock) {
            recorder.cancelRecording();
            cameraManager.release();
        }

        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    protected void saveCameraMode(CameraManager.CameraModes mode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stores the enum ordinal, so reordering CameraModes changes what a saved value restores
        // to.
        prefs.edit().putInt("cam_mode", mode.ordinal()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the button that onRecordButtonClicked disabled before leaving the screen.
        recordButton.setEnabled(true);
        focusBox.setAlpha(0f);
        restoreCameraMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void restoreCameraMode() {
        synchronized (lock) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // With no saved value the ordinal 1 is used; a stored ordinal outside values() throws
            // ArrayIndexOutOfBoundsException.
            CameraManager.CameraModes mode = CameraManager.CameraModes.values()[
                    prefs.getInt("cam_mode", 1)
            ];

            cameraManager.start(previewSurface, focusBox, this, mode);
            updateCameraModeUi(mode, false);
        }
    }

    protected final void onRecordButtonClicked() {
        // Disabled at once so a second tap cannot start another capture; setRecordingState(false)
        // and onResume enable it again.
        recordButton.setEnabled(false);

        if (cameraManager.getMode() == CameraManager.CameraModes.CAMERA_MODE_VIDEO) {
            FlurryAgent.logEvent("RecordVideo");
            startRecording();
        } else {
            FlurryAgent.logEvent("RecordAudio");

            // Front camera images are mirrored, and the flag travels with the picture callback.
            boolean useMirror = cameraManager.isFrontFacing();
            cameraManager.takePicture(new RecordingPictureCallback(this, useMirror));
        }
    }

    protected void setRecordingState(boolean rec) {
        if (rec) {
            // Fades the flash button out rather than hiding it while recording; the non-recording
            // branch restores it from the current flash mode.
            flashButton.setAlpha(0f);
        } else {
            updateFlashIcon();
        }

        closeButton.setVisibility(rec ? View.INVISIBLE : View.VISIBLE);
        switchCameraButton.setVisibility(rec ? View.INVISIBLE : View.VISIBLE);
        recordButton.setVisibility(rec ? View.INVISIBLE : View.VISIBLE);
        switchView.setVisibility(rec ? View.INVISIBLE : View.VISIBLE);

        recordButton.setEnabled(!rec);
        // The reply label only reappears when not recording and a reply target is still set.
        replyingToText.setVisibility(rec || replyTo == null ? View.INVISIBLE : View.VISIBLE);

        recIcon.setVisibility(rec ? View.VISIBLE : View.GONE);

        if (rec) {
            // The blinker is stored in the tag so the stop branch below and onPause can reach it
            // later.
            ViewBlinker blinker = new ViewBlinker(this, recIcon.findViewById(R.id.record_img_rec));
            blinker.start();
            recIcon.setTag(blinker);
        } else {
            if (recIcon.getTag() != null) {
                ((ViewBlinker) recIcon.getTag()).stop();
                recIcon.setTag(null);
            }
        }

        progressView.setVisibility(rec ? View.VISIBLE : View.GONE);
        progressBackground.setVisibility(rec ? View.VISIBLE : View.GONE);

        if (rec) {
            // Resets the bar to empty so animateProgress starts from zero.
            progressView.setScaleX(0f);
        } else {
            progressView.clearAnimation();
        }
    }

    protected void animateProgress() {
        progressView.setScaleX(0f);
        // Grows the bar linearly from scale 0 to 1 over 5500 ms.
        progressView.animate()
                .setDuration(5500)
                .setInterpolator(new LinearInterpolator())
                .scaleX(1f);
        // The pivot is at x = 1 pixel, so the bar grows from its left edge.
        progressView.setPivotX(1.0f);
    }

    protected void startRecording() {
        // Acts as a toggle: a second call while recording stops the recorder instead of starting
        // again.
        if (!isRecording) {
            Camera cam = cameraManager.getCamera();

            if (cam != null) {
                isRecording = true;
                // Cleared before the recorder starts so onBackPressed cannot stop a recording that
                // is still being set up.
                isRecordReady = false;
                Surface previewSurf = previewSurface.getHolder() == null ?
                        null : previewSurface.getHolder().getSurface();

                final boolean useMirror = cameraManager.isFrontFacing();
                setRecordingState(true);
                // Autofocus is cancelled before the recorder takes the camera.
                cameraManager.cancelAutoFocus();
                recorder.startRecording(cam, useMirror, previewSurf,
                        cameraManager.getCameraConfig(), new RecordingCameraCallback(this, useMirror));
                isRecordReady = true;
                animateProgress();
            }
        } else {
            recorder.stopRecording(0);
        }
    }

    void openSharingPlayer(final Uri mediaUri, final String mimeType, final boolean useMirror) {
        final Intent intent = new Intent(this, SharingPlayerActivity_.class);
        intent.setData(mediaUri);
        intent.putExtra("Sharing.MimeType", mimeType);
        intent.putExtra("Sharing.VideoFlipped", useMirror);

        // Frame size extras are only added when a camera config exists.
        if (cameraManager.getCameraConfig() != null) {
            intent.putExtra("Sharing.VideoW", cameraManager.getCameraConfig().width);
            intent.putExtra("Sharing.VideoH", cameraManager.getCameraConfig().height);
        }

        if (replyTo != null) {
            intent.putExtra("Sharing.ReplyTo", replyTo);
            intent.putExtra("Sharing.ReplyId", replyId);
            replyTo = null;
            replyId = null;
        }

        startActivity(intent);
        overridePendingTransition(0, 0);
        // Resets the screen to its idle state behind the sharing player.
        setRecordingState(false);
    }

    protected final void onFlashClicked() {
        FlurryAgent.logEvent("SwitchFlash");
        cameraManager.toggleFlash();
        updateFlashIcon();
    }

    protected void toggleCameraMode() {
        // isSwitchingMode is set by the animated branch of updateCameraModeUi, and while it is set
        // further toggles are ignored.
        if (!isSwitchingMode) {
            FlurryAgent.logEvent("SwitchCameraMode");

            if (cameraManager.getMode() == CameraManager.CameraModes.CAMERA_MODE_VIDEO) {
                // The UI is moved to the target mode first, then the camera manager switches.
                updateCameraModeUi(CameraManager.CameraModes.CAMERA_MODE_PICTURE, true);
                cameraManager.toggleMode();
            } else {
                updateCameraModeUi(CameraManager.CameraModes.CAMERA_MODE_VIDEO, true);
                cameraManager.toggleMode();
            }

            updateFlashIcon();
        }
    }

    protected void updateFlashIcon() {
		String mode = cameraManager.getFlashMode();

        // A null flash mode fades the button out; any other mode fades it in, and modes other than
        // on, off and auto keep the current image.
        if (mode != null) {
            flashButton.animate().setDuration(100).alpha(1f);
            if(mode.equals(Camera.Parameters.FLASH_MODE_ON))
                flashButton.setImageResource(R.drawable.record_button_flash_on);
            else if(mode.equals(Camera.Parameters.FLASH_MODE_OFF))
                flashButton.setImageResource(R.drawable.record_button_flash_off);
            else if(mode.equals(Camera.Parameters.FLASH_MODE_AUTO))
                flashButton.setImageResource(R.drawable.record_button_flash_auto);
        } else {
            flashButton.animate().setDuration(100).alpha(0f);
        }
    }

    protected void updateCameraModeUi(CameraManager.CameraModes mode, boolean animate) {
        TransitionDrawable drawable = (TransitionDrawable) recordButton.getDrawable();

        // Video puts the slider at +10 dp and picture at -10 dp, converted to pixels.
        float viewTo = mode == CameraManager.CameraModes.CAMERA_MODE_VIDEO ? 10 : -10;

        if (!animate) {
            switchSlider.setTranslationX(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, viewTo, getResources().getDisplayMetrics()));

            if (mode == CameraManager.CameraModes.CAMERA_MODE_VIDEO)
                drawable.startTransition(0);
            else
                drawable.resetTransition();
        } else {
            // Stays set for the animated switch so toggleCameraMode ignores taps in the meantime.
            isSwitchingMode = true;

            final ObjectAnimator slideAnim = ObjectAnimator.ofFloat(switchSlider, "translationX",
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, viewTo, getResources().getDisplayMetrics()));
            slideAnim.setDuration(100);
            slideAnim.addListener(new RecordingAnimationEndListener(this));
            slideAnim.start();

            // Animated version of the same change: forward for video, reversed for picture, both
            // over 300 ms.
            if (mode == CameraManager.CameraModes.CAMERA_MODE_VIDEO)
                drawable.startTransition(300);
            else
                drawable.reverseTransition(300);
        }
    }

    protected final void onSwitchCameraClicked() {
        FlurryAgent.logEvent("SwitchCamera");
        if(cameraManager != null) cameraManager.switchCamera();
    }

    protected final void onFocusClicked() {
        FlurryAgent.logEvent("Autofocus");

        // Focus taps during a recording are ignored.
        if(cameraManager != null && !isRecording) {
            cameraManager.startAutoFocus();
        }
    }

    protected final void onRecordingFinished(int status, boolean useMirror, String fileName) {
        isRecording = false;

        String statusMessage = "Recording done with status " + status;

        // Status 0 opens the sharing player with the file, 2 deletes the file and resets, 1 only
        // resets, and any other value leaves the recording UI as it is.
        switch (status) {
            case 1:
                setRecordingState(false);
                break;
            case 2:
                new File(fileName).delete(); // No need to keep it
                setRecordingState(false);
                break;
            case 0:
                final Uri fileUri = Uri.fromFile(new File(fileName));
                openSharingPlayer(fileUri, "video/mp4", useMirror);
                break;
            default: break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a recording is fully started, back stops it instead of leaving the screen.
        if (isRecording && isRecordReady)
            recorder.stopRecording(0);
        else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onReady() {
        updateFlashIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
