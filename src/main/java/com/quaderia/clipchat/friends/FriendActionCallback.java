package com.quaderia.clipchat.friends;

/**
 * The add, block and report tasks call onStart from onPreExecute. All the tasks call onFinished
 * from onPostExecute.
 */
public interface FriendActionCallback {
	
	void onStart();
	void onFinished();
}
