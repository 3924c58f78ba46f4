/*
 * Receives VideoRecorder's result code, as it sends them 0 at a limit, 1 on failure and 2 on
 * cancel, plus the output path.
 */
package com.quaderia.clipchat.recording;

public interface OnRecordingStoppedListener {
	public void onRecordingStopped(int result, String filename);
}
