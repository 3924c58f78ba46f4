/*
 * Dialog saying no friends were found, whose single negative button hands off to
 * NoFriendsOkListener to close ContactsMatchActivity. Its strings come from getActivity(), while
 * the button listener reads the activity field.
 */
package com.quaderia.clipchat.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

/**
 * The lint check is suppressed because this fragment can receive its activity through the
 * constructor; a recreated one gets it in onAttach.
 */
@SuppressLint("ValidFragment")
public final class NoFriendsDialogFragment extends DialogFragment
{
    ContactsMatchActivity activity;

    public NoFriendsDialogFragment()
    {
    }

    public NoFriendsDialogFragment(ContactsMatchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (ContactsMatchActivity) context;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // onCreateDialog runs after attachment, so getActivity() has an activity here for the
        // builder and strings.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getActivity().getString(R.string.fbfriends_nofriends_title))
                .setMessage(getActivity().getString(R.string.fbfriends_nofriends_text))
                .setNegativeButton(getActivity().getString(R.string.fbfriends_nofriends_ok), new NoFriendsOkListener(this));

        return builder.create();
    }
}
