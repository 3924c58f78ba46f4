/*
 * Builds a rounded thumbnail whose bottom strip is darkened and labelled "Edit". The image, bar
 * and text are composited into an intermediate bitmap, which is then drawn over the shared border
 * fill. The superclass constructors call createThumbnail, so this override produces the bitmap for
 * both the image case and the placeholder case.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;

public class EditOverlayThumbnailDrawable extends ThumbnailDrawable {
	
	/**
	 * A copy of the shared border paint, so switching the copy to stroke style leaves the fill
	 * used for thumbnail borders unchanged.
	 */
	private static final Paint strokePaint = new Paint(ThumbnailDrawable.borderPaint);
	
	static {
		strokePaint.setStyle(Paint.Style.STROKE);
	}
	
	// Constant values, so they already apply while the superclass constructor builds the thumbnail
	private final int barHeight = 42;
	private final int textBottomMargin = 12;

	public EditOverlayThumbnailDrawable(Context context, Bitmap image) {
		super(context, image, false);
	}

	public EditOverlayThumbnailDrawable(Context context,
			PlaceholderType placeholderType) {
		super(context, placeholderType, false);
		
		// The superclass constructor may have filled the shared avatar cache with a bitmap
		// carrying the Edit bar; clearing it makes the next avatar placeholder of any thumbnail
		// drawable rebuild it.
		avatarBitmap = null;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public final void createThumbnail(Bitmap image, boolean playIcon) {
		
		BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint mixPaint = new Paint();		
        mixPaint.setAntiAlias(true);
		mixPaint.setShader(shader);
		
		Bitmap mixBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mixCanvas = new Canvas(mixBitmap);
		mixCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		// The image is clipped to a rounded rect inset by the stroke width, and pixels outside it
		// stay transparent after the clear.
		mixCanvas.drawRoundRect(new RectF(strokeWidth, strokeWidth, image.getWidth() - strokeWidth, image.getHeight() - strokeWidth), cornerRadius, cornerRadius, mixPaint);
		
		Paint overlayPaint = new Paint();
		overlayPaint.setColor(Color.DKGRAY);
		overlayPaint.setAlpha(190);
		// SRC_ATOP paints only where the image already has pixels, so the grey bar follows the
		// rounded bottom corners instead of filling them.
		overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		mixCanvas.drawRect(0, mixCanvas.getHeight() - barHeight, mixCanvas.getWidth(), mixCanvas.getHeight(), overlayPaint);
		
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
	    textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    textPaint.setTextSize(25.2f);
	    textPaint.setSubpixelText(true);
	    textPaint.setAntiAlias(true);
	    textPaint.setFilterBitmap(true);
	    textPaint.setTextScaleX(1.2f);
	    
	    textPaint.setColor(Color.argb(255, 200, 200, 200));
	    // Centred horizontally, with the baseline 12 px above the bottom edge, inside the 42 px
	    // bar.
	    mixCanvas.drawText("Edit", mixCanvas.getWidth() / 2, mixCanvas.getHeight() - textBottomMargin, textPaint);
		
		bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The border fill is drawn first, so it shows as a ring one stroke width wide once the
		// inset image is drawn over it.
		canvas.drawRoundRect(new RectF(0, 0, image.getWidth(), image.getHeight()), cornerRadius, cornerRadius, borderPaint);
		
		canvas.drawBitmap(mixBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bitmap.setHasMipMap(true);
        }
	    
	    srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		dstRect = new Rect(0, 0, 0, 0);
		
		invalidateSelf();
	}

}
