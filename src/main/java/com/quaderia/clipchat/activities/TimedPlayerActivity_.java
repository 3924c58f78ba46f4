package com.quaderia.clipchat.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.MediaDownloader;

/**
 * Binds views and services into TimedPlayerActivity and sends three callbacks through a Handler or
 * BackgroundExecutor.execute before the base versions run.
 */
public final class TimedPlayerActivity_ extends TimedPlayerActivity
{
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs the
     * activity.
     */
    private Handler handler = new Handler();

    // Let the posted tasks run the base class implementations.
    static void callSuperOnFirstFrame(TimedPlayerActivity_ activity) {
        activity.superOnFirstFrame();
    }

    static void callSuperShowThumbnail(TimedPlayerActivity_ activity, Bitmap bitmap) {
        activity.superShowThumbnail(bitmap);
    }

    static void callSuperLoadMedia(TimedPlayerActivity_ activity) {
        activity.superLoadMedia();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // These fields are set before super.onCreate and setContentView because initViews, reached
        // from setContentView, casts and calls navigator and clipManager.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        navigator = MediaDownloader.getInstance(this);
        clipManager = ClipManager.getInstance(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_timedplayer);
    }

    /**
     * Runs after every setContentView overload; initPlayer comes last so the views found above are
     * already bound.
     */
    private void initViews() {
        touchView = findViewById(R.id.player_topview);
        progressView = findViewById(R.id.player_progress);
        previewImage = (ImageView) findViewById(R.id.player_overlay);
        textureView = (TextureView) findViewById(R.id.player_surface);
        ((MediaDownloader) navigator).resume();
        ((ClipManager) clipManager).reset();
        initPlayer();
    }

    @Override
    public final void setContentView(int i) {
        super.setContentView(i);
        initViews();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when SdkVersionHelper.getSdkInt() returns below 5 does the first back press call onBackPressed;
        // the event still goes to super either way.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public final void onFirstFrame() {
		// The base onFirstFrame runs later on the handler's thread, not inside this call.
		handler.post(new TimedPlayerFirstFrameTask(this));
	}

	@Override
	public final void showThumbnail(Bitmap bitmap) {
		handler.post(new TimedPlayerBitmapTask(this, bitmap));
	}

	@Override
	public final void loadMedia() {
		// Unlike the two callbacks above, this task goes to BackgroundExecutor.execute rather than the handler.
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new TimedPlayerLoadMediaTask(this));
	}

    private void superOnFirstFrame() {
        super.onFirstFrame();
    }

    private void superShowThumbnail(Bitmap bitmap) {
        super.showThumbnail(bitmap);
    }

    private void superLoadMedia() {
        super.loadMedia();
    }
}
