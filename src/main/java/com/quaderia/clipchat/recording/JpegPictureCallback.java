/*
 * Receives JPEG bytes from a take-picture call and passes them to an optional OnImageDataListener;
 * with no listener the data is dropped. When the configurator's isLgeDevice check holds, the bytes
 * are first decoded downscaled, rotated 270 degrees for a front-facing camera or 90 otherwise, and
 * re-encoded as JPEG at quality 94.
 */
package com.quaderia.clipchat.recording;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.quaderia.util.image.BitmapUtils;

import java.io.ByteArrayOutputStream;

final class JpegPictureCallback implements Camera.PictureCallback {
	final CameraManager manager;
	final OnImageDataListener listener;

	JpegPictureCallback(final CameraManager manager, final OnImageDataListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		// Only shots from devices the configurator gives no picture rotation are decoded, rotated
		// and re-encoded; other data is passed on unchanged.
		if (manager.configurator.isLgeDevice()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			// For a 2560x1920 shot the ratios are 2 and 3 (2.67 rounded), so the smaller, 2,
			// decodes it at 1280x960 before rotation.
			final int sampleSize = CameraUtils.calculateInSampleSize(options, 960, 960);

			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			bitmap = BitmapUtils.rotate(bitmap, manager.isFrontFacing() ? 270 : 90);

			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 94, baos);

			bitmap.recycle();

			data = baos.toByteArray();
		}

		if (listener != null) {
			listener.onImageData(data);
		}
	}
}
