/*
 * Darkens a button's background while pressed by multiplying it with a grey colour filter, and
 * clears the filter on release or cancel. The pressed flag keeps repeated events from reapplying
 * the filter, and Button still handles every touch.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class DarkenButton extends Button {

	/**
	 * Multiplies each colour channel by 0x99/0xFF, roughly 60% brightness.
	 */
	private PorterDuffColorFilter darkenFilter = new PorterDuffColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY);
	private boolean pressed = false;
	
	public DarkenButton(Context context) {
		super(context);
	}

	public DarkenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DarkenButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a background nothing is tinted, but the event still reaches Button.
		if (getBackground() != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && !pressed) {
				getBackground().setColorFilter(darkenFilter);
				pressed = true;
				invalidate();
			} else if ((event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL) && pressed) {
				getBackground().clearColorFilter();
				pressed = false;
				invalidate();
			}
		}
		return super.onTouchEvent(event);
	}
	
}
