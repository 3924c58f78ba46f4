/*
 * Wires up the registration wizard screen. onCreate fetches the FriendsService singleton and
 * restores the current step and friend suggestions from the saved bundle before calling the
 * parent. It then inflates the layout. Every setContentView overload binds the step labels and
 * progress views, resets the service and starts the wizard. The menu's skip item moves the wizard
 * forward one step.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

public final class RegistrationWizardActivity_
    extends RegistrationWizardActivity
{

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the parent's onCreate and the later bindViews both
        // find the manager already set.
        suggestionsManager = FriendsService.getInstance(this);
        if (savedInstanceState!= null) {
            // These keys must match the ones written in onSaveInstanceState; on a fresh start the
            // bundle is null and the fields keep their defaults.
            currentStep = ((RegistrationSteps) savedInstanceState.getSerializable("currentStep"));
            friendSuggestions = ((RestFriendSuggestions) savedInstanceState.getSerializable("friendSuggestions"));
        }
        super.onCreate(savedInstanceState);
        // setContentView is overridden below, so this call also binds views, resets the service
        // and starts the wizard.
        setContentView(R.layout.activity_reg_wizard);
    }

    private void bindViews() {
        progressContainer = findViewById(R.id.regwizard_bottom_bar);
        stepOneLabel = ((TextView) findViewById(R.id.regwizard_step1));
        stepTwoLabel = ((TextView) findViewById(R.id.regwizard_step2));
        stepThreeLabel = ((TextView) findViewById(R.id.regwizard_step3));
        progressBar = ((ImageView) findViewById(R.id.regwizard_gradient));
        ((FriendsService) suggestionsManager).reset();
        startWizard();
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
            // A repeat count of 0 limits onBackPressed to the first press of a held key; the event
            // is still passed to the parent either way.
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reg_wizard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        // The parent gets the first chance, so the skip item is only checked when the parent did
        // not handle the selection.
        if (super.onOptionsItemSelected(menuItem)) {
            handled = true;
        }
        else if (menuItem.getItemId() == R.id.menu_regwizard_skip) {
            goToNextStep();
            handled = true;
        }
        else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Paired with the reads in onCreate; both values are stored as Serializable under the same
        // keys.
        savedInstanceState.putSerializable("currentStep", currentStep);
        savedInstanceState.putSerializable("friendSuggestions", friendSuggestions);
    }


}
