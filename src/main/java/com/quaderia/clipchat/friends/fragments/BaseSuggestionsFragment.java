/*
 * Lists friend suggestions passed in the fragment arguments and shows a hint with how many more
 * friends are needed to reach three. A data-set observer on the adapter calls updateHint whenever
 * the suggestions change. Subclasses set listView, hintView, friendsRepository and friendActions
 * before loadSuggestions. friendActions is started on resume and stopped on pause.
 */
package com.quaderia.clipchat.friends.fragments;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsObserver;
import com.quaderia.clipchat.friends.SuggestionsAdapter;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

public class BaseSuggestionsFragment extends Fragment
{
	protected RestFriendSuggestions suggestions;
	protected ListView listView;
	protected TextView hintView;
	protected FriendManager friendsRepository;
	protected FriendsObserver friendActions;

	protected final void loadSuggestions()
	{
		// The arguments must hold a RestFriendSuggestions under the "ClipChat.Suggestions" key.
		suggestions = (RestFriendSuggestions) getArguments().getSerializable("ClipChat.Suggestions");
		listView.setAdapter(new SuggestionsAdapter(getActivity(), suggestions.suggestions, friendsRepository, this.friendActions, true));

		final DataSetObserver observer = new SuggestionsChangeObserver(this);
		listView.getAdapter().registerDataSetObserver(observer);

		updateHint();
	}

	protected final void updateHint()
	{
		// With three or more friends the hint is hidden. Otherwise it shows the number still
		// missing. For example, one friend gives 3 - 1 = 2, which both picks the plural form and
		// fills the format argument.
		if (friendsRepository.getFriendCount() > 2)
		{
			hintView.setVisibility(View.GONE);
		}
		else
		{
			hintView.setText(getResources().getQuantityString(R.plurals.regwizard_suggested_hint, 3 - friendsRepository.getFriendCount(), 3 -
					friendsRepository.getFriendCount()));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		friendActions.stop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		friendActions.start();
	}
}
