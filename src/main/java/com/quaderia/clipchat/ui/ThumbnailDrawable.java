/*
 * Drawable that stretches a prepared bitmap over the canvas it draws into. createThumbnail builds
 * that bitmap: a grey rounded fill, the image clipped to a rounded rect inset by one stroke width,
 * and an optional centred play icon. Placeholder drawables share static bitmaps, one per kind
 * (avatar, clip, clip with play), built on first request. Both constructors call the overridable
 * createThumbnail, so a subclass override runs before the subclass's own constructor body.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.quaderia.clipchat.R;

public class ThumbnailDrawable extends Drawable {
	
	public enum PlaceholderType {
		PLACEHOLDER_CLIP,
		PLACEHOLDER_AVATAR,
	}
		
	/**
	 * Static caches shared by every instance and subclass; each stays null until the first
	 * placeholder of its kind is built.
	 */
	protected static Bitmap clipBitmap = null;
	protected static Bitmap clipPlayBitmap = null;
	protected static Bitmap avatarBitmap = null;
	
	protected static final Paint borderPaint;
	protected static final Paint bitmapPaint = new Paint();
	
	protected Rect srcRect;
	/**
	 * srcRect always covers the whole bitmap; dstRect starts empty, and draw sets its size.
	 */
	protected Rect dstRect;
	
	/**
	 * Pixel sizes truncated by the int cast: at density 1.5 the radius is 18 and the stroke 1.
	 */
	protected final int cornerRadius;
	protected final int strokeWidth;
	
	private static Bitmap playIcon;
	
	protected Bitmap bitmap;
	protected final Context context;
	
	static {
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		
		borderPaint = new Paint();
		borderPaint.setColor(Color.argb(0xff,  196, 200, 202));
        borderPaint.setAntiAlias(true);	
	}
	
	public ThumbnailDrawable(Context context, PlaceholderType placeholderType, boolean playIcon) {
		// Holding the application context means a cached drawable does not keep the caller's
		// context referenced.
		this.context = context.getApplicationContext();
		
		cornerRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
				
		dstRect = new Rect(0, 0, 0, 0); 
		
		switch (placeholderType) {
		case PLACEHOLDER_AVATAR:
			if (avatarBitmap == null) {
				// createThumbnail leaves its result in the bitmap field, which is then copied into
				// the cache.
				createThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar), false);
				avatarBitmap = bitmap;
			}
			bitmap = avatarBitmap;
			// Set again here because the cached path skips createThumbnail, which is what normally
			// sets the rects.
			srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			break;
		case PLACEHOLDER_CLIP:
			if (playIcon) {
				if (clipPlayBitmap == null) {
					createThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail_empty), true);
					clipPlayBitmap = bitmap;
				}
				bitmap = clipPlayBitmap;
				srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				if (clipBitmap == null) {
					createThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail_empty), false);
					clipBitmap = bitmap;
				}
				bitmap = clipBitmap;
				srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			break;
		}
	}
	
	public ThumbnailDrawable(Context context, Bitmap image, boolean playBadge) {
		this.context = context.getApplicationContext();
		
		cornerRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		
		createThumbnail(image, playBadge);
	}


	@Override
	public void draw(Canvas canvas) {
		// The destination follows the canvas size rather than the drawable bounds, so a 200x150
		// bitmap drawn into a 100x100 canvas is squeezed to fill it.
		dstRect.right = canvas.getWidth();
		dstRect.bottom = canvas.getHeight();
		canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
	}

	@Override
	public int getOpacity() {
		// Translucent because the rounded corners are transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) { }

	@Override
	public void setColorFilter(ColorFilter cf) { }
	
	@SuppressWarnings("deprecation")
	public void createThumbnail(Bitmap image, boolean playBadge) {
		
		BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint mixPaint = new Paint();		
        mixPaint.setAntiAlias(true);
		mixPaint.setShader(shader);
		
		bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Clearing to transparent keeps the area outside the rounded rect see-through.
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		canvas.drawRoundRect(new RectF(0, 0, image.getWidth(), image.getHeight()), cornerRadius, cornerRadius, borderPaint);
		// The shader maps image pixels to the same coordinates, so the inset rect shows the image
		// with a one-stroke ring of the border fill around it.
		canvas.drawRoundRect(new RectF(strokeWidth, strokeWidth, image.getWidth() - strokeWidth, image.getHeight() - strokeWidth), cornerRadius, cornerRadius, mixPaint);
		
		if (playBadge) {
			if (playIcon == null) {
				playIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail_play);
			}
			
			// The icon is centred and not scaled: a 200x150 image with a 60x60 icon gives left 70
			// and top 45.
			int left = (image.getWidth() - playIcon.getWidth()) / 2;
			int top = (image.getHeight() - playIcon.getHeight()) / 2;
			
			canvas.drawBitmap(playIcon, new Rect(0, 0, playIcon.getWidth(), playIcon.getHeight()), new Rect(left, top, left + playIcon.getWidth(), top + playIcon.getHeight()), null);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later, mipmaps improve quality when the thumbnail is drawn smaller
            // than its bitmap.
            bitmap.setHasMipMap(true);
        }

	    srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		dstRect = new Rect(0, 0, 0, 0); 
		
		// This has an effect only once a callback is attached, which is not the case during
		// construction.
		invalidateSelf();
	}

}
