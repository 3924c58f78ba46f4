/*
 * Bitmap helpers: center-crop to a target size, rotate, mirror, apply EXIF orientation, and decode
 * a file downsampled against a 920-pixel bound. loadOrientedBitmap and rotateByExif recycle the
 * input bitmap when a new one is produced, so callers must use only the returned bitmap
 * afterwards. rotate and flipHorizontal leave their input alive.
 */
package com.quaderia.util.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * An utility class for bitmap related manipulations.
 */
public final class BitmapUtils {

    /**
     * Crops a bitmap to the specified sizes.
     * Returns a new bitmap where the bitmap is centered around the sizes.
     * Basically this method makes "CROP CENTER" crop of bitmap to the given sizes.
     */
    public static Bitmap cropToFill(Bitmap src, int height, int width) {
        int bitmapWidth = src.getWidth();
        int bitmapHeight = src.getHeight();
        // The larger ratio makes the scaled image cover the whole target, so one side overflows
        // and gets cut off; e.g. a 200x100 source into 100x100 gives scale max(0.5, 1.0) = 1.0,
        // scaled size 200x100.
        float scale = Math.max(width / (float) bitmapWidth, height / (float) bitmapHeight);
        float scaledWidth = scale * bitmapWidth;
        float scaledHeight = scale * bitmapHeight;
        // Negative offsets center the overflow: in the example above left = (100 - 200) / 2 = -50
        // and top = 0, so 50 pixels are cut from each side.
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        RectF rect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        // The parameters arrive as height then width, while createBitmap takes width first.
        Bitmap dest = Bitmap.createBitmap(width, height, src.getConfig());
        Canvas canvas = new Canvas(dest);
        // A null source rect draws the whole source into rect, and FILTER_BITMAP_FLAG smooths the
        // scaling.
        canvas.drawBitmap(src, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on for smoother rotated pixels; the input bitmap is neither changed nor
        // recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A horizontal scale of -1 mirrors left to right, and createBitmap shifts the result back
        // into positive coordinates.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static Bitmap loadOrientedBitmap(Context context, Uri uri) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        Bitmap bitmap = null;

        try {
            // EXIF tags are read from the URI's path as a file, while the pixels below are loaded
            // through the content resolver.
            ExifInterface ei = new ExifInterface(uri.getPath());
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

            // NORMAL and UNDEFINED skip the copy; other values outside the three rotations, such
            // as the flip values, reach createBitmap with an identity matrix.
            if (orientation != ExifInterface.ORIENTATION_NORMAL && orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.preRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.preRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.preRotate(270);
                        break;
                }

                Bitmap newBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
                );

                // createBitmap can return the same object when nothing changes, so the source is
                // recycled only for a new bitmap; recycling the same object would hand back a dead
                // bitmap.
                if (newBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
            }
        } catch (IOException e) {
            // the bitmap could not be loaded, null is returned
        }

        // If the EXIF read throws, getBitmap never runs, so null comes back even when the image
        // itself could be decoded.
        return bitmap;
    }

    public static Bitmap rotateByExif(Bitmap src, String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try {
            ExifInterface ei = new ExifInterface(path);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation values give a non-zero angle; mirrored or unknown values
            // fall to default and leave src as it is.
            int angle = 0;

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }

            if (angle != 0) {
                Bitmap oriented = rotate(src, angle);
                // As in loadOrientedBitmap, src is recycled only when rotate returned a different
                // object.
                if (oriented != src) {
                    src.recycle();
                    src = oriented;
                }
            }
        } catch (IOException e) {
            // ignore
        }

        // If the EXIF read throws, src comes back unrotated and still usable.
        return src;
    }

    /**
     * The bound in pixels that decodeScaled compares each side of the image against.
     */
    private static final int MEDIA_SIZE = 920;

    public static Bitmap decodeScaled(String src, Bitmap.Config preferredConfig) {
        Bitmap result = null;

        // Determine if we need to resample the image.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outHeight > MEDIA_SIZE || options.outWidth > MEDIA_SIZE) {
            // Resample.
            final float heightRatio = Math.round((float) options.outHeight / MEDIA_SIZE);
            final float widthRatio = Math.round((float) options.outWidth / MEDIA_SIZE);
            options.inSampleSize = heightRatio < widthRatio ? (int) heightRatio : (int) widthRatio;
        }
        else {
            // Don't resample.
            options.inSampleSize = 1;
        }
        // A null config keeps BitmapFactory's default.
        if (preferredConfig != null) {
            options.inPreferredConfig = preferredConfig;
        }
        // Must be cleared before the second decode, or decodeFile would again return null with
        // only the bounds filled.
        options.inJustDecodeBounds = false;
        // only need mutable bitmap for 3 (HONEYCOMB) and up
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // The inMutable option exists only from API 11, so older versions skip it.
            options.inMutable = true;
        }
        // decode from file
        result = BitmapFactory.decodeFile(src, options);
        // Null if the file is missing or cannot be decoded.
        return result;
    }
}
