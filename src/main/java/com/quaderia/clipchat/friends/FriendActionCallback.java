package com.quaderia.clipchat.friends;

/**
 * The add, block and report tasks call onActionStarted from onPreExecute. All the tasks call onFinished
 * from onPostExecute.
 */
public interface FriendActionCallback {
	
	void onActionStarted();
	void onFinished();
}
