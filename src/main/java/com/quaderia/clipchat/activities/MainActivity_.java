/*
 * Concrete main activity that supplies MainActivity's dependencies and views. onCreate fetches
 * four singletons before super.onCreate, then setContentView triggers bindViews. bindViews looks
 * up the tabs and pager, wires the click listeners, resets and resumes the helpers, and finally
 * calls setupPullToRefresh. The rate-dialog and identify-user hooks are rerouted to a background
 * executor, and static helpers lead back to the base implementations.
 */
package com.quaderia.clipchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsManager;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.MediaDownloader;
import com.quaderia.clipchat.ui.TabBarButton;

public final class MainActivity_ extends MainActivity {

    /**
     * Package-level entry points into the base versions of the two hooks that the overrides below
     * replace.
     */
    static void callSuperShowRateDialogIfNeeded(MainActivity_ activity) {

        activity.superShowRateDialogIfNeeded();
    }

    static void callSuperIdentifyUser(MainActivity_ activity) {

        activity.superIdentifyUser();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The singletons are set first because setContentView below runs bindViews, which uses
        // them.
        friendsManager = FriendsService.getInstance(this);
        clipRepository = ClipManager.getInstance(this);
        networkMonitor = MediaDownloader.getInstance(this);
        friendsService = FriendsManager.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Each click listener is attached only when its view exists in the layout. The casts below
     * depend on the concrete types assigned in onCreate, and setupPullToRefresh must stay last
     * because it needs the pager and the helpers ready.
     */
    private void bindViews() {

        feedTab = (TabBarButton) findViewById(R.id.main_tab_feed);
        cameraTab = (TabBarButton) findViewById(R.id.main_tab_camera);
        profileTab = (TabBarButton) findViewById(R.id.main_tab_profile);
        pager = (ViewPager) findViewById(R.id.main_fragment_pager);
        dmTab = (TabBarButton) findViewById(R.id.main_tab_dm);
        discoverTab = (TabBarButton) findViewById(R.id.main_tab_discover);

        {
            View view = findViewById(R.id.main_tab_feed);
            if (view != null) {
                view.setOnClickListener(new MainFeedClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.main_tab_camera);
            if (view != null) {
                view.setOnClickListener(new MainCameraClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.main_tab_profile);
            if (view != null) {
                view.setOnClickListener(new MainProfileClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.main_tab_discover);
            if (view != null) {
                view.setOnClickListener(new MainDiscoverClickListener(this));
            }
        }

        {
            View view = findViewById(R.id.main_tab_dm);
            if (view != null) {
                view.setOnClickListener(new MainDmClickListener(this));
            }
        }

        ((FriendsService) friendsManager).reset();
        ((ClipManager) clipRepository).reset();
        ((MediaDownloader) networkMonitor).resume();
        ((FriendsManager) friendsService).refreshFriends();
        setupPullToRefresh();
    }

    /**
     * Every overload reruns bindViews, so a later setContentView call repeats the listener wiring,
     * the helper resets and the initial page selection.
     */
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
     * On SDK versions below 5, the back key is delivered to onBackPressed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits this to the first down
        // event of a press. super.onKeyDown still runs afterwards.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The base class handles the item first. An unhandled add-friend item opens
     * AddFriendsActivity_ with Clipchat.SameLevel=true and a slide transition, and any other item
     * returns false.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        if (!super.onOptionsItemSelected(item)) {
            // Add friend
            if (item.getItemId() == R.id.menu_main_add) {
                Intent intent = new Intent(this, com.quaderia.clipchat.activities.AddFriendsActivity_.class);
                intent.putExtra("Clipchat.SameLevel", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Runs the rate dialog check on a background thread.
     */
    @Override
    public final void showRateDialogIfNeeded() {

        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new MainRateDialogTask(this));
    }

    /**
     * Identifies the user on a background thread.
     */
    @Override
    public final void identifyUser() {

        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new MainIdentifyUserTask(this));
    }

    private void superShowRateDialogIfNeeded() {

        super.showRateDialogIfNeeded();
    }

    private void superIdentifyUser() {

        super.identifyUser();
    }
}
