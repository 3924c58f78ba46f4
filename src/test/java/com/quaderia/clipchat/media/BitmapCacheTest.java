package com.quaderia.clipchat.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void thumbnailIsReadBackFromDiskAfterMemoryIsCleared() {
        DiskBitmapCache cache = DiskBitmapCache.getInstance(RuntimeEnvironment.getApplication());
        cache.put("c42", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        cache.clearMemory();

        Bitmap back = cache.get("c42");
        assertNotNull(back);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
    }
}
