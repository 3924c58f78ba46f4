/*
 * Builds a shareable promo picture off the main thread: it decodes a video thumbnail frame or the
 * image itself, turns landscape input to portrait, mirrors it when rotate is set, and scales it to
 * 920 px. It then stamps a watermark and the account name, writes the result as app-private
 * clipchat.jpg, and returns a FileProvider content Uri, or null on failure. Every return path
 * opens ClipUploaderService.gate, either directly or through the finally block.
 */
package com.quaderia.clipchat.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.quaderia.clipchat.N;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.clipchat.services.ClipUploaderService;
import com.quaderia.util.account.AccountUtils;
import com.quaderia.util.image.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class PromoPhotoTask extends AsyncTask {
	private final Context context;
	private final Uri mediaUri;
	private final String mediaType;
	private final boolean rotate;

	@Override
	protected final Object doInBackground(Object[] params) {
		return buildPromoPhoto();
	}

	public PromoPhotoTask(Context context, Uri mediaUri,
			String mediaType, boolean rotate) {
		this.mediaUri = mediaUri;
		this.mediaType = mediaType;
		this.context = context.getApplicationContext();
		this.rotate = rotate;
	}

	/**
	 * The returned Uri, or null, becomes the AsyncTask result through doInBackground.
	 */
	private Uri buildPromoPhoto() {
		Uri result = null;
		String message = "Creating promotional photo for [" + this.mediaType
				+ "] " + this.mediaUri.toString();
		File videoFrame;
		Bitmap bitmap;
		if (this.mediaType.startsWith("video")) {
			try {
				// For video, the decoded bitmap comes from a thumbnail frame file; on the
				// null-bitmap path that file is deleted at once, and later paths rely on the
				// finally.
				videoFrame = Thumbnails.createVideoThumbnail(this.context,
						this.mediaUri.getPath(), false);
				bitmap = BitmapUtils.decodeScaled(videoFrame.getPath(),
						Bitmap.Config.ARGB_8888);
				if (bitmap == null) {
					ClipUploaderService.gate.open();
					videoFrame.delete();
					return result;
				}
			} catch (IOException e) {
				com.crashlytics.android.Crashlytics.logException(e);
				ClipUploaderService.gate.open();
				return result;
			}
		} else {
			Bitmap decoded = BitmapUtils.decodeScaled(this.mediaUri.getPath(),
					Bitmap.Config.ARGB_8888);
			if (decoded == null) {
				ClipUploaderService.gate.open();
				return result;
			}
			// Still images are turned upright from their EXIF data; no frame file exists, so
			// videoFrame stays null and the finally skips the delete.
			bitmap = BitmapUtils.rotateByExif(decoded, this.mediaUri.getPath());
			videoFrame = null;
		}
		// The finally below covers only this block; the returns above open the gate and delete
		// the frame themselves.
		try {
			// Landscape input is turned a quarter turn, with the direction reversed when rotate is
			// set, so the later flip mirrors it the other way round.
			if (bitmap.getWidth() > bitmap.getHeight())
				bitmap = BitmapUtils.rotate(bitmap, this.rotate ? -90 : 90);
			// The pre-flip bitmap is recycled as soon as the flipped one replaces it.
			if (this.rotate) {
				Bitmap flipped = BitmapUtils.flipHorizontal(bitmap);
				bitmap.recycle();
				bitmap = flipped;
			}
			// If no account name is found, String.format writes the literal text "Username: null".
			String accountName = AccountUtils.getAccountName(this.context,
					this.context.getString(R.string.account_type));
			Bitmap scaled;
			// The branch scales the shorter side to 920 px; for example, 1080x1920 is scaled to
			// 920 wide.
			if (bitmap.getHeight() > bitmap.getWidth()) {
				scaled = Thumbnails.scaleToWidth(bitmap, 920);
			} else {
				scaled = Thumbnails.scaleToHeight(bitmap, 920);
			}
			// The unscaled bitmap is no longer used from here on and is recycled.
			bitmap.recycle();
			N.p(scaled, 32);
			Canvas canvas = new Canvas(scaled);
			Bitmap watermark = BitmapFactory.decodeResource(
					this.context.getResources(), R.drawable.watermark);
			// The watermark sits 10 pixels in from the right and bottom edges, anti-aliased.
			canvas.drawBitmap(watermark, canvas.getWidth()
					- watermark.getWidth() - 10, canvas.getHeight()
					- watermark.getHeight() - 10, new Paint(Paint.ANTI_ALIAS_FLAG));

			watermark.recycle();
			// The caption is white bold Roboto at size 35 with a 1-px black shadow, drawn from
			// x=10 with its baseline 20 px above the bottom edge.
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			Typeface typeface = Typeface.create("Roboto", Typeface.BOLD);
			paint.setTypeface(typeface);
			paint.setTextSize(35.0F);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
			canvas.drawText(String.format("Username: %s",
					accountName), 10.0F,
					canvas.getHeight() - 20, paint);
			// Private to the app, shared through the file provider; each run overwrites clipchat.jpg.
			FileOutputStream stream = this.context.openFileOutput(
					"clipchat.jpg", Context.MODE_PRIVATE);
			// JPEG quality 96.
			scaled.compress(Bitmap.CompressFormat.JPEG, 96, stream);
			stream.close();
			scaled.recycle();
			// The authority must match the FileProvider the app declares, and the file's directory
			// must be one it shares; otherwise getUriForFile throws.
			return FileProvider.getUriForFile(this.context, "com.quaderia.clipchat.files",
					this.context.getFileStreamPath("clipchat.jpg"));
		} catch (NullPointerException e) {
			com.crashlytics.android.Crashlytics.logException(e);
			return result;
		} catch (IOException e) {
			com.crashlytics.android.Crashlytics.logException(e);
			return result;
		}
		finally {
			// Runs on success and on both caught failures; the frame file is removed only for
			// video input.
			ClipUploaderService.gate.open();
			if (videoFrame != null)
				videoFrame.delete();
		}
	}
}
