/*
 * Builds file locations under the app's cache directory for temporary outputs and per-clip cached
 * media, naming each file by the MD5 hex of a key, and checks whether a clip's thumbnail file
 * exists on disk.
 */
package com.quaderia.clipchat;

import android.content.Context;
import android.net.Uri;

import com.quaderia.clipchat.db.Clip;
import com.quaderia.util.text.HashUtils;

import java.io.File;

public final class CacheFiles {

    public static File newTempFile(Context context) {
        // The nanoTime string becomes the file name only after getCacheFile hashes it, so the name
        // is a 32-character hex string.
        return getCacheFile(context, "o", String.valueOf(System.nanoTime()));
    }

    private static File getCacheFile(Context context, String subdir, String fileName) {
        File cacheDir = new File(context.getCacheDir(), subdir);

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The subdirectory is created on demand before the File is built.
        return new File(cacheDir, HashUtils.md5Hex(fileName));
    }

    public static Uri getCachedUri(Context context, Long clipId) {
        // The clip ID is hashed here and hashed again inside getCacheFile, so the same ID always
        // maps to the same file in subdirectory d.
        return Uri.fromFile(getCacheFile(context, "d", HashUtils.md5Hex(clipId.toString())));
    }

    public static boolean isCached(Clip clip) {
        if (clip.getThumbnailPath() == null){
            return false;
        }

        // Only the path part of the parsed URI is checked, so a file URI string is expected.
        Uri uri = Uri.parse(clip.getThumbnailPath());
        File file = new File(uri.getPath());
        return file.exists();
    }

}
