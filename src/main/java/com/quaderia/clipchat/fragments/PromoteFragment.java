/*
 * Builds the promote screen. It inflates the promote layout, looks up the hint, icon, preview and
 * share-row views into the fields the base class works on, and wires each share button to a small
 * listener that calls back into the fragment. onCreateView must run before onViewCreated, because
 * every lookup goes through rootView. updateShareOptions runs last because it reads the fields
 * just filled.
 */
package com.quaderia.clipchat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;

public final class PromoteFragment extends PromoteFragmentBase {
	private View rootView;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The support Fragment's onCreateView returns null unless overridden, so the layout is
		// inflated here. It is not attached, because the framework adds it to container itself.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_promote, container, false);
		}

		return rootView;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These fields are used by updateShareOptions and onActivityResult without null checks, so
		// each of these ids must exist in the layout.
		hintText = (TextView) findView(R.id.promote_hint);

		twitterIcon = (ImageView) findView(R.id.promote_twitter_icon);
		instagramIcon = (ImageView) findView(R.id.promote_instagram_icon);
		previewImage = (ImageView) findView(R.id.promote_image);
		facebookIcon = (ImageView) findView(R.id.promote_facebook_icon);

		shareIconsContainer = findView(R.id.promote_share_icons);

		// Buttons are optional: one missing from the layout simply gets no listener.
		final View instagramButton = findView(R.id.promote_instagram);

		if (instagramButton != null) {
			instagramButton.setOnClickListener(new InstagramClickListener(PromoteFragment.this));
		}

		final View twitterButton = findView(R.id.promote_twitter);

		if (twitterButton != null) {
			twitterButton.setOnClickListener(new TwitterClickListener(PromoteFragment.this));
		}

		final View emailButton = findView(R.id.promote_email);

		if (emailButton != null) {
			emailButton.setOnClickListener(new EmailShareClickListener(PromoteFragment.this));
		}

		final View otherShareButton = findView(R.id.promote_other);

		if (otherShareButton != null) {
			otherShareButton.setOnClickListener(new ProfileShareClickListener(PromoteFragment.this));
		}

		final View facebookButton = findView(R.id.promote_facebook);

		if (facebookButton != null) {
			facebookButton.setOnClickListener(new FacebookShareClickListener(PromoteFragment.this));
		}

		// The preview image doubles as the capture button, so its view is looked up twice.
		final View imageButton = findView(R.id.promote_image);

		if (imageButton != null) {
			imageButton.setOnClickListener(new CameraClickListener(PromoteFragment.this));
		}

		// Must follow the assignments above, since it reads the icon, preview and container fields
		// directly.
		updateShareOptions();
	}

	/**
	 * Returns null while rootView is unset, which the button checks above tolerate.
	 */
	private View findView(final int viewId) {
		return rootView == null ? null : rootView.findViewById(viewId);
	}
}
