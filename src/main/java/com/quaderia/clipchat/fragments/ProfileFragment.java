/*
 * Handles the profile screen: opening the friends, settings and promote screens, picking a new
 * avatar from the camera or the gallery, saving it, and filling in the name, follower count and
 * avatar views. A picked picture goes from onActivityResult to saveAvatar, which writes a cropped
 * JPEG to the avatar path, redraws the views and queues an upload. updateViews makes each view
 * change through runOnUiThread, so it may be called from a background thread, as
 * ProfileScreenFragment does. A subclass must set the three view fields before refresh runs.
 */
package com.quaderia.clipchat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.FriendsListActivity_;
import com.quaderia.clipchat.activities.PromoteProfileActivity_;
import com.quaderia.clipchat.friends.AvatarChooserDialog;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.clipchat.network.queue.UploadAvatarTask;
import com.quaderia.clipchat.preferences.PreferencesActivity_;
import com.quaderia.clipchat.ui.EditOverlayThumbnailDrawable;
import com.quaderia.clipchat.ui.ThumbnailDrawable;
import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.util.account.AccountUtils;
import com.quaderia.util.image.BitmapUtils;
import com.quaderia.util.text.TimeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Profile Screen
 */

public class ProfileFragment extends Fragment {
	/**
	 * Assigned by the subclass in onViewCreated. updateViews writes to these without null checks.
	 */
	protected TextView nameText;
	protected TextView followersText;

	protected ImageView avatarView;

	/**
	 * Returns the ProfileScreenFragment subclass, which inflates the layout and sets the view
	 * fields.
	 */
	public static ProfileFragment newInstance() {
		return new ProfileScreenFragment();
	}

	protected final void refresh() {
		updateViews();
	}

	protected final void openFriends() {
		startActivity(new Intent(getActivity(), FriendsListActivity_.class));
		// Each of the three screens opens with the same slide-in-right, slide-out-left transition,
		// applied right after startActivity.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	protected final void openSettings() {
		startActivity(new Intent(getActivity(), PreferencesActivity_.class));
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	protected final void openPromote() {
		startActivity(new Intent(getActivity(), PromoteProfileActivity_.class));
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected final void pickPhoto() {
		AvatarChooserDialog dialog = AvatarChooserDialog.newInstance();

		// Makes this fragment the dialog's target, so the dialog can reach it through
		// getTargetFragment.
		dialog.setTargetFragment(this , 0);
		dialog.show(getActivity().getSupportFragmentManager(), "takeChoosePhoto");
	}

	public final void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
		takePictureIntent.putExtra("return-data", true);
		// No output file is given, so the picture comes back as a bitmap in the data extra.
		// onActivityResult reads it under request code 2.
		startActivityForResult(takePictureIntent, 2);
	}

	public final void choosePhotoFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 1. The chosen image arrives as a URI from data.getData in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Select Photo"), 1);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_CANCELED that carries data is handled. A null URI or bitmap
		// skips saving.
		if (resultCode != Activity.RESULT_CANCELED && data != null) {
			if (requestCode == 1) {
				Uri chosenImageUri = data.getData();

				if (chosenImageUri != null) {
					Bitmap bitmap = BitmapUtils.loadOrientedBitmap(getActivity(), chosenImageUri);
					// If loadOrientedBitmap yields null, saveAvatar returns without doing
					// anything.
					saveAvatar(bitmap);
				}
			} else if (requestCode == 2) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					saveAvatar(bitmap);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * In ProfileScreenFragment this body runs on a background thread. The file is written and
	 * closed before updateViews decodes it, and the upload is queued only after a successful
	 * write.
	 */
	protected void saveAvatar(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		
		try {
            Bitmap croppedBitmap = BitmapUtils.cropToFill(bitmap, 184, 184);
            FileOutputStream os = new FileOutputStream(Thumbnails.getAvatarPath(getActivity()));
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 98, os);
            os.close();
            updateViews();
            
            TaskQueue.enqueue(getActivity(), new UploadAvatarTask());
            
		} catch (IOException e) {
            // The failure is only logged. No redraw or upload follows.
            com.crashlytics.android.Crashlytics.logException(e);
		}
	}
	
	/**
	 * Reads the account name and the followers preference on the calling thread, then hands each
	 * view change to the UI thread. A missing followers key shows whatever
	 * TimeFormatter.formatCount gives for 0.
	 */
	protected void updateViews() {
		final String accountType = AccountUtils.getAccountName(getActivity(), getString(R.string.account_type));
		final int followers = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("followers", 0);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				nameText.setText(accountType);
				followersText.setText(TimeFormatter.formatCount(followers));
			}
		});

		File avatarFile = new File(Thumbnails.getAvatarPath(getActivity()));
		
		// Without a saved avatar file, the placeholder avatar is shown instead. Both cases use the
		// edit-overlay drawable.
		if (avatarFile.exists()) {
			// Decoded on the calling thread, which is a background thread when called from
			// ProfileScreenFragment.
			Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
			final EditOverlayThumbnailDrawable drawable = new EditOverlayThumbnailDrawable(getActivity(), bitmap);
			
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					avatarView.setImageDrawable(drawable);
					
				}
			});
			
		} else {
			final EditOverlayThumbnailDrawable drawable = new EditOverlayThumbnailDrawable(
					getActivity(), ThumbnailDrawable.PlaceholderType.PLACEHOLDER_AVATAR);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					avatarView.setImageDrawable(drawable);
				}
			});
			
		}
	}

}
