/*
 * Builds 184x184 thumbnails from image files, and first-frame images from video files.
 * loadThumbnail decodes a file in two passes to subsample it near the target size, scales one side
 * to 184, passes the result through rotateAndPixelate and crops it to fill 184x184. A missing file
 * yields a drawable placeholder instead, which is cropped but not rotated. createVideoThumbnail
 * writes a JPEG frame to a temp file, trying FfmpegTranscoder when N.e() returns true and falling
 * back to MediaMetadataRetriever otherwise or on failure.
 */
package com.quaderia.clipchat.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.N;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.recording.CameraUtils;
import com.quaderia.clipchat.video.FfmpegTranscoder;
import com.quaderia.util.image.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class Thumbnails {

	public static Bitmap loadThumbnail(Context context, String fileName, boolean hasVideo) {
		Bitmap bitmap;
		
		if (!new File(fileName).exists()) {
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail_empty);
			
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// The first pass reads only dimensions into options, so inSampleSize is chosen without
			// allocating the full bitmap.
			options.inJustDecodeBounds = true;
			
			BitmapFactory.decodeFile(fileName, options);
			
			int size = CameraUtils.calculateInSampleSize(options, 184, 184);
	
			// A fresh Options clears inJustDecodeBounds, so the second pass returns pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = size;
			
			bitmap = BitmapFactory.decodeFile(fileName, options);
	
			if (bitmap == null) {
				// A corrupt or partly written file decodes to null and gives no thumbnail.
			} else if (hasVideo) {
				// Video frames are scaled by height and photos by width, before the video rotation
				// in rotateAndPixelate.
				bitmap = Thumbnails.scaleToHeight(bitmap, 184);
			} else {
				bitmap = Thumbnails.scaleToWidth(bitmap, 184);
			}
	
			bitmap = rotateAndPixelate(bitmap, hasVideo);				
		}
		
		if (bitmap != null) {
			bitmap = BitmapUtils.cropToFill(bitmap, 184, 184);
		}
		
		return bitmap;		
	}

	public static Bitmap rotateAndPixelate(Bitmap src, boolean hasVideo) {	
		if (src != null) {
			
			if (hasVideo) {
				// postRotate(90) turns the frame a quarter turn clockwise, and the true flag
				// filters while resampling.
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			}
								
			// When N.p(src, 32) returns false the bitmap is discarded, and loadThumbnail then
			// returns null without cropping.
			if (!N.p(src, 32)) {
				src = null;
			}
		}
			
		return src;
	}

	public static String getAvatarPath(Context context) {
		return new File(context.getFilesDir(), "avatar.jpg").getAbsolutePath();
	}	
	
	public static Bitmap scaleToWidth(Bitmap bitmap, int maxSize) {
		// E.g. a 368x276 bitmap with maxSize 184 gives ratio 0.5 and height 138, and the int cast
		// truncates any fraction.
		final float ratio = (float) maxSize / (float) bitmap.getWidth();
		
	    final int height = (int) (ratio * bitmap.getHeight());
	    
		return Bitmap.createScaledBitmap(bitmap, maxSize, height, true);
	}
	
	public static Bitmap scaleToHeight(Bitmap bitmap, int maxSize) {
		// E.g. a 240x320 bitmap with maxSize 184 gives ratio 0.575 and width 138.
		final float ratio = (float) maxSize / (float) bitmap.getHeight();
		
	    final int width = (int) (ratio * bitmap.getWidth());
	    
		return Bitmap.createScaledBitmap(bitmap, width, maxSize, true);
	}	
		
	public static File createVideoThumbnail(Context context, String inputFileName, boolean isPixelated) throws IOException {		
		File outputFile = CacheFiles.newTempFile(context);
		
		boolean extractionFailed = true;
		
		// isPixelated reaches only the transcoder, and the fallback below ignores it.
		if (N.e()) {
			extractionFailed = !FfmpegTranscoder.extractThumbnail(context, inputFileName, outputFile.getAbsolutePath(), isPixelated);		
		}
		
		if (extractionFailed) {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			
			RandomAccessFile raf = new RandomAccessFile(inputFileName, "r");

			mediaMetadataRetriever.setDataSource(raf.getFD());

			// Takes the sync frame nearest time 0, and a null frame becomes an IOException.
			Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

			mediaMetadataRetriever.release();
			raf.close();

			if (bitmap == null) {
				throw new IOException("No frame in " + inputFileName);
			}

			Matrix matrix = new Matrix();
			// Turns the frame a quarter turn counterclockwise, the opposite direction to
			// rotateAndPixelate.
			matrix.postRotate(-90f);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			FileOutputStream out = new FileOutputStream(outputFile);
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			
			bitmap.recycle();
			rotatedBitmap.recycle();						
		}
				
		return outputFile;			
	}		
}
