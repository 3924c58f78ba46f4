/*
 * Runs a self-reposting Handler loop that swaps frames in the ImageSwitcher while the view is
 * visible. run and setVisibility both advance the frame. Attach and detach remove pending posts,
 * and attach restarts the loop. Hiding the view discards the decoded frames so that they are
 * decoded again later.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.quaderia.clipchat.R;

/**
 * Cycles the loading frames every 200 ms while visible and attached, decoding each frame on first
 * use.
 */
public class LoadingView extends ImageSwitcher implements ViewSwitcher.ViewFactory, Runnable {
	
	private static final int [] frameResources = new int [] {
		R.drawable.loading_frame1,
		R.drawable.loading_frame2,
		R.drawable.loading_frame3,
		R.drawable.loading_frame4,
		R.drawable.loading_frame5,
		R.drawable.loading_frame6,
	};
	
	/**
	 * Parallel to frameResources; a null entry means that frame has not been decoded since the
	 * array was last replaced.
	 */
	private BitmapDrawable [] frameDrawables;
	
	/**
	 * Index of the next frame to show; after index 5 it wraps to (5 + 1) % 6 = 0.
	 */
	private int frameIndex = 0;
	private Handler handler;
	
	public LoadingView(Context context) {
		super(context);
		initialize();
	}
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	private void initialize() {
		setFactory(this);
		frameDrawables = new BitmapDrawable [frameResources.length];
		// A Handler created here posts to the looper of the thread that constructs the view.
		handler = new Handler();
		
		if (getVisibility() == VISIBLE) {
			handler.postDelayed(this, 200);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if (getVisibility() == VISIBLE) {
			// Showing the view displays a frame at once rather than waiting 200 ms for the first
			// post.
			showNextFrame();
			handler.postDelayed(this, 200);
		} else {
			// Replacing the array drops the references to every decoded frame, so each frame is
			// decoded again the next time it is shown.
			frameDrawables = new BitmapDrawable [frameResources.length];
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Cycling stops while detached and starts again here, with no second chain.
		handler.removeCallbacks(this);
		if (getVisibility() == VISIBLE) {
			handler.postDelayed(this, 200);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(this);
	}

	@Override
	public View makeView() {
		ImageView view = new ImageView(getContext());
	    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    // The ImageSwitcher asks the factory for its child views; each one fills the switcher and
	    // fits the frame inside it, centred.
	    view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    return view;
	}
	
	@SuppressWarnings("deprecation")
	private void showNextFrame() {
		if (frameDrawables[frameIndex] == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// These deprecated options let older platforms purge the decoded pixels and decode
			// them again from the kept input; newer platforms ignore them.
			options.inPurgeable = true;
			options.inInputShareable = true;
			frameDrawables[frameIndex] = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), frameResources[frameIndex], options));
		}
		setImageDrawable(frameDrawables[frameIndex]);
		frameIndex = (frameIndex + 1) % frameResources.length;
		
	}

	@Override
	public void run() {
		showNextFrame();
		
		// The loop ends here once the view is not visible, because nothing is reposted.
		if (getVisibility() == VISIBLE) {
			handler.postDelayed(this, 200);
		}
	}

}
