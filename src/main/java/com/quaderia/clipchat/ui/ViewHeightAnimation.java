/*
 * Collapses a view from the height it had when the animation was created down to 0. On each step
 * it writes the interpolated height into the view's layout params and requests a layout. The view
 * must already be laid out and have layout params.
 */
package com.quaderia.clipchat.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightAnimation extends Animation {
	
	private final View view;
	private final int startHeight;
	private final int endHeight;
	
	public ViewHeightAnimation(View view) {
		this.view = view;
		this.startHeight = view.getHeight();
		this.endHeight = 0;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time: from 120 px at 0.25 the height is 120 + 0.25 * (0 -
		// 120) = 90 px.
		int height = (int)(startHeight + interpolatedTime * (endHeight - startHeight));
		
		view.getLayoutParams().height = height;
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// Reports true because each step changes the view's height.
		return true;
	}
}
