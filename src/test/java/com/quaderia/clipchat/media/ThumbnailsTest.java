/*
 * Checks Thumbnails on broken input. A truncated image file yields a null thumbnail rather than an
 * exception, and a video with no picture makes createVideoThumbnail throw IOException.
 */
package com.quaderia.clipchat.media;

import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quaderia.clipchat.TestMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void halfWrittenThumbnailFileGivesNoThumbnail() throws Exception {
        // Only three bytes are written, so the file ends before any image data. Native graphics
        // mode makes the decode actually run and fail.
        File half = new File(RuntimeEnvironment.getApplication().getCacheDir(), "half.jpg");
        try (FileOutputStream out = new FileOutputStream(half)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        assertNull(Thumbnails.loadThumbnail(RuntimeEnvironment.getApplication(), half.getPath(), true));
    }

    @Test(expected = IOException.class)
    public void videoWithNoFrameIsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ffmpeg options generate a one-second sine tone, so the mp4 has audio but no frame to
        // grab.
        File sound = TestMedia.ffmpeg(app, "sound.mp4", "-f lavfi -i sine -t 1");
        Thumbnails.createVideoThumbnail(app, sound.getPath(), false);
    }
}
