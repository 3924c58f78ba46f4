/*
 * Forwards a click on the bound view to the activity's sendAndReturn, ignoring which view was
 * clicked.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

final class SendFriendsClickListener implements View.OnClickListener
{
	final SendFriendsActivity_ activity;

	SendFriendsClickListener(final SendFriendsActivity_ component)
	{
		this.activity = component;
	}

	public final void onClick(final View view)
	{
		this.activity.sendAndReturn();
	}
}
