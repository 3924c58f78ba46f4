/*
 * Single no-argument notification, onReady, that passes no data to the receiver.
 */
package com.quaderia.clipchat.recording;

public interface OnCameraReadyListener {
	public void onReady();
}
