/*
 * Checks that MediaReader refuses clips it cannot handle by throwing WrongMediaVersionException
 * from getBitmap. One file is a container sealed exactly like the app's own clips but carrying a
 * newer version, and the other does not exist at all. newerVersionClip builds the first file by
 * hand, so only the version, not the sealing, can be what the reader rejects.
 */
package com.quaderia.clipchat.media;

import android.net.Uri;

import com.quaderia.clipchat.N;
import com.quaderia.clipchat.auth.AuthSeeds;
import com.quaderia.clipchat.exceptions.WrongMediaVersionException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaReaderTest {

    @Test(expected = WrongMediaVersionException.class)
    public void clipOfANewerVersionIsRefused() throws Exception {
        new MediaReader(Uri.fromFile(newerVersionClip()), "image/jpeg", "ann").getBitmap();
    }

    @Test(expected = WrongMediaVersionException.class)
    public void clipThatCannotBeReadIsAMediaError() throws Exception {
        // The file is never created, so the reader's failure to open it is expected to surface as
        // the same exception.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone");
        new MediaReader(Uri.fromFile(gone), "image/jpeg", "ann").getBitmap();
    }

    /** A version-3 photo container, sealed with ann's key the way the app seals clips. */
    public static File newerVersionClip() throws Exception {
        byte[] plain = {3, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0};
        byte[] key = "ann".getBytes(), mime = "image/jpeg".getBytes();
        // The capacity is 21 plus two key lengths plus one mime length, matching the key that is
        // put twice and the mime type that is put once. A direct buffer that is too small throws
        // BufferOverflowException on put.
        ByteBuffer keyBuffer = ByteBuffer.allocateDirect(21 + key.length * 2 + mime.length);
        keyBuffer.put(AuthSeeds.extraSeed).put(key).put(AuthSeeds.firstSeed).put(mime).put(AuthSeeds.secondSeed).put(key).put(AuthSeeds.extraSeed).put((byte) 0x1C);
        ByteBuffer sealed = ByteBuffer.allocateDirect(N.l(plain.length));
        // The int returned by N.m sets how many bytes are copied out of sealed and written to the
        // file.
        byte[] bytes = new byte[N.m(ByteBuffer.wrap(plain), sealed, keyBuffer)];
        sealed.get(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        return file;
    }
}
