/*
 * Hosts PromoteFragment under an action bar with up navigation enabled. Setting the layout
 * triggers initFragment, and the home button closes the screen with a slide-back animation.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.fragments.PromoteFragment;

public final class PromoteProfileActivity_ extends PromoteProfileActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);
    }

    /**
     * replace() leaves a single PromoteFragment in the holder, but each call creates a new
     * instance.
     */
    private void initFragment() {

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.promote_fragment_holder,
                new PromoteFragment()).commit();
    }

    /**
     * Every overload calls initFragment, so changing the content view adds a fresh fragment.
     */
    @Override
    public final void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
        initFragment();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {

        super.setContentView(view, params);
        initFragment();
    }

    @Override
    public final void setContentView(View view) {

        super.setContentView(view);
        initFragment();
    }

    /**
     * On SDK versions below 5, the back key is delivered to onBackPressed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits this to the first down
        // event of a press.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The base class handles the item first; home finishes with the left-to-right slide, and any
     * other unhandled item returns false.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        if (!super.onOptionsItemSelected(item)) {
            if (item.getItemId() == android.R.id.home) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                handled = false;
            }
        }
        return handled;
    }
}
