/*
 * Draws two rounded bars that turn about the view centre like clock hands. Each onDraw advances
 * both angles by the time elapsed since the previous frame and schedules another redraw 10 ms
 * later, so the view keeps animating for as long as it is drawn.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SimpleClockView extends View {
	
	private Paint paint;
	private float barWidth;
	private float hourAngle;
	private float minuteAngle;
	private RectF barRect;
	/**
	 * Zero means no frame has been drawn yet, so the first draw leaves the angles unchanged.
	 */
	private long lastFrameTime;
	
	public SimpleClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public SimpleClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and later the view renders through a hardware layer.
			setLayerType(LAYER_TYPE_HARDWARE, null);
		}
		
		paint = new Paint();
		paint.setColor(Color.argb(255, 38, 190, 233));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		
		hourAngle = 0;
		minuteAngle = 0;
		
		lastFrameTime = 0;
	}
	
	@Override
	public boolean isOpaque() {
	    return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		// The bar runs from barWidth below the top edge to half a bar width past the centre, so
		// its length depends on the height.
		int size = getHeight();
		
		float cx = getWidth() / 2.0f;
		float cy = size / 2.0f;
		
		if (barRect == null) {
			// Built once, from the size at the first draw, and shared by both hands.
			barRect = new RectF(cx - barWidth / 2.0f, barWidth, cx + barWidth / 2.0f, cy + barWidth / 2.0f);
		}
		
		canvas.save();
		canvas.rotate(hourAngle, cx, cy);
		canvas.drawRoundRect(barRect, barWidth / 2.0f, barWidth / 2.0f, paint);
		canvas.restore();
		
		canvas.save();
		canvas.rotate(minuteAngle, cx, cy);
		canvas.drawRoundRect(barRect, barWidth / 2.0f, barWidth / 2.0f, paint);
		canvas.restore();
		
		if (lastFrameTime > 0) {
			long now = System.currentTimeMillis();
			
			// The elapsed time is negative here, so the subtractions below increase the angles.
			// After 10 ms the delta is -5, so the minute hand gains 5 degrees and the hour hand
			// 1.25 degrees.
			float deltaAngle = (lastFrameTime - now) / 2.0f;
			
			minuteAngle -= deltaAngle;
			hourAngle -= deltaAngle / 4.0f;
			
			// Float modulo keeps both angles below 360 degrees.
			minuteAngle %= 360.0f;
			hourAngle %= 360.0f;
		}
		
		lastFrameTime = System.currentTimeMillis();
		
		postInvalidateDelayed(10);
	}
}
