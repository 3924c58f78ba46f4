/*
 * Runnable that passes its friend list to the activity's superUploadToFriends, catching and
 * dropping any RuntimeException so run does not throw it.
 */
package com.quaderia.clipchat.activities;

import java.util.ArrayList;

final class SendFriendsTask implements Runnable
{
	final SendFriendsActivity_ activity;
	final ArrayList friends;

	SendFriendsTask(final SendFriendsActivity_ activity, final ArrayList friends)
	{
		this.activity = activity;
		this.friends = friends;
	}

	public final void run()
	{
		try
		{
			this.activity.superUploadToFriends(this.friends);
		}
		catch (RuntimeException ex)
		{
		}
	}
}
