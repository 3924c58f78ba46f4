/*
 * Posted to the search field by SearchMenuExpandListener on expand, it reaches the field through
 * that listener's fragment. SHOW_IMPLICIT asks for the keyboard without marking it as an explicit
 * user request.
 */
package com.quaderia.clipchat.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the search field and opens the soft keyboard.
 */
final class ShowKeyboardRunnable
    implements Runnable
{

    final SearchMenuExpandListener listener;

    ShowKeyboardRunnable(SearchMenuExpandListener searchMenuExpandListener)
    {
        listener = searchMenuExpandListener;
    }

    @Override
    public final void run()
    {
        listener.fragment.searchInput.requestFocus();
        ((InputMethodManager)listener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(listener.fragment.searchInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
