/*
 * The concrete profile screen: it inflates fragment_profile, binds the three view fields and the
 * button listeners, then calls refresh. updateViews and saveAvatar run on a background executor,
 * so file and bitmap work leaves the main thread, while the base methods post view changes back to
 * the UI thread.
 */
package com.quaderia.clipchat.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;

/**
 * Profile Screen
 */

public final class ProfileScreenFragment extends ProfileFragment {

	private View rootView;

	@Override public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fragment's default onCreateView returns null, so the layout is inflated here. rootView
		// must be set before onViewCreated looks up views.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		}

		return rootView;
	}

	@Override public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// profile_thumbnail is both the avatar image and the button that opens the photo picker.
		avatarView = (ImageView) findView(R.id.profile_thumbnail);
		followersText = (TextView) findView(R.id.profile_followers);
		nameText = (TextView) findView(R.id.profile_name);

		View btnPromote = findView(R.id.profile_btn_promote);
		// Each button is wired only if the layout contains it, so a layout without one still
		// loads.
		if (btnPromote != null) {
			btnPromote.setOnClickListener(new PromoteClickListener(this));
		}
		View btnPhoto = findView(R.id.profile_thumbnail);
		if (btnPhoto != null) {
			btnPhoto.setOnClickListener(new PhotoClickListener(this));
		}
		View btnFriends = findView(R.id.profile_btn_friends);
		if (btnFriends != null) {
			btnFriends.setOnClickListener(new FriendsClickListener(this));
		}
		View btnSettings = findView(R.id.profile_btn_settings);
		if (btnSettings != null) {
			btnSettings.setOnClickListener(new SettingsClickListener(this));
		}

		// Calls updateViews, which in this class goes to the background executor.
		refresh();
	}

	private View findView(int id) {
		// Returns null until onCreateView has set rootView.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public final void updateViews() {
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                	// A RuntimeException from the base method is caught and dropped, for example
                	// when the fragment has been detached and getActivity() returns null.
                	ProfileScreenFragment.super.updateViews();
                } catch (RuntimeException e) {
                }
            }
        });
	}

	@Override
	public final void saveAvatar(final Bitmap bitmap) {
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                	// Handled the same way as updateViews. The base method calls updateViews in
                	// turn, which queues a further background task.
                	ProfileScreenFragment.super.saveAvatar(bitmap);
                } catch (RuntimeException e) {
                }
            }
        });
	}
}
