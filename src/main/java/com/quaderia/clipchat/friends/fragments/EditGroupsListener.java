/*
 * Click handler for the dialog's edit-groups row; it opens CheckGroupsActivity_ for one username.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Intent;
import android.view.View;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.CheckGroupsActivity_;

final class EditGroupsListener implements View.OnClickListener
{
	final FriendOptionsDialogFragment dialog;
	final String username;
	
EditGroupsListener(FriendOptionsDialogFragment dialog, String username)
{
	this.dialog = dialog;
	this.username = username;
}
	public final void onClick(View view)
	{
		Intent intent = new Intent(dialog.getActivity(), CheckGroupsActivity_.class);
		intent.putExtra("username", username);
		dialog.startActivity(intent);
		// The transition call must directly follow startActivity to apply to this launch, and
		// dismissing comes last so getActivity() is still used while the dialog is attached.
		dialog.getActivity().overridePendingTransition(R.anim.slide_up, R.anim.alpha_out);
		dialog.dismiss();
	}
}
