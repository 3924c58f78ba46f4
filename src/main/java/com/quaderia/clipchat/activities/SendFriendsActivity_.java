/*
 * Wires up SendFriendsActivity. It assigns the account service and the FriendsService and
 * ClipManager singletons before the parent's onCreate runs. Every setContentView overload finds
 * the tab strip, pager and send bar, attaches the send click listener, resets both managers and
 * calls setup. uploadToFriends is redirected onto BackgroundExecutor through a SendFriendsTask.
 * superUploadToFriends exposes the inherited upload body, which would otherwise be hidden by that
 * override.
 */
package com.quaderia.clipchat.activities;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;

import java.util.ArrayList;

public final class SendFriendsActivity_ extends SendFriendsActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // These three are set before super.onCreate and setContentView, because bindViews casts
        // two of them and setup relies on the view fields.
        accountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        friendManager = FriendsService.getInstance(this);
        uploader = ClipManager.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfriends);
    }

    private void bindViews() {
        tabStrip = ((PagerSlidingTabStrip) findViewById(R.id.sendfriends_tabs));
        pager = ((ViewPager) findViewById(R.id.sendfriends_pager));
        sendBar = ((RelativeLayout) findViewById(R.id.sendfriends_send));
        View view = findViewById(R.id.sendfriends_send);
        // sendBar and this view are the same id; the listener is attached only when the layout
        // contains it.
        if (view != null) {
            view.setOnClickListener(new SendFriendsClickListener(this));
        }
        ((FriendsService) friendManager).reset();
        ((ClipManager) uploader).reset();
        // setup runs only after the views are found and both managers are reset, since it
        // dereferences sendBar, pager and tabStrip.
        setup();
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

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is routed to onBackPressed() by hand
        if ((com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(event.getRepeatCount() == 0)
                onBackPressed();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the add-friends item that the parent's onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_sendfriends, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void uploadToFriends(ArrayList<String> friends) {
        // Returns immediately, so sendAndReturn goes on to start MainActivity and finish without
        // waiting for the marking, queueing and service start.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new SendFriendsTask(this, friends));
    }

    // Runs the inherited upload; called from the background task
    void superUploadToFriends(ArrayList<String> friends) {
        super.uploadToFriends(friends);
    }

}
