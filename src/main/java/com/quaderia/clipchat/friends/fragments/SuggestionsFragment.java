/*
 * The concrete suggestions screen. It binds the FriendsService and AvatarLoader singletons and
 * inflates the suggestions layout. It then finds the hint and list views, resets the service,
 * releases the avatar loader and loads the suggestions from the arguments.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.AvatarLoader;
import com.quaderia.clipchat.friends.FriendsService;

public final class SuggestionsFragment extends BaseSuggestionsFragment
{
	private View rootView;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		// Both dependencies are set before super.onCreate, so they are ready before any later
		// lifecycle callback uses them.
		friendsRepository = FriendsService.getInstance(getActivity());
		friendActions = AvatarLoader.getInstance(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Fragment's default onCreateView returns null, so this normally inflates the suggestions
		// layout.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_reg_suggested, container, false);
		}

		return rootView;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// hintView and listView must be set before loadSuggestions, which uses both directly.
		hintView = (TextView) findView(R.id.regsuggested_hint);
		listView = (ListView) findView(R.id.regsuggested_list);

		((FriendsService) friendsRepository).reset();
		((AvatarLoader) friendActions).release();

		loadSuggestions();
	}

	private View findView(final int resource)
	{
		return rootView == null ? null : rootView.findViewById(resource);
	}
}
