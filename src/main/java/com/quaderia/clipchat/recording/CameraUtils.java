/*
 * Static helpers for camera sizes and photo loading: choosing a preview size by aspect ratio and
 * minimum width, filtering size lists against supported sizes, and decoding an image file at a
 * reduced sample size, rotated by its EXIF orientation tag. calculateInSampleSize is shared with
 * JpegPictureCallback for the same downscaling.
 */
package com.quaderia.clipchat.recording;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CameraUtils {
	public static Camera.Size chooseClosestPreviewSize(
		List<Camera.Size> previewSizes,
		int minResolution,
		float targetRatio
	) {
		// Sorts the caller's list in place: closest ratio first, and sizes whose ratios lie within
		// 0.01 of each other by ascending width.
		Collections.sort(previewSizes, new PreviewSizeComparator(targetRatio));

		for (Camera.Size size: previewSizes) {
			Crashlytics.log(
				Log.DEBUG,
				LOG_TAG,
				"[" + targetRatio + "] vs. [" + (float)size.width / (float)size.height + "] " +
					size.height + "x" + size.width
			);

			// The first match in sorted order wins, so a size with a worse ratio is taken only
			// when no closer-ratio size is wide enough.
			if (size.width >= minResolution) {
				return size;
			}
		}

		// If no width reaches minResolution, the last entry, the one with the worst ratio, is
		// returned; an empty list throws here.
		return previewSizes.get(previewSizes.size() - 1);
	}

	public static boolean containsSize(List<Camera.Size> sizes, int width, int height) {
		for (Camera.Size size: sizes) {
			if (size.width == width && size.height == height) {
				return true;
			}
		}
		return false;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int rawHeight = options.outHeight;
		final int rawWidth = options.outWidth;
		int inSampleSize = 1;

		// With 3264x2448 raw and 960x960 requested, the ratios round to 3 (2.55) and 3 (3.4), so 3
		// is used; an image no larger than the request keeps 1.
		if (rawHeight > reqHeight || rawWidth > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
			final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	// Honor orientation
	public static Bitmap decodeOrientedBitmap(String filePath, int reqWidth, int reqHeight) {
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			String attribute = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

			// Any other tag value, or a file whose tags cannot be read, leaves the rotation at 0.
			if ("6".equalsIgnoreCase(attribute)) {
				rotate = 90;
			} else if ("8".equalsIgnoreCase(attribute)) {
				rotate = 270;
			} else if ("3".equalsIgnoreCase(attribute)) {
				rotate = 180;
			}
		} catch (IOException exception) {
			/* Ignored */
		}

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight, so the sample size is computed on the
		// unrotated dimensions.
		BitmapFactory.decodeFile(filePath, options);

		final int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		final BitmapFactory.Options realOptions = new BitmapFactory.Options();
		realOptions.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, realOptions);

		if (rotate != 0) {
			final Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			Bitmap newBitmap = Bitmap.createBitmap(
				bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true
			);
			bitmap.recycle();
			bitmap = newBitmap;
		}

		return bitmap;
	}

	public static List<Camera.Size> intersectSizes(List<Camera.Size> sizes, List<Camera.Size> supportedSizes) {
		List<Camera.Size> result = sizes;
		// With no supported list the input list itself is returned, not a copy; otherwise a copy
		// drops each size that Camera.Size equality, by width and height, does not find in
		// supportedSizes.
		if (supportedSizes != null) {
			result = new ArrayList<Camera.Size>(sizes);

			for (Camera.Size size : sizes) {
				if (!supportedSizes.contains(size)) {
					result.remove(size);
				}
			}
		}
		return result;
	}

	public static final String LOG_TAG = "ClipChat.CameraUtils";
}
