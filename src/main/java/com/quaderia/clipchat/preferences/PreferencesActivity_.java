/*
 * Binds the settings list and fills it whenever a content view is set, and handles the back key on
 * old platforms and the options menu. onCreate sets the settings layout, so each setContentView
 * overload runs bindViews and the list is populated during onCreate; the home item returns to
 * MainActivity_ and the logout item starts logout.
 */
package com.quaderia.clipchat.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.MainActivity_;

/**
 * The {@link PreferencesActivity_} binds the views of {@link PreferencesActivity} and handles
 * its options menu.
 */
public final class PreferencesActivity_ extends PreferencesActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    /**
     * Setting the content view again rebuilds the adapter from saved preferences, dropping unsaved
     * toggles.
     */
    private void bindViews() {
        this.settingsList = (StickyListHeadersListView) findViewById(R.id.settings_list);

        this.populateSettings();
    }

    @Override
    public final void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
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
        // Below API level 5 the framework does not call onBackPressed, so the first back press is
        // routed there; the event still goes to super afterwards.
        if (SdkVersionHelper.getSdkInt() < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The base class gets the first chance; handled stays true for the two items consumed
        // here.
        if (!super.onOptionsItemSelected(item)) {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                Intent intent = new Intent(this, MainActivity_.class);
                // CLEAR_TOP brings an existing MainActivity_ forward and closes the activities
                // above it, including this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MainActivity.OpenPage", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (itemId == R.id.menu_settings_logout) {
                logout();
            } else {
                handled = false;
            }
        }
        return handled;
    }
}
