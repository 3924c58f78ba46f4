/*
 * Handles the add/remove entry of the group dialog. It opens the friend checking screen for the
 * group id with a slide-up transition, then dismisses the group dialog.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Intent;
import android.view.View;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.CheckFriendsActivity_;

final class OpenCheckFriendsListener implements View.OnClickListener
{
	final Long groupId;
	final GroupDialogFragment owner;


	OpenCheckFriendsListener(final GroupDialogFragment dialog, final Long id)
	{
		owner = dialog;
		groupId = id;
	}


	public final void onClick(final View v)
	{
		// The dialog's activity is needed for the intent and the transition, so this runs before
		// dismiss.
		final Intent intent = new Intent(owner.getActivity(), CheckFriendsActivity_.class);
		intent.putExtra("id", groupId);
		owner.startActivity(intent);
		owner.getActivity().overridePendingTransition(R.anim.slide_up, R.anim.alpha_out);

		owner.dismiss();
	}
}
