/*
 * Draws a continuously spinning clock face: two white round-ended hands over shadowed dark lines,
 * and two rings, redrawn about every 10 ms. Each frame moves the minute hand half a degree per
 * elapsed millisecond and the hour hand at one fifteenth of that. Speed is measured from the
 * previous frame's time, so it does not depend on frame rate. The software layer is needed because
 * shadow layers on shapes draw only in software on hardware-accelerated views.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClockView extends View {

	private Paint handPaint, fillPaint, innerRingPaint, outerRingPaint;
	private RectF handRect;
	private float handWidth;
	private float hourAngle, minuteAngle;

	private long lastFrameTime;

	public ClockView(Context context) {
		super(context);
		initPaints(context);
	}

	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public ClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	private void initPaints(Context context) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		fillPaint = new Paint();
		fillPaint.setColor(0xFFFFFFFF);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		
		handWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		handPaint = new Paint();
		handPaint.setStyle(Paint.Style.STROKE);
		handPaint.setShadowLayer(16, 2, 2, 0xFF444444);
		handPaint.setStrokeWidth(handWidth / 2);
		handPaint.setColor(0xFF444444);
		
		innerRingPaint = new Paint(fillPaint);
		innerRingPaint.setStrokeWidth(handWidth);
		innerRingPaint.setStyle(Paint.Style.STROKE);
		
		outerRingPaint = new Paint();
		outerRingPaint.setShadowLayer(16, 2, 2, 0xFF444444);		
		outerRingPaint.setStyle(Paint.Style.STROKE);
		outerRingPaint.setStrokeWidth(handWidth / 2);
		outerRingPaint.setColor(0xFF444444);

		hourAngle = 0;
		minuteAngle = 0;
		lastFrameTime = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Clear the view
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		
		// Work out the value to draw the hands from
		int height = getHeight();		
		int width = getWidth();
		float[] center = new float[] { width / 2f, height / 2f };
		
		if (handRect == null) {
			// Built on the first draw only, from that frame's centre. It runs from 2*handWidth
			// below the top to just past the centre, so at angle 0 it points straight up.
			handRect = new RectF(center[0] - handWidth / 2, handWidth * 2, handWidth / 2 + center[0], handWidth / 2 + center[1]);
		}
		
		// The dark shadowed line is drawn first and the white rounded rect covers it, so mainly
		// its shadow shows around the hand.
		drawHand(canvas, center[0], center[1], width, height, hourAngle);
		
		canvas.save();
		canvas.rotate(hourAngle, center[0], center[1]);
		canvas.drawRoundRect(handRect, handWidth / 2, handWidth / 2, fillPaint);
		canvas.restore();
				
		drawHand(canvas, center[0], center[1], width, height, minuteAngle);
		
		canvas.save();
		canvas.rotate(minuteAngle, center[0], center[1]);
		canvas.drawRoundRect(handRect, handWidth / 2, handWidth / 2, fillPaint);
		canvas.restore();
		
		// The outer radius comes from half the height and the inner from half the width.
		canvas.drawCircle(center[0], center[1], center[1] - handWidth, outerRingPaint);
		canvas.drawCircle(center[0], center[1], center[0] - handWidth, innerRingPaint);
		
		if (lastFrameTime > 0) {
			long now = System.currentTimeMillis();
			// The result is negative, so subtracting it moves the hands forward. Example: 20 ms
			// elapsed gives diff -10, so the minute hand moves 10° and the hour hand about 0.67°;
			// one full minute turn takes 720 ms.
			float diff = (lastFrameTime - now) / 2f;
			minuteAngle -= diff;
			hourAngle -= diff / 15f;
			minuteAngle %= 360;
			hourAngle %= 360;
		}
		
		lastFrameTime = System.currentTimeMillis();
		
		// Reschedules itself, so the animation runs for as long as the view keeps drawing.
		postInvalidateDelayed(10);
	}

	private void drawHand(Canvas canvas, float x, float y, int w, int h, float angle) {
		// Angle 0 points up and angles grow clockwise. x uses sin and y uses minus cos because
		// screen y grows downward. Example: w=200 and handWidth=20 give handLengthX=58, so at 90°
		// the line starts 58 px right of centre.
		float handLengthX = w / 2f - handWidth * 2.1f;
		float handLengthY = h / 2f - handWidth * 2.1f;
		canvas.drawLine(x + (float)(handLengthX * Math.sin(Math.toRadians(angle))), y - (float)(handLengthY * Math.cos(Math.toRadians(angle))), x, y, handPaint);
	}

	@Override
	public boolean isOpaque() {
		// Each frame clears the view to transparent, so it is never opaque.
		return false;
	}
	
}
