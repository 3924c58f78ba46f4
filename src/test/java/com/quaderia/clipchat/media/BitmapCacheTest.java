/*
 * Checks that DiskBitmapCache keeps thumbnails on disk as well as in memory. Each test puts a
 * bitmap, drops the memory copy with clearMemory, and then reads the key back, so get must go to
 * the disk entry. A readable entry comes back at its stored size, while an entry whose bytes
 * cannot be decoded is reported as a miss.
 */
package com.quaderia.clipchat.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void thumbnailIsReadBackFromDiskAfterMemoryIsCleared() {
        DiskBitmapCache cache = DiskBitmapCache.getInstance(RuntimeEnvironment.getApplication());
        cache.put("c42", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Without this step, get could be answered from memory and the disk path would go
        // untested.
        cache.clearMemory();

        Bitmap back = cache.get("c42");
        assertNotNull(back);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
    }

    /**
     * Native graphics mode makes Robolectric decode the stored bytes for real, so the overwritten
     * entry actually fails to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableDiskEntryIsAMiss() throws Exception {
        DiskBitmapCache cache = DiskBitmapCache.getInstance(RuntimeEnvironment.getApplication());
        cache.put("c43", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        cache.clearMemory();
        // The entry for key c43 is expected at thumbs/c43.0 under the cache directory, and it is
        // overwritten with three bytes that no decoder accepts.
        File entry = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs/c43.0");
        try (FileOutputStream out = new FileOutputStream(entry)) {
            out.write(new byte[] {1, 2, 3});
        }
        assertNull(cache.get("c43"));
    }
}
