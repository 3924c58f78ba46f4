/*
 * Fades an image button to 30% opacity while a finger is down, and back to full opacity when the
 * finger lifts or the gesture is cancelled. It uses two 50 ms view animations that keep their end
 * value on screen. The pressed flag stops repeated down or up events from restarting a fade. A
 * visibility change drops any running or held animation.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

/**
 * Simple ImageButton that handles animating the alpha of the image being pressed.
 */
public class AlphaImageButton extends ImageButton {

    /**
     * Because fill-after is set in initAnimations, the 0.3 alpha stays on screen after the press
     * fade ends, until the release fade replaces it.
     */
    private final AlphaAnimation pressAnimation = new AlphaAnimation(1.0f, 0.3f);
    private final AlphaAnimation releaseAnimation = new AlphaAnimation(0.3f, 1.0f);
    private boolean pressed = false;

    public AlphaImageButton(Context context) {
        super(context);
        initAnimations();
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations();
    }

    /**
     * Each constructor calls this. Fill-enabled plus fill-after makes each animation hold its
     * final alpha instead of snapping back to the view's own alpha.
     */
    private void initAnimations() {
        releaseAnimation.setFillEnabled(true);
        releaseAnimation.setFillAfter(true);
        releaseAnimation.setDuration(50);

        pressAnimation.setFillEnabled(true);
        pressAnimation.setFillAfter(true);
        pressAnimation.setDuration(50);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !pressed) {
            // Clearing first stops a release fade that is still running, so the press fade starts
            // cleanly.
            clearAnimation();
            startAnimation(pressAnimation);
            pressed = true;
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && pressed) {
            clearAnimation();
            startAnimation(releaseAnimation);
            pressed = false;
        }
        // The superclass result is returned unchanged, so ImageButton's click and pressed-state
        // handling still work.
        return super.onTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        // Drops any held 0.3 alpha, so a button hidden mid-press is not drawn faded when shown
        // again.
        clearAnimation();
        super.setVisibility(visibility);
    }
}
