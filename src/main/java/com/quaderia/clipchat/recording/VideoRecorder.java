/*
 * Records video from an already open camera with MediaRecorder and reports the end through an
 * OnRecordingStoppedListener. startRecording unlocks the camera, configures the recorder from a
 * VideoConfig, then prepares and starts it. stopRecording tears the recorder down, reconnects and
 * relocks the camera, and reports a result code. The recorder, camera, listener and output path
 * stay in fields between the two calls, and the info and error callbacks stop the recording
 * themselves.
 */
package com.quaderia.clipchat.recording;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.recording.camera.VideoConfig;

import java.io.IOException;

public class VideoRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
	private MediaRecorder recorder;
	private Camera camera;
	private OnRecordingStoppedListener listener;
	private String outputPath;
	private final Context context;

	public VideoRecorder(final Context context) {
		this.context = context;
	}

	/**
	 * A new temp file is created per call. If prepare fails, the recorder is released, the camera
	 * is reconnected, and the listener gets result 1.
	 */
	public final void startRecording(
		Camera camera,
		boolean isFrontFacing,
		Surface previewSurface,
		final VideoConfig config,
		OnRecordingStoppedListener listener
	) {
		this.listener = listener;
		outputPath = CacheFiles.newTempFile(context).getAbsolutePath();

		recorder = new MediaRecorder();
		this.camera = camera;

		// MediaRecorder requires an "unlocked" camera
		camera.unlock();
		recorder.setCamera(camera);

		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// A profile supplies format, encoders, size and bit rates; otherwise each is set by hand,
		// with the output format before the encoders and video size as MediaRecorder requires.
		if (config.profile != null) {
			recorder.setProfile(config.profile);
			recorder.setOutputFile(outputPath);
		} else {
			recorder.setOutputFile(outputPath);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncodingBitRate(config.bitRate);
			recorder.setVideoEncoder(config.codec);
			recorder.setVideoSize(config.width, config.height);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioEncodingBitRate(64000);
			if (config.frameRate != null) {
				recorder.setVideoFrameRate(config.frameRate);
			}
			recorder.setAudioChannels(1);
			recorder.setAudioSamplingRate(config.audioSampleRate);
		}

		if (isFrontFacing) {
			recorder.setOrientationHint(270);
		} else {
			recorder.setOrientationHint(90);
		}

		if (previewSurface != null) {
			recorder.setPreviewDisplay(previewSurface);
		}

		// Recording ends after 5000 ms through onInfo, which reports result 0.
		recorder.setMaxDuration(5000);

		try {
			recorder.prepare();
		} catch(IOException exception) {
			Crashlytics.logException(exception);
			recorder.release();
			recorder = null;

			// Revert the camera
			try {
				camera.reconnect();
			} catch (IOException e) {
				// Ignored
			}
			if (listener != null) {
				listener.onRecordingStopped(1, outputPath);
			}
			return;
		}

		// Callbacks are registered only after a successful prepare, so a failed start reports
		// solely through the listener call above.
		recorder.setOnInfoListener(this);
		recorder.setOnErrorListener(this);
		recorder.start();
	}

	public final void cancelRecording() {
		stopRecording(2);
	}

	public final void stopRecording(int result) {
		synchronized (this) {
			// A null recorder makes repeated stops, such as a cancel after the time limit, return
			// without a second report.
			if (recorder == null)
				return;

			// Stop recorder
			try {
				recorder.stop();
			} catch (RuntimeException exception) {
				// A failed stop replaces the requested result with 1.
				result = 1;
			}

			// Reset recorder
			try {
				recorder.reset();
			} catch (RuntimeException exception) {
				// Ignored
			}

			// Release recorder
			recorder.release();
			recorder = null;

			// Revert the camera
			try {
				camera.reconnect();
			} catch (IOException exception) {
				Crashlytics.logException(exception);
			}

			camera.lock();
			camera = null;
		}

		// The listener runs outside the lock, and a negative result stops without any report.
		if (result >= 0 && listener != null) {
			listener.onRecordingStopped(result, outputPath);
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
			what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
		) {
			stopRecording(0);
		} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN) {
			stopRecording(1);
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		Crashlytics.log(
			"Recording error, WHAT: " + what + " extra: " + extra
		);
		stopRecording(1);
	}
}
