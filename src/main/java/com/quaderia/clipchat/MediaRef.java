/*
 * Pairs a long media ID with a Uri in two final fields.
 */
package com.quaderia.clipchat;

import android.net.Uri;

public final class MediaRef {
    public final long mediaId;
    public final Uri uri;

    public MediaRef(long mediaId, Uri uri) {
        this.mediaId = mediaId;
        this.uri = uri;
    }
}
