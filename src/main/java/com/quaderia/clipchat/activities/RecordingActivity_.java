/*
 * Concrete activity that fills in RecordingActivity's dependencies and views and moves its methods
 * onto specific threads. onCreate sets the shared singletons before the base onCreate and then
 * sets the layout; every setContentView overload rebinds the view fields, attaches click listeners
 * and runs setupViews. Flash icon, mode UI, progress and recording state updates are posted to a
 * Handler, while mode toggling, mode saving and restoring and starting a recording run on a
 * background executor. The posted and background tasks reach the base logic through the static
 * callSuper helpers, which forward to private methods calling super, since the public overrides
 * would only post again.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.media.DiskBitmapCache;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.SyncManagerInstance;
import com.quaderia.clipchat.recording.CameraManager.CameraModes;
import com.quaderia.clipchat.recording.SharedVideoRecorder;

public final class RecordingActivity_ extends RecordingActivity
{
    /**
     * Created with the activity on the main thread, so tasks posted here run on that thread.
     */
    private Handler uiHandler = new Handler();

    // Let the posted and background tasks run the base class implementations.
    static void callSuperUpdateCameraModeUi(RecordingActivity_ activity, CameraModes mode, boolean animate) {
        activity.superUpdateCameraModeUi(mode, animate);
    }

    static void callSuperUpdateFlashIcon(RecordingActivity_ activity) {
        activity.superUpdateFlashIcon();
    }

    static void callSuperAnimateProgress(RecordingActivity_ activity) {
        activity.superAnimateProgress();
    }

    static void callSuperSetRecordingState(RecordingActivity_ activity, boolean rec) {
        activity.superSetRecordingState(rec);
    }

    static void callSuperToggleCameraMode(RecordingActivity_ activity) {
        activity.superToggleCameraMode();
    }

    static void callSuperSaveCameraMode(RecordingActivity_ activity, CameraModes mode) {
        activity.superSaveCameraMode(mode);
    }

    static void callSuperStartRecording(RecordingActivity_ activity) {
        activity.superStartRecording();
    }

    static void callSuperRestoreCameraMode(RecordingActivity_ activity) {
        activity.superRestoreCameraMode();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dataStore = DiskBitmapCache.getInstance(this);
        recorder = SharedVideoRecorder.getInstance(this);
        serviceHandle = SyncManagerInstance.getInstance(this);
        networkService = ClipManager.getInstance(this);

        // The recorder and other singletons are set before the base onCreate and the layout below,
        // both of which may use them.
        super.onCreate(savedInstanceState);

        // Setting the layout triggers bindViews through the overridden setContentView.
        setContentView(R.layout.activity_record);
    }

    /**
     * Called from every setContentView overload, so the fields always point at the views of the
     * current layout.
     */
    private void bindViews() {
        progressBackground = findViewById(R.id.record_progress_bg);
        closeButton = (ImageButton) findViewById(R.id.record_btn_close);
        flashButton = (ImageButton) findViewById(R.id.record_btn_flash);
        replyingToText = (TextView) findViewById(R.id.record_replying_to);
        recordButton = (ImageView) findViewById(R.id.record_btn_rec);
        recIcon = findViewById(R.id.record_rec_icon);
        focusBox = (ImageView) findViewById(R.id.record_focus_box);
        switchView = findViewById(R.id.record_switch);
        switchSlider = (ImageView) findViewById(R.id.record_switch_slider);
        switchCameraButton = (ImageButton) findViewById(R.id.record_btn_switch_cam);
        progressView = findViewById(R.id.record_progress);
        View view;
        view = findViewById(R.id.record_switch);
        // Each listener is attached only if the layout contains that view.
        if (view != null) {
            view.setOnClickListener(new RecordingModeSwitchClickListener(this));
        }

        view = findViewById(R.id.record_btn_switch_cam);
        if (view != null) {
            view.setOnClickListener(new RecordingSwitchCameraClickListener(this));
        }

        view = findViewById(R.id.record_btn_rec);
        if (view != null) {
            view.setOnClickListener(new RecordingRecordClickListener(this));
        }

        view = findViewById(R.id.record_preview);
        if (view != null) {
            view.setOnClickListener(new RecordingFocusClickListener(this));
        }

        view = findViewById(R.id.record_btn_flash);
        if (view != null) {
            view.setOnClickListener(new RecordingFlashClickListener(this));
        }

        view = findViewById(R.id.record_btn_close);
        if (view != null) {
            view.setOnClickListener(new RecordingCloseClickListener(this));
        }


        ((DiskBitmapCache)dataStore).checkContext();
        ((SharedVideoRecorder)recorder).checkContext();
        ((SyncManagerInstance)serviceHandle).verifyContext();
        ((ClipManager)networkService).reset();
        // Runs last because setupViews reads the fields bound above.
        setupViews();
    }

    @Override
    public final void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public final void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public final void setContentView(final View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first press is routed to onBackPressed, since
        // repeats are skipped, and the event still goes on to super.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted, so the flash icon updates on the handler's thread rather than the caller's. The base
     * onReady only updates the flash icon, so it posts the same task as updateFlashIcon.
     */
    @Override
    public final void onReady() {
        uiHandler.post(new RecordingFlashIconTask(this));
    }

    @Override
    public final void updateCameraModeUi(final CameraModes mode, final boolean animate) {
        // Posted so the animated slider and drawable changes run on the handler's thread, even
        // when called from the background restore task.
        uiHandler.post(new RecordingModeUiTask(this, mode, animate));
    }

    @Override
    public final void updateFlashIcon() {
        uiHandler.post(new RecordingFlashIconTask(this));
    }

    @Override
    public final void animateProgress() {
        uiHandler.post(new RecordingProgressTask(this));
    }

    @Override
    public final void setRecordingState(final boolean rec) {
        // Background tasks such as startRecording can call this, and the post moves the view
        // changes onto the UI thread.
        uiHandler.post(new RecordingFlagTask(this, rec));
    }

    @Override
    public final void toggleCameraMode() {
        // Runs on the background executor; the mode UI update it triggers is posted back to the UI
        // thread.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new RecordingToggleModeTask(this));
    }

    @Override
    public final void saveCameraMode(final CameraModes mode) {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new RecordingModeTask(this, mode));
    }

    @Override
    public final void startRecording() {
        // Starting the recorder runs off the UI thread, and its UI updates come back through the
        // posted overrides.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new RecordingStartTask(this));
    }

    @Override
    public final void restoreCameraMode() {
        // Runs in the background, which is why the base method holds the lock that onPause also
        // takes.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new RecordingResetTask(this));
    }

    /**
     * Private bridges used by the static callSuper helpers so tasks run the base versions instead
     * of posting again.
     */
    private void superUpdateCameraModeUi(CameraModes mode, boolean animate) {
        super.updateCameraModeUi(mode, animate);
    }

    private void superUpdateFlashIcon() {
        super.updateFlashIcon();
    }

    private void superAnimateProgress() {
        super.animateProgress();
    }

    private void superSetRecordingState(boolean rec) {
        super.setRecordingState(rec);
    }

    private void superToggleCameraMode() {
        super.toggleCameraMode();
    }

    private void superSaveCameraMode(CameraModes mode) {
        super.saveCameraMode(mode);
    }

    private void superStartRecording() {
        super.startRecording();
    }

    private void superRestoreCameraMode() {
        super.restoreCameraMode();
    }
}
