/*
 * Steps a new user through finding contacts, adding suggested friends and a promote screen, each
 * shown as a fragment swapped into one holder. currentStep records where the user is: showStep
 * sets it and draws the matching fragment and progress bar, goToNextStep reads it to choose the
 * next step, and the options menu uses it for the skip button. A contacts callback can move the
 * flow into a contact add sub-step, and leaving the last step opens the main screen in a fresh
 * task. startWizard must run first so the suggestions list is loaded before the suggestions step
 * passes it on.
 */
package com.quaderia.clipchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.fragments.PromoteFragment;
import com.quaderia.clipchat.friends.ContactsCallback;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.fragments.ContactAddFragment;
import com.quaderia.clipchat.friends.fragments.ContactMatchFragment;
import com.quaderia.clipchat.friends.fragments.SuggestionsFragment;
import com.quaderia.clipchat.network.rest.RestContact;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

import java.util.ArrayList;
import java.util.HashMap;

public class RegistrationWizardActivity extends FragmentActivity implements ContactsCallback {
    /**
     * Starts at the phone number step; startWizard shows whatever step this holds.
     */
    protected RegistrationSteps currentStep = RegistrationSteps.STEP_CONTACT_PHONE_NUMBER;

    protected RestFriendSuggestions friendSuggestions;
    protected FriendManager suggestionsManager;

    protected TextView stepOneLabel;
    protected TextView stepTwoLabel;
    protected TextView stepThreeLabel;
    protected View progressContainer;
    protected ImageView progressBar;

    protected final void startWizard() {
        // The suggestions are read once from the intent and handed to SuggestionsFragment when
        // that step is shown.
        friendSuggestions = (RestFriendSuggestions) getIntent()
                .getSerializableExtra("ClipChat.Suggestions");
        showStep(currentStep);
    }
	
	void showStep(RegistrationSteps step) {
        currentStep = step;

		switch(step) {
            case STEP_CONTACT_PHONE_NUMBER:
                ContactMatchFragment contactFrag = new ContactMatchFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                // The first step adds the fragment, unless a rotation restored it; later steps
                // replace it in the same holder.
                if (getSupportFragmentManager().findFragmentByTag("ContactMatch") == null) {
                    ft.add(R.id.regwizard_fragment_holder, contactFrag, "ContactMatch");
                }
                ft.commit();

                updateProgressBar(1);
                break;
            case STEP_SUGGESTED_ADD:
                SuggestionsFragment addSuggestedUsersFragment = new SuggestionsFragment();
                Bundle args = new Bundle();
                // The suggestions are passed as arguments, so the fragment gets them even if it is
                // recreated.
                args.putSerializable("ClipChat.Suggestions", friendSuggestions);
                addSuggestedUsersFragment.setArguments(args);

                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                ft.replace(R.id.regwizard_fragment_holder, addSuggestedUsersFragment, "SuggestedUsers");
                ft.commit();

                updateProgressBar(2);
                break;
			case STEP_PROMOTE:
                PromoteFragment promoteFragment = new PromoteFragment();

                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                ft.replace(R.id.regwizard_fragment_holder, promoteFragment, "PromoteProfile");

                ft.commit();

                updateProgressBar(3);
				break;
		}

		// Makes onPrepareOptionsMenu run again so the skip item matches the new step.
		supportInvalidateOptionsMenu();
	}

    @Override
    public final void onContactsLoaded(HashMap<String, String> contactUsernames, ArrayList<RestContact> contacts) {
        Bundle args = new Bundle();
        args.putSerializable("usernames", contactUsernames);
        args.putSerializable("contacts", contacts);
        ContactAddFragment fragment = new ContactAddFragment();
        fragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replaces the contact match fragment without a tag; unlike showStep this changes neither
        // the progress bar nor the menu.
        ft.replace(R.id.regwizard_fragment_holder, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        // Set so goToNextStep moves on to suggestions from here.
        currentStep = RegistrationSteps.STEP_CONTACT_ADD;
    }

	protected final void goToNextStep() {
		switch (currentStep) {
		case STEP_CONTACT_PHONE_NUMBER:
		// All three contact steps lead to the suggestions step.
		case STEP_CONTACT_ADD:
        case STEP_CONTACT_VERIFY:
			showStep(RegistrationSteps.STEP_SUGGESTED_ADD);
			break;
		case STEP_SUGGESTED_ADD:
			showStep(RegistrationSteps.STEP_PROMOTE);
			break;
		case STEP_PROMOTE:
            final Intent mainScreenIntent = new Intent(this, MainActivity_.class);
            // NEW_TASK with CLEAR_TASK starts the main screen in a fresh task, so back does not
            // return to the wizard.
            mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainScreenIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.pull_back);
			break;
		}
	}

    private void updateProgressBar(int stepNum) {
        // Each step is one third of the container width, e.g. 900 px gives 300 px per step.
        int stepWidth = progressContainer.getWidth() / 3;

        if(stepWidth == 0) {
            // Before layout the container width is 0, so a third of the screen width is used
            // instead.
            stepWidth = getResources().getDisplayMetrics().widthPixels / 3;
        }

        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();

        if(stepNum == 1) {
            stepOneLabel.setVisibility(View.VISIBLE);
            stepTwoLabel.setVisibility(View.INVISIBLE);
            stepThreeLabel.setVisibility(View.INVISIBLE);

            lp.width = stepWidth;
        } else if(stepNum == 2) {
            stepOneLabel.setVisibility(View.VISIBLE);
            stepTwoLabel.setVisibility(View.VISIBLE);
            stepThreeLabel.setVisibility(View.INVISIBLE);

            // Step 2 fills two thirds, e.g. 600 px for a 900 px container; any step other than 1
            // or 2 fills the whole width.
            lp.width = stepWidth * 2;
        } else {
            stepOneLabel.setVisibility(View.VISIBLE);
            stepTwoLabel.setVisibility(View.VISIBLE);
            stepThreeLabel.setVisibility(View.VISIBLE);

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        progressBar.setLayoutParams(lp);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_regwizard_skip);

		// On the suggestions step the item reads Next, on the other steps Skip.
		if (currentStep == RegistrationSteps.STEP_SUGGESTED_ADD) {
			item.setTitle("Next");
		} else {
			item.setTitle("Skip");
		}

        if(currentStep == RegistrationSteps.STEP_SUGGESTED_ADD) {
            // Shown on the suggestions step only when more than two friends are known; on other
            // steps its visibility is left as it was.
            item.setVisible(suggestionsManager.getFriendCount() > 2);
        }

		return true;
	}

    @Override
    public final void onNoContactsFound() {
        RegistrationNoFriendsDialog dialog = new RegistrationNoFriendsDialog(this);
        dialog.show(getSupportFragmentManager(), "NoFriendsDialog");
    }

    public enum RegistrationSteps
    {
        STEP_CONTACT_PHONE_NUMBER, STEP_CONTACT_VERIFY, STEP_CONTACT_ADD, STEP_SUGGESTED_ADD, STEP_PROMOTE
    }
}
