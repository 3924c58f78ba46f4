package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.ui.ThumbnailDrawable;

/**
 * Pairs an avatar URL with its thumbnail. Both references are fixed at construction.
 */
public final class AvatarEntry {
    public final String url;
    public final ThumbnailDrawable thumbnail;
    
    public AvatarEntry(String aUrl, ThumbnailDrawable aThumbnail) {
        url = aUrl;
        thumbnail = aThumbnail;
    }
}
