/*
 * Supplies SharingPlayerActivity's dependencies and view bindings. onCreate assigns the account
 * manager and the clip and friend singletons, then inflates the layout; each setContentView
 * overload calls bindViews. bindViews looks up every view, attaches the edit, DM and post click
 * handlers, resets both managers and finally runs initViews. Because of that order, all fields are
 * set before initViews reads any of them.
 */
package com.quaderia.clipchat.activities;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;
import com.quaderia.clipchat.ui.CaptionTextView;
import com.quaderia.clipchat.ui.DarkenRelativeLayout;

public final class SharingPlayerActivity_

    extends SharingPlayerActivity
{

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The managers must be set before setContentView, because bindViews calls reset on
        // them.
        this.accountManager = ((AccountManager) getSystemService(Context.ACCOUNT_SERVICE));
        this.clipManager = ClipManager.getInstance(this);
        this.friendsStore = FriendsService.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareplayer);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    /**
     * View fields must all be assigned before initViews at the end, which reads them straight
     * away.
     */
    private void bindViews() {
        this.editButton = ((ImageButton) findViewById(R.id.shareplayer_edit));
        this.videoSurface = ((AspectCorrectedSurfaceView) findViewById(R.id.shareplayer_video));
        this.postText = ((TextView) findViewById(R.id.shareplayer_post_text));
        this.captionView = ((CaptionTextView) findViewById(R.id.shareplayer_textview));
        this.stillImage = ((ImageView) findViewById(R.id.shareplayer_image));
        this.dmText = ((TextView) findViewById(R.id.shareplayer_dm_text));
        this.dmCancelIcon = ((ImageView) findViewById(R.id.shareplayer_dm_cancel_icon));
        this.dmIcon = ((ImageView) findViewById(R.id.shareplayer_dm_icon));
        this.postButton = ((DarkenRelativeLayout) findViewById(R.id.shareplayer_post));
        this.dmButton = ((DarkenRelativeLayout) findViewById(R.id.shareplayer_dm));
        {
            View view = findViewById(R.id.shareplayer_edit);
            // A handler is attached only when the layout contains that view, so a layout without
            // one still binds.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        editCaption();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.shareplayer_dm);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onDmClicked();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.shareplayer_post);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPostClicked();
                    }

                });
            }
        }
        ((ClipManager) clipManager).reset();
        ((FriendsService) friendsStore).reset();
        initViews();
    }

    /**
     * Below SDK level 5, the framework has no onBackPressed, so the first non-repeated back key is
     * routed to it here; the event still goes on to super.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
