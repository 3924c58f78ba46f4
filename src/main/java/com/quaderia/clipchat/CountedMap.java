package com.quaderia.clipchat;

import com.quaderia.clipchat.db.ReceivedClip;

import java.util.LinkedHashMap;

public final class CountedMap {
    public final LinkedHashMap<Long, ReceivedClip> entries;
    public final Integer count;

    /**
     * count comes from the caller, not from entries.size().
     */
    public CountedMap(LinkedHashMap<Long, ReceivedClip> entries, int count) {
        this.entries = entries;
        this.count = count;
    }
}
