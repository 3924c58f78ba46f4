/*
 * Custom tab button that inflates the tab_button layout and fills its text and icon from
 * android:text and android:src on the tag. It overlays a small count badge near the top, right of
 * centre. The button takes the size of the inflated content. setBadgeNumber shows the badge with a
 * pop-in animation and hides it with a shrink whose end is handled by TabBarHideListener.
 */
package com.quaderia.clipchat.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.util.text.TimeFormatter;

public class TabBarButton extends ViewGroup {
	
	private String label;
	private int color;
	private View contentView;
	private TextView textView;
	private ImageView iconView;
	TextView badgeView;
	private AnimatorSet hideAnimation;
	
	public TabBarButton(Context context) {
		super(context);
	}
	
	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public TabBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		// A resource id is tried first; 0 means the text was given literally or is absent, and in
		// that case the raw value (possibly null) is used.
		int stringId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		if (stringId == 0) {
			label = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		} else {
			label = context.getResources().getString(stringId);
		}
		
		int colorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", 0);
		if (colorId == 0) {
			// Used when android:color holds a literal value rather than a resource reference; the
			// grey default matches the text colour set below.
			color = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "color", 0xff6c737c);
		} else {
			color = context.getResources().getColor(colorId);
		}
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params of the inflated root are not applied;
		// the content becomes the first child.
		contentView = inflater.inflate(R.layout.tab_button, null);
		
		textView = (TextView)contentView.findViewById(R.id.tab_button_text);
		textView.setText(label);
		textView.setTextColor(0xff6c737c);
		
		iconView = (ImageView)contentView.findViewById(R.id.tab_button_image);
		// If android:src is missing, the home tab icon is used.
		int imageSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", R.drawable.main_tab_home);
		iconView.setImageResource(imageSrc);
		
		addView(contentView);
		
		badgeView = new TextView(context);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setTypeface(null, Typeface.BOLD);
		badgeView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.DKGRAY);
		badgeView.setTextSize(9.0f);
		badgeView.setBackgroundResource(R.drawable.tab_badge_bg);
		badgeView.setMinWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
		badgeView.setMinHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		badgeView.setIncludeFontPadding(false);
		// Starts INVISIBLE rather than GONE, because setBadgeNumber decides whether to pop the
		// badge in by checking for INVISIBLE.
		badgeView.setVisibility(INVISIBLE);
		
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
		badgeView.setPadding(padding, padding/2, padding, padding/2);
		
		addView(badgeView);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		contentView.measure(widthMeasureSpec, heightMeasureSpec);
		// The badge is limited to the button's size from the previous layout, and these sizes are
		// 0 before the first layout.
		badgeView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		setMeasuredDimension(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		contentView.layout(0, 0, getWidth(), getHeight());
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
		// At density 2 the margin is 6 px. With a width of 200 and a badge 40 wide, left =
		// min(106, 160) = 106. With a width of 60, left = min(36, 20) = 20, which keeps the badge
		// inside the right edge.
		int left = Math.min(getWidth() / 2 + margin, getWidth() - badgeView.getMeasuredWidth());
		badgeView.layout(left, margin, left + badgeView.getMeasuredWidth(), margin + badgeView.getMeasuredHeight());
	}
	
	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			int states[] = new int [] { android.R.attr.state_selected };
			// Passing state_selected with merge false replaces the icon's drawable state; the
			// empty array below clears it.
			iconView.setImageState(states, false);
		} else {
			int states[] = new int [] {  };
			iconView.setImageState(states, false);
		}
	}
	
	/**
	 * A count above 0 sets the text through TimeFormatter.formatCount; 0 or less leaves the old
	 * text and only triggers the hide path.
	 */
	public void setBadgeNumber(int unseen) {
		boolean show = false;
		
		if (unseen > 0) {
			show = true;
			badgeView.setText(TimeFormatter.formatCount(unseen));
		}
		
		// A shrink still running is ended first, which hides the badge, so a new count pops it in
		// again.
		if (show && hideAnimation != null) {
			hideAnimation.cancel();
		}

		// The badge pops in only from INVISIBLE: it grows from 0.7 to full scale in 100 ms with an
		// overshoot of tension 2. If the badge is already visible, only its text changes.
		if (badgeView.getVisibility() == INVISIBLE && show) {
			badgeView.setVisibility(VISIBLE);
			badgeView.setScaleX(0.7f);
			badgeView.setScaleY(0.7f);
			
			AnimatorSet scaleSet = new AnimatorSet();
			scaleSet.playTogether(ObjectAnimator.ofFloat(badgeView, "scaleX", 1.0f), ObjectAnimator.ofFloat(badgeView, "scaleY", 1.0f));
			scaleSet.setInterpolator(new OvershootInterpolator(2.0f));
			scaleSet.setDuration(100);
			scaleSet.start();
		} else if (badgeView.getVisibility() == VISIBLE && !show) {
			AnimatorSet scaleSet = new AnimatorSet();
			scaleSet.playTogether(ObjectAnimator.ofFloat(badgeView, "scaleX", 0.7f), ObjectAnimator.ofFloat(badgeView, "scaleY", 0.7f));
			scaleSet.setDuration(100);
			scaleSet.addListener(new TabBarHideListener(this));
			scaleSet.start();
			// The running shrink is kept so that a later positive count can cancel it.
			hideAnimation = scaleSet;
		}
		
		invalidate();
	}

}
