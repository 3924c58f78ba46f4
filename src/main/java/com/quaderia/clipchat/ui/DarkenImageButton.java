/*
 * Darkens the button's image, not its background, while pressed, using a multiply colour filter
 * removed on release or cancel. Disabled buttons are drawn half transparent.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class DarkenImageButton extends ImageButton {

	/**
	 * Scales each channel to 0x22/0xFF, so a pressed image is nearly black.
	 */
	private PorterDuffColorFilter darkenFilter = new PorterDuffColorFilter(0xFF222222, PorterDuff.Mode.MULTIPLY);
	private boolean pressed = false;
	
	public DarkenImageButton(Context context) {
		super(context);
	}

	public DarkenImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DarkenImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !pressed) {
			// ImageView's colour filter tints only the drawable content.
			setColorFilter(darkenFilter);
			pressed = true;
		} else if ((event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL) && pressed) {
			clearColorFilter();
			pressed = false;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Re-enabling restores full opacity; disabling draws the whole view at half alpha.
		if (enabled) {
			setAlpha(1.0f);
		} else {
			setAlpha(0.5f);
		}
	}
	
}
