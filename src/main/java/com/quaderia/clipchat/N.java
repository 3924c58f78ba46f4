/*
 * Loads the native library cc once, when the class is first initialized, and exposes five static
 * native methods implemented there.
 */
package com.quaderia.clipchat;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * A class for calling out into our native library.
 *
 */
public class N {
    static {
        // Runs before any native call, so a missing library fails at class initialization with
        // UnsatisfiedLinkError.
        System.loadLibrary("cc");
    }

    public static native int c();

    public static native boolean e();

    public static native int l(int size);

    public static native int m(ByteBuffer inBuf, ByteBuffer outBuf, ByteBuffer keyBuffer);

    public static native boolean p(Bitmap bitmap, int blockSize);
}
