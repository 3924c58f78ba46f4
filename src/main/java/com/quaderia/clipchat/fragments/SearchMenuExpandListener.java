/*
 * Handles the search action view of a SearchableFriendsFragment. Expanding clears the field, shows
 * the no-results empty text and opens the keyboard; collapsing hides the keyboard, resets the
 * filter and restores the normal empty text.
 */
package com.quaderia.clipchat.fragments;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quaderia.clipchat.R;

final class SearchMenuExpandListener
    implements android.view.MenuItem.OnActionExpandListener
{

    final SearchableFriendsFragment fragment;

    SearchMenuExpandListener(SearchableFriendsFragment searchableFriendsFragment)
    {
        fragment = searchableFriendsFragment;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuitem)
    {
        InputMethodManager imm =  (InputMethodManager) fragment.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
        // Clearing the filter brings back the full list.
        fragment.filterFriends("");
        ((TextView)fragment.emptyView.findViewById(R.id.sendfriends_empty_text)).setText(R.string.friends_empty_text);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuitem)
    {
        // setText triggers the fragment's TextWatcher, which also calls filterFriends with the
        // empty string.
        fragment.searchInput.setText("");
        // Focus and keyboard are requested in a runnable posted to the field rather than inside
        // this callback.
        fragment.searchInput.post(new ShowKeyboardRunnable(this));
        ((TextView)fragment.emptyView.findViewById(R.id.sendfriends_empty_text)).setText(fragment.getString(R.string.sendfriends_search_noresults));
        return true;
    }
}
