package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.ui.ThumbnailDrawable;

/**
 * Pairs a friend name with its thumbnail. Both references are fixed at construction.
 */
public final class AvatarEntry {
    public final String name;
    public final ThumbnailDrawable thumbnail;
    
    public AvatarEntry(String aName, ThumbnailDrawable aThumbnail) {
        name = aName;
        thumbnail = aThumbnail;
    }
}
