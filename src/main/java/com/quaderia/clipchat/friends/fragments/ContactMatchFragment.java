/*
 * Drives the phone-verification screen on top of PhoneMatchFragment. It finds the flipper, the
 * inputs, the progress view and the buttons in its own layout, and wires the next, finish and
 * resend buttons to base steps. showError and loadContactsIfRegistered are re-posted to a Handler,
 * while uploadContacts runs on BackgroundExecutor; each wrapper drops any RuntimeException. The
 * syncing flag survives recreation through the saved-state key "waitingForSmsVerification".
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.SyncManagerInstance;
import com.quaderia.clipchat.ui.DarkenButton;

public final class ContactMatchFragment
  extends PhoneMatchFragment
{
  private Handler handler = new Handler();
  private View rootView3;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
        // friendsSyncTask and the restored flag are assigned before super.onCreate; with no saved
        // state, syncing keeps whatever value it already holds.
        friendsSyncTask = SyncManagerInstance.getInstance(getActivity());
        if (savedInstanceState != null) {
            syncing = savedInstanceState.getBoolean("waitingForSmsVerification");
        }
  
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView3 == null) {
            rootView3 = inflater.inflate(R.layout.fragment_contact_match, container, false);
        }

        return rootView3;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These base fields are set only once the view exists, and before setupViews is called at
        // the end; findView returns null for any id not in the layout.
        stepFlipper = (ViewFlipper) findView(R.id.contactmatch_flipper);
        phoneInput = (EditText) findView(R.id.contactmatch_phonenumber);
        progressView = findView(R.id.contactmatch_clock);
        resendButton = (DarkenButton) findView(R.id.contactmatch_resend_code);
        codeInput = (EditText) findView(R.id.contactmatch_confimationcode);
        View finishButton = findView(R.id.contactmatch_finish);
        if (finishButton != null) {
            finishButton.setOnClickListener(new FinishClickListener(this));
        }

        View nextButton = findView(R.id.contactmatch_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(new NextClickListener(this));
        }

        // Same id as resendButton above, looked up again to attach the listener;
        // ResendClickListener calls goBackToPhone.
        View resendCodeButton = findView(R.id.contactmatch_resend_code);
        if (resendCodeButton != null) {
            resendCodeButton.setOnClickListener(new ResendClickListener(this));
        }

 ((SyncManagerInstance)friendsSyncTask).verifyContext();
        setupViews();
    }

    private View findView(int viewId) {
        return rootView3 == null ? null : rootView3.findViewById(viewId);
    }

   
    /**
     * Posted so that callers on any thread, such as the request callbacks, can report errors; the
     * base showError runs on the handler's thread.
     */
    public void showError(final String message) {
        handler.post(new Runnable() {
            public final void run() {
                try {
                    ContactMatchFragment.super.showError(message);
                } catch (RuntimeException ignore) {
                }
            }
        });
    }

    public void loadContactsIfRegistered() {
        handler.post(new Runnable() {
            public final void run() {
                try {
                    ContactMatchFragment.super.loadContactsIfRegistered();
                } catch (RuntimeException ignore) {
                }
            }
        });
    }

    public void uploadContacts() {
        BackgroundExecutor.execute(new Runnable() {
            public final void run() {
                try {
                    ContactMatchFragment.super.uploadContacts();
                } catch (RuntimeException ignore) {
                }
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putBoolean("waitingForSmsVerification", syncing);
    }
}
