/*
 * Builds the dialog that asks for a new group name, with a single-line text field and Create and
 * Cancel buttons. The owning groups fragment is read from the target fragment when the dialog is
 * created, and the Create listener passes that fragment on to CreateGroupTask. The soft keyboard
 * is requested visible when the view is created and hidden again on Cancel.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaderia.clipchat.R;

public final class CreateGroupDialogFragment extends DialogFragment
{
	/**
	 * Package-private so CreateGroupConfirmListener can reach the groups fragment. onCreateDialog
	 * reassigns it from the target fragment.
	 */
	BaseGroupsListFragment owner;
	private Context context;

	/**
	 * The framework uses this constructor when it recreates the fragment. owner and context are
	 * then filled in onCreateDialog.
	 */
	public CreateGroupDialogFragment()
	{
	}

	public CreateGroupDialogFragment(final BaseGroupsListFragment fragment, final Context context)
	{
		owner = fragment;
		this.context = context;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// For a shown DialogFragment, onCreateDialog runs before onCreateView, so getDialog
		// already returns the built dialog here.
		this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final EditText input = new EditText(getActivity());
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		input.setSingleLine(true);
		input.setMaxLines(1);

		// The target fragment is the one that showed this dialog, also after a recreation.
		owner = (BaseGroupsListFragment) getTargetFragment();
		// Replaced with the current activity, so any context passed to the constructor is not used
		// for building.
		context = getActivity();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.groups_addgroup))
				.setView(input)
				.setPositiveButton("Create", new CreateGroupConfirmListener(this, input))
				.setNegativeButton("Cancel", new CreateGroupCancelListener(this));

		return builder.create();
	}
}
