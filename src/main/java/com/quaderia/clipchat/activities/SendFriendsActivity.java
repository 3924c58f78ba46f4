/*
 * Lets the user pick friends and groups to receive a clip, then queues the upload. setup reads the
 * clip details from the intent extras, parks the send bar 120dp off its resting position and
 * attaches the pager and tab strip. The selection callbacks keep selectedFriends current and slide
 * the send bar in while it is non-empty. sendAndReturn hands a copy of the selection to
 * uploadToFriends and returns to MainActivity.
 */
package com.quaderia.clipchat.activities;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.friends.FriendCheckListener;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.SelectionListener;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.services.ClipUploaderService_;
import com.quaderia.util.account.AccountUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SendFriendsActivity extends FragmentActivity implements FriendCheckListener, SelectionListener {
	protected FriendManager friendManager;

	protected AccountManager accountManager;
	protected BaseClipManager uploader;

	protected PagerSlidingTabStrip tabStrip;

	protected ViewPager pager;

	protected RelativeLayout sendBar;

	private String mimeType;
	private Uri mediaUri;
	private Uri textUri;
	private int textX;
	private int textY;
	private boolean flip;

	SendFriendsPagerAdapter pagerAdapter;
	/**
	 * Friend names. The per-friend callbacks replace it, while the group callbacks edit it in
	 * place; as a Set, it collapses names that appear in more than one group.
	 */
	private Set<String> selectedFriends;

	protected final void setup() {
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.icon_home);

		// Missing extras throw at once; a single missing key just yields null, 0 or false.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			throw new RuntimeException("Missing parameters!");
		}

		mimeType = extras.getString("SendFriends.MimeType");
		mediaUri = extras.getParcelable("SendFriends.MediaUri");
		textUri = extras.getParcelable("SendFriends.TextUri");
		textX = extras.getInt("SendFriends.TextX");
		textY = extras.getInt("SendFriends.TextY");
		flip = extras.getBoolean("SendFriends.Flip");

		// 120dp is converted to pixels for the screen density; at density 2.0 the bar starts 240px
		// down, hidden until something is selected.
		sendBar.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, getResources().getDisplayMetrics()));

		pagerAdapter = new SendFriendsPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabStrip.setShouldExpand(true);
		tabStrip.setViewPager(pager);
		tabStrip.setIndicatorColorResource(R.color.page_feed);
		tabStrip.setOnPageChangeListener(new SendFriendsPageChangeListener(this));

		selectedFriends = new HashSet<String>();
	}

	protected final void sendAndReturn() {
		FlurryAgent.logEvent("SendToFriends");

		// The ArrayList constructor copies the set, so later changes to selectedFriends do not
		// reach the list being uploaded.
		uploadToFriends(new ArrayList<String>(selectedFriends));

		Intent main = new Intent(SendFriendsActivity.this, MainActivity_.class);
		// CLEAR_TOP removes activities above an existing MainActivity in the task and brings that
		// instance forward.
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		main.putExtra("MainActivity.OpenPage", 1);
		main.putExtra("MainActivity.OpenPage.Outbox", true);
		setResult(RESULT_OK);
		startActivity(main);

		overridePendingTransition(R.anim.pull_front, R.anim.slide_down);
		finish();
	}

	protected void uploadToFriends(ArrayList<String> friends) {
		// With an empty list, nothing is marked, queued or counted, and no service is started.
		if (friends.size() == 0) {
			return;
		}

		// The flag stays true across every markSentTo call and is cleared just before the single
		// notifyChanged at the end.
		friendManager.batchUpdate = true;
		for (String friend : friends) {
			friendManager.markSentTo(friend);
		}
		String username = AccountUtils.getAccountName(this, getString(R.string.account_type));
		// textUri is optional and passes a null path when absent; mediaUri must be set, or getPath
		// throws a NullPointerException.
		uploader.addWaitingClip(mediaUri.getPath(), flip, mimeType, textUri == null ? null : textUri.getPath(), textX, textY, username, friends, null);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The counter only grows while it is non-negative: an absent key reads as 0 and becomes 1,
		// 3 becomes 4, and -1 stays -1.
		if (prefs.getInt("ns", 0) >= 0) {
			prefs.edit().putInt("ns", prefs.getInt("ns", 0) + 1).commit();
		}

		Intent service = new Intent(SendFriendsActivity.this, ClipUploaderService_.class);
		startService(service);

		friendManager.batchUpdate = false;
		friendManager.notifyChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_sendfriends_add) {
			Intent addfriends = new Intent(this, AddFriendsActivity_.class);
			addfriends.putExtra("Clipchat.SameLevel", true);
			startActivityForResult(addfriends, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		// Returns false even for the two items it handles.
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public final void onCheckedAdded(Set<String> set) {
		// Stores the listener's set itself, not a copy, so later changes the listener makes to it
		// show up here too.
		selectedFriends = set;
		updateSendBar();
	}

	@Override
	public final void onCheckedRemoved(Set<String> set) {
		selectedFriends = set;
		updateSendBar();
	}

	private void updateSendBar() {
		// Slides the bar over 200ms: back to the 120dp offset when nothing is selected, and to its
		// resting place otherwise.
		if (selectedFriends.size() == 0) {
			// The same 120dp offset used in setup.
			sendBar.animate().setDuration(200L).translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0F, getResources().getDisplayMetrics()));
		} else {
			sendBar.animate().setDuration(200L).translationY(0.0F);
		}
	}

	@Override
	public final void onFriendChecked(FriendGroup friendGroup) {
		for (Friend friend : friendGroup.resolveFriends(friendManager)) {
			// Adds each member's name; names that are already selected stay as they are.
			selectedFriends.add(friend.getName());
		}
		pagerAdapter.applyFilter(selectedFriends);
		updateSendBar();
	}

	@Override
	public final void onFriendUnchecked(FriendGroup friendGroup) {
		for (Friend friend : friendGroup.resolveFriends(friendManager)) {
			// Removes every member of the group, including friends who were also checked on their
			// own.
			if (selectedFriends.contains(friend.getName())) {
				selectedFriends.remove(friend.getName());
			}
		}
		pagerAdapter.applyFilter(selectedFriends);
		updateSendBar();
	}

	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
