/*
 * Notifies registered listeners when the height offered by the parent differs from the current
 * laid-out height by more than 50 dp. A shrink counts as the keyboard being shown and a growth as
 * it being hidden. The check runs inside every measure pass, before the layout takes its new
 * height.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class KeyboardListeningRelativeLayout extends RelativeLayout {
	
	/**
	 * Kept as a plain list, so the same listener added twice is called twice, and each remove call
	 * drops only one entry.
	 */
	private ArrayList<KeyboardStateListener> listeners;
	
	public KeyboardListeningRelativeLayout(Context context) {
		super(context);
		
		listeners = new ArrayList<KeyboardListeningRelativeLayout.KeyboardStateListener>();
	}
	
	public KeyboardListeningRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		listeners = new ArrayList<KeyboardListeningRelativeLayout.KeyboardStateListener>();
	}
	
	public KeyboardListeningRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		listeners = new ArrayList<KeyboardListeningRelativeLayout.KeyboardStateListener>();
	}
	
	public final void addKeyboardStateListener(KeyboardStateListener listener) {
		listeners.add(listener);
	}
	
	public final void removeKeyboardStateListener(KeyboardStateListener listener) {
		listeners.remove(listener);
	}
	
	public interface KeyboardStateListener {
		public abstract void onKeyboardShown();
		public abstract void onKeyboardHidden();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	    final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
	    // getHeight is the size from the last layout, which is compared with the size now being
	    // proposed.
	    final int actualHeight = getHeight();

	    // At density 2 the threshold is 100 px. A layout at 1800 px that is offered 1000 px
	    // reports the keyboard as shown, while an offer of 1750 px reports nothing.
	    if (actualHeight > proposedHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) {
	    	for (KeyboardStateListener listener: listeners) {
	    		listener.onKeyboardShown();
	    	}
	    } else if (actualHeight < proposedHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) {
	    	for (KeyboardStateListener listener: listeners) {
	    		listener.onKeyboardHidden();
	    	}
	    }
	    
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
