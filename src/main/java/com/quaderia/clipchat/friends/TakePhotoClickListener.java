/*
 * Camera button of AvatarChooserDialog; it asks the target ProfileFragment to take a photo and
 * closes the dialog, and with no target the click does nothing and the dialog stays open.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

import com.quaderia.clipchat.fragments.ProfileFragment;

final class TakePhotoClickListener implements View.OnClickListener {
	
	final AvatarChooserDialog dialog;
	final ProfileFragment target;
	
	TakePhotoClickListener(AvatarChooserDialog dialog, ProfileFragment target) {
		this.dialog = dialog;
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		if (target != null) {
			target.takePhoto();
			dialog.dismiss();
		}
	}
}
