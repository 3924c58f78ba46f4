/*
 * Builds the promote dialog: setting the layout triggers initViews, which wires the five share
 * buttons, starts the media task with the intent's Uri and extras, and records which share apps
 * are installed.
 */
package com.quaderia.clipchat.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.clipchat.R;
import com.quaderia.util.app.FacebookIntents;
import com.quaderia.util.app.InstagramChecker;
import com.quaderia.util.app.TwitterIntents;

public final class PromotePostDialogActivity_ extends PromotePostDialogActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promote_post);
    }

    /**
     * Runs from every setContentView overload, after the layout exists, so the findViewById
     * lookups can succeed.
     */
    private void initViews() {

        {
            View view = findViewById(R.id.promote_dialog_share_ig);
            if (view != null) {
                view.setOnClickListener(new PromotePostInstagramClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.promote_dialog_share_tw);
            if (view != null) {
                view.setOnClickListener(new PromotePostTwitterClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.promote_dialog_share_ot);
            if (view != null) {
                view.setOnClickListener(new PromotePostOtherClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.promote_dialog_share_em);
            if (view != null) {
                view.setOnClickListener(new PromotePostEmailClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.promote_dialog_share_fb);
            if (view != null) {
                view.setOnClickListener(new PromotePostFacebookClickListener(this));
            }
        }
        // Requires intent extras: Promote.MediaType and Promote.FrontCamera are read together with
        // the intent's data Uri, and a null extras bundle throws here.
        mediaUriFuture = new PromoPhotoTask(this, getIntent().getData(), getIntent().getExtras()
                .getString("Promote.MediaType"), getIntent().getExtras().getBoolean(
                "Promote.FrontCamera"));
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the serial default executor.
        mediaUriFuture.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Twitter counts as available when createTwitterIntent returns non-null.
        hasTwitter = TwitterIntents.createTwitterIntent(this) != null;
        hasInstagram = InstagramChecker.isInstagramInstalled(this);
        hasFacebook = FacebookIntents.hasFacebookApp(this);
    }

    /**
     * Each overload reruns initViews, which starts a new media task and replaces mediaUriFuture.
     */
    @Override
    public final void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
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

    /**
     * On SDK versions below 5, the back key is delivered to onBackPressed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first down event of a press calls
        // onBackPressed, and super still handles the key.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
