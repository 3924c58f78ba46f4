/*
 * Shows a single-line text box in an alert dialog, filled with the friend's current display name,
 * and its OK button hands the text to NoteSaveListener. The friend id travels in the fragment
 * arguments under "userId". The manager and context are fetched again in onCreateDialog, and
 * NoteSaveListener reads the fields this dialog set there.
 */
package com.quaderia.clipchat.friends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaderia.clipchat.R;

final public class FriendNoteDialog extends DialogFragment {

	FriendManager friendsManager;
	String userId;
	private Context context;

	public FriendNoteDialog() {
	}

	/**
	 * Stores the id in the arguments as well as in the field, because only the arguments survive
	 * when the framework recreates the fragment with the empty constructor.
	 */
	public FriendNoteDialog(Context ctx, FriendManager friendsManager, String userId) {
		this.context = ctx;
		this.friendsManager = friendsManager;
		this.userId = userId;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Makes the soft keyboard show as soon as the dialog window appears, so the user can type
		// at once.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read again here, so a dialog the framework recreates has them too.
		context = getActivity();
		friendsManager = FriendsService.getInstance(context);
		userId = getArguments().getString("userId");
		final EditText v = new EditText(getActivity());
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		v.setSingleLine(true);
		v.setFilters(new InputFilter[] { new InputFilter.LengthFilter(35) });

		// With no known friend the box starts empty, and saving then does nothing, since
		// NoteSaveListener also skips a missing friend.
		if (friendsManager.getFriend(userId) != null)
			v.setText(friendsManager.getFriend(userId).getDisplayName());
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(context.getString(R.string.friendnote_title))
					.setView(v)
					.setPositiveButton(context.getString(R.string.friendnote_ok), new NoteSaveListener(this, v))
					.setNegativeButton(context.getString(R.string.friendnote_cancel), null);
		return dialogBuilder.create();
	}

}
