/*
 * Opens the friend selection screen for the tapped group, passing the group as the "id" extra,
 * with a slide-in transition.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.SelectGroupFriendsActivity_;

final class GroupItemClickListener implements AdapterView.OnItemClickListener
{
	final BaseGroupsListFragment owner;


	GroupItemClickListener(final BaseGroupsListFragment fragment)
	{
		owner = fragment;
	}


	@Override
	public final void onItemClick(AdapterView<?> parent, final View view, final int position, final long id)
	{
		final Intent intent = new Intent(owner.getActivity(), SelectGroupFriendsActivity_.class);
		// id is the row id the adapter reports for the tapped item, not the list position.
		intent.putExtra("id", id);
		owner.startActivity(intent);
		owner.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
