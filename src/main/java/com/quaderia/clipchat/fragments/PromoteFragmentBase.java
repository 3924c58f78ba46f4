/*
 * Drives the profile-promotion screen. It greys out share targets whose apps are missing, starts a
 * camera capture, and turns the returned photo into a 512 by 512 captioned JPEG in app-private
 * storage. That file is then sent to Facebook, Twitter, Instagram, email or a chooser through a
 * FileProvider URI. A subclass must assign the protected view fields and call updateShareOptions
 * first. The share methods read sharedFile, which is set only after a capture is saved in
 * onActivityResult. They also read the install flags, which stay false until updateShareOptions
 * runs.
 */
package com.quaderia.clipchat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.N;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.clipchat.ui.ThumbnailDrawable;
import com.quaderia.util.account.AccountUtils;
import com.quaderia.util.app.FacebookIntents;
import com.quaderia.util.app.InstagramChecker;
import com.quaderia.util.app.TwitterIntents;
import com.quaderia.util.image.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PromoteFragmentBase extends Fragment {
	/**
	 * Set by updateShareOptions; each app-specific share method checks its flag, so a flag left
	 * false makes that button do nothing.
	 */
	private boolean facebookInstalled       = false;
	private boolean twitterInstalled        = false;
	private boolean instagramInstalled      = false;

	protected ImageView twitterIcon;
	protected ImageView facebookIcon;
	protected ImageView instagramIcon;
	protected ImageView previewImage;
	/**
	 * Assigned in onActivityResult only after the JPEG has been written; null before any
	 * successful capture.
	 */
	protected File sharedFile;
	protected Bitmap sharedBitmap;
	protected TextView hintText;
	protected View shareIconsContainer;


	/**
	 * Resets the screen to its pre-capture state. The icon row is pushed 100 dp down, converted to
	 * pixels for the display density, and onActivityResult slides it back to 0 after a capture.
	 * The preview shows the camera placeholder until then.
	 */
	protected final void updateShareOptions() {
		/* Move icon row off-screen */
		shareIconsContainer.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));

		previewImage.setImageDrawable(new ThumbnailDrawable(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.promote_camera), false));

		// Twitter counts as installed when an intent can be built for it; shareToTwitter builds
		// the intent again at share time.
		twitterInstalled        = TwitterIntents.createTwitterIntent(getActivity()) != null;
		instagramInstalled      = InstagramChecker.isInstagramInstalled(getActivity());
		facebookInstalled       = FacebookIntents.hasFacebookApp(getActivity());

		// Only the grey variants are set here; an installed app keeps whatever icon the layout
		// supplies.
		if (twitterInstalled == false) {
			twitterIcon.setImageResource(R.drawable.promote_icon_twitter_grey);
		}

		if (instagramInstalled == false) {
			instagramIcon.setImageResource(R.drawable.promote_icon_instagram_grey);
		}

		if (facebookInstalled == false) {
			facebookIcon.setImageResource(R.drawable.promote_icon_facebook_grey);
		}
	}

	/**
	 * No EXTRA_OUTPUT is given, so the camera hands back a small bitmap in the "data" extra, which
	 * onActivityResult reads. The front camera is asked for through a string extra.
	 */
	protected final void launchCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
		takePictureIntent.putExtra("return-data", true);

        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(takePictureIntent, 1);
	}

	/**
	 * Reuses the intent from FacebookIntents as a send of the saved JPEG plus a follow text naming
	 * the account.
	 */
	protected final void shareToFacebook() {
		if (facebookInstalled) {
			Intent fbIntent = FacebookIntents.getFacebookIntent(getActivity());

			fbIntent.setAction(android.content.Intent.ACTION_SEND);
			fbIntent.setType("image/jpeg");
			fbIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Follow me on Clipchat: " + AccountUtils.getAccountName(getActivity(), getString(R.string.account_type)) + " (http://clipch.at)");
			// The authority must match a FileProvider declared for the app, and sharedFile must
			// already hold a saved capture.
			fbIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.quaderia.clipchat.files", sharedFile));

			startActivity(fbIntent);
		}
	}

	/**
	 * Needs no install check because a chooser picks the app; it carries the image and a subject
	 * but no body text.
	 */
	protected final void shareByEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("application/image");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Follow me on Clipchat");
		intent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.quaderia.clipchat.files", sharedFile));

		startActivity(Intent.createChooser(intent, "Promote via email"));
	}

	/**
	 * The intent is rebuilt and null-checked again, so if Twitter can no longer be resolved,
	 * nothing is started.
	 */
	protected final void shareToTwitter() {
		if (twitterInstalled) {
			Intent twitterIntent = TwitterIntents.createTwitterIntent(getActivity());

			if (twitterIntent != null) {
				twitterIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Follow me on Clipchat: " + AccountUtils.getAccountName(getActivity(), getString(R.string.account_type)) + " (http://clipch.at)");
				twitterIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.quaderia.clipchat.files", sharedFile));
				twitterIntent.setType("image/jpeg");

				startActivity(twitterIntent);
			}
		}
	}

	/**
	 * Sent straight to the Instagram package with only the image stream, since no text extra is
	 * added.
	 */
	protected final void shareToInstagram() {
		if (instagramInstalled) {
			Intent instagramIntent = new Intent(Intent.ACTION_SEND);
			instagramIntent.setType("image/jpeg");
			instagramIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.quaderia.clipchat.files", sharedFile));
			instagramIntent.setPackage("com.instagram.android");
			startActivity(instagramIntent);
		}
	}

	/**
	 * Fallback for any app: a chooser with both the image and the follow text, and no install
	 * check.
	 */
	protected final void shareProfile() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.quaderia.clipchat.files", sharedFile));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Follow me on Clipchat: " + AccountUtils.getAccountName(getActivity(), getString(R.string.account_type)) + " (http://clipch.at)");
		startActivity(Intent.createChooser(shareIntent, "Promote your profile"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result can arrive after the fragment is detached, and getActivity and getString below
		// need it attached.
		if (isAdded() == false) {
			return;
		}

		if (requestCode == 1) {
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				Bitmap image = data.getParcelableExtra("data");

				if (image != null) {
					try {
						String watermark = "Follow me on #clipchat: \n" + AccountUtils.getAccountName(getActivity(), getString(R.string.account_type));
						// Worked case: a 480 by 640 portrait capture takes scaleToWidth and a 640
						// by 480 one takes scaleToHeight. Either way the shorter side is the one
						// handed 512, before cropToFill makes it 512 by 512.
						Bitmap resized = image.getHeight() > image.getWidth() ? Thumbnails.scaleToWidth(image, 512) : Thumbnails.scaleToHeight(image, 512);
						// Each bitmap is recycled as soon as its successor exists, so neither the
						// capture nor resized may be touched afterwards.
						image.recycle();
						image = BitmapUtils.cropToFill(resized, 512, 512);
						resized.recycle();
						N.p(image, 16);

						if (watermark != null) {
							Canvas canvas = new Canvas(image);

							/* Generating gradient */
							LinearGradient linearGradient = new LinearGradient(
									canvas.getWidth() / 2, canvas.getHeight(),
									canvas.getWidth() / 2, canvas.getHeight() - 200,
									Color.argb(200, 0, 0, 0), Color.argb(0, 0, 0, 0),
									Shader.TileMode.CLAMP
							);

							// The gradient runs from alpha-200 black at the bottom edge to
							// transparent 200 pixels higher, and CLAMP keeps everything above
							// clear. Filling the whole rect therefore darkens only the lower band.
							Paint paint = new Paint();
							paint.setDither(true);
							paint.setShader(linearGradient);

							canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

							TextPaint textPaint = new TextPaint();

							textPaint.setTextSize(32);
							textPaint.setTypeface(Typeface.create("Roboto", Typeface.NORMAL));
							textPaint.setColor(Color.WHITE);
							textPaint.setShadowLayer(4, 1, 1, Color.DKGRAY);
							textPaint.setAntiAlias(true);

							// The caption wraps within the image width less 16 pixels, 496 for a
							// 512-wide image. It is centred and first drawn into its own ARGB
							// bitmap.
							StaticLayout textLayout = new StaticLayout(watermark, textPaint, image.getWidth() - 16, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
							Bitmap textBitmap = Bitmap.createBitmap(textLayout.getWidth(), textLayout.getHeight(), Bitmap.Config.ARGB_8888);

							textLayout.draw(new Canvas(textBitmap));
							// Places the caption's bottom 20 pixels above the image's bottom edge,
							// at x 0.
							canvas.drawBitmap(textBitmap, 0, image.getHeight() - textLayout.getHeight() - 20, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
							textBitmap.recycle();
						}

						// After the recycles above, this field is the only reference kept to the
						// finished image.
						sharedBitmap = image;

						// The private file name is fixed, so each capture overwrites the last one
						// and sharedFile keeps pointing at the same path.
						FileOutputStream out = getActivity().openFileOutput("clipchat.jpg", Context.MODE_PRIVATE);

						sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 96, out);
						out.close();
						sharedFile = getActivity().getFileStreamPath("clipchat.jpg");
						// The preview and icon-row animation run only after the file is written.
						// An IOException skips them and is logged, but the hint below still
						// changes.
						previewImage.setImageDrawable(new ThumbnailDrawable(getActivity(), sharedBitmap, false));

						/* Animate icons slide up */
						shareIconsContainer.animate().setDuration(200).translationY(0);
					} catch (IOException e) {
						com.crashlytics.android.Crashlytics.logException(e);
					}

					hintText.setText("Share the image!");
				}
			}
		}
	}
}
