/*
 * Darkens a relative layout's background while pressed, with a grey multiply filter cleared on
 * release or cancel. Tinting happens only when the layout is enabled and has a background, and
 * RelativeLayout still receives every touch.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DarkenRelativeLayout extends RelativeLayout {

	private PorterDuffColorFilter darkenFilter = new PorterDuffColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY);
	private boolean pressed = false;
	
	public DarkenRelativeLayout(Context context) {
		super(context);
	}

	public DarkenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DarkenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled or without a background, touches pass through with no tint change.
		if (getBackground() != null && isEnabled()) {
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
		// The superclass result is returned, so click handling for the layout is unchanged.
		return super.onTouchEvent(event);
	}
	
}
