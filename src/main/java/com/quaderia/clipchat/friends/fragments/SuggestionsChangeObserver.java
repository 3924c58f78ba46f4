/*
 * Recomputes the suggestions hint each time the suggestions adapter reports that its data changed.
 */
package com.quaderia.clipchat.friends.fragments;

import android.database.DataSetObserver;

final class SuggestionsChangeObserver extends DataSetObserver
{
	final BaseSuggestionsFragment owner;


	SuggestionsChangeObserver(final BaseSuggestionsFragment fragment)
	{
		owner = fragment;
	}


	public final void onChanged()
	{
		super.onChanged();
		owner.updateHint();
	}
}
