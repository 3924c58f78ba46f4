/*
 * Saves a captured still: the record button is re-enabled first, then the JPEG bytes are written
 * to a new temp file and opened in the sharing player with the mirror flag set at construction. On
 * an IOException the error is logged and no player opens, but the button stays enabled.
 */
package com.quaderia.clipchat.activities;

import android.net.Uri;

import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.recording.OnImageDataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class RecordingPictureCallback implements OnImageDataListener
{
    final boolean useMirror;
    final RecordingActivity activity;

    RecordingPictureCallback(RecordingActivity activity, boolean useMirror) {
        this.activity = activity;
        this.useMirror = useMirror;
    }

    @Override
    public final void onImageData(byte data[]) {
        activity.recordButton.setEnabled(true);
        File file = CacheFiles.newTempFile(activity);
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(data);
            stream.close();
            activity.openSharingPlayer(Uri.fromFile(file), "image/jpeg", useMirror);
        } catch (IOException e) {
        	com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
