/*
 * Tells the user the password reset succeeded and is shown by ResetPasswordCallback.success. Its
 * single OK button has no listener, so tapping it only dismisses the dialog.
 */
package com.quaderia.clipchat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quaderia.clipchat.R;

public final class ResetSuccessDialogFragment extends DialogFragment
{
    LoginRegisterActivity activity;

    public ResetSuccessDialogFragment()
    {
    }

    ResetSuccessDialogFragment(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // This replaces the constructor's activity, so a fragment rebuilt by the system through
        // the empty constructor still has the context the builder needs.
        this.activity = (LoginRegisterActivity) activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle b)
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.login_resetsuccess_title))
                .setMessage(getString(R.string.login_resetsuccess_text))
                .setPositiveButton(getString(R.string.login_resetsuccess_ok), null);

        return builder.create();
    }
}
