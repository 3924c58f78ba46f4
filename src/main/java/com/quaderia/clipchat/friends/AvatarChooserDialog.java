/*
 * Shows a dialog with two choices, take a photo or pick one from the gallery. Each choice goes to
 * the ProfileFragment set as this dialog's target fragment: the listener calls the matching
 * ProfileFragment method and then dismisses the dialog.
 */
package com.quaderia.clipchat.friends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.fragments.ProfileFragment;

public class AvatarChooserDialog extends DialogFragment {
	
	public static AvatarChooserDialog newInstance() {
		return new AvatarChooserFragment();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		View view = inflater.inflate(R.layout.dialog_choose_avatar, null);
		// This is null when no target was set, and both listeners then ignore clicks and leave the
		// dialog open.
		ProfileFragment target = (ProfileFragment)getTargetFragment();
		
		View takePhoto = view.findViewById(R.id.dialog_avatar_take_photo);
		takePhoto.setOnClickListener(new TakePhotoClickListener(this, target));
		
		View choosePhoto = view.findViewById(R.id.dialog_avatar_choose_photo);
		choosePhoto.setOnClickListener(new ChoosePhotoClickListener(this, target));
		
		builder.setView(view);
		return builder.create();
	}
}
