/*
 * On Yes, deletes the group through the FriendsService singleton, posts a Flags event on the
 * default EventBus for its subscribers, and dismisses the confirmation dialog.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

import com.quaderia.clipchat.Flags;
import com.quaderia.clipchat.friends.FriendsService;

import de.greenrobot.event.EventBus;

final class DeleteGroupConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteGroupConfirmDialog owner;
	final long groupId;


	DeleteGroupConfirmListener(final DeleteGroupConfirmDialog dialog, final long id)
	{
		owner = dialog;
		groupId = id;
	}


	public final void onClick(final DialogInterface dialog, final int which)
	{
		// getActivity supplies the service's context, so the dialog must still be attached when
		// the button is pressed.
		FriendsService.getInstance(owner.getActivity()).deleteGroup(groupId);
		EventBus.getDefault().post(new Flags());
		owner.dismiss();
	}
}
