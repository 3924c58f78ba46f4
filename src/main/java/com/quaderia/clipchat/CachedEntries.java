package com.quaderia.clipchat;

import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipSummary;

import java.util.LinkedHashMap;

/**
 * Keeps the caller's maps by reference: received clips are primary, sent clips secondary, and
 * cached feed entries tertiary.
 */
public final class CachedEntries {
    public final LinkedHashMap<Long, Clip> primaryMap;
    public final LinkedHashMap<Long, Clip> secondaryMap;
    public final LinkedHashMap<Long, ClipSummary> tertiaryMap;

    public CachedEntries(LinkedHashMap<Long, Clip> receivedEntries, LinkedHashMap<Long,
            Clip> sentEntries, LinkedHashMap<Long, ClipSummary> cachedFeedEntries) {
        primaryMap = receivedEntries;
        secondaryMap = sentEntries;
        tertiaryMap = cachedFeedEntries;
    }
}
