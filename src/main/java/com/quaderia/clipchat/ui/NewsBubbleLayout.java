/*
 * Measures its children against the parent's height minus a 74 dp bottom inset, as an AT_MOST
 * limit that never drops below 240 px.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class NewsBubbleLayout extends RelativeLayout {
	
	private int bottomInset;
	
	public NewsBubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		computeInset(context);
	}
	
	public NewsBubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		computeInset(context);
	}
	
	private void computeInset(Context context) {
		bottomInset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, context.getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int adjustedHeight = MeasureSpec.getSize(heightMeasureSpec) - bottomInset;

		// At density 2 the inset is 148 px, so an offer of 1000 px gives 852 px. An offer of 300
		// px gives 152 px, which is raised to 240 px.
		adjustedHeight = Math.max(adjustedHeight, 240);
		
		// The parent's measure mode is discarded, and children may use up to the adjusted height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(adjustedHeight, MeasureSpec.AT_MOST));
	}

}
