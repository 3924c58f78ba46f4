/*
 * Keyboard action handler for the phone field: the Next action submits the number and returns true
 * to consume the event, and any other action returns false so default handling applies.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NextEditorActionListener implements TextView.OnEditorActionListener
{
	final PhoneMatchFragment fragment;

NextEditorActionListener(PhoneMatchFragment fragment)
{
	this.fragment = fragment;
}
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_NEXT)
		{
			fragment.submitPhoneNumber();
			return true;
		}
		return false;
	}
}
