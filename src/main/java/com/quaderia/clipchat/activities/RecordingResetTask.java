/*
 * Deferred task that runs the static callSuperRestoreCameraMode on the captured activity.
 */
package com.quaderia.clipchat.activities;

final class RecordingResetTask implements Runnable {
	final RecordingActivity_ activity;

	RecordingResetTask(RecordingActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			RecordingActivity_.callSuperRestoreCameraMode(activity);
		} catch (RuntimeException e) {}
	}
}
