/*
 * Groups three Long-keyed clip maps into final fields: received and sent as Clip, and waiting as
 * ClipSummary; LinkedHashMap iterates in insertion order.
 */
package com.quaderia.clipchat;

import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipSummary;

import java.util.LinkedHashMap;

/**
 * Keeps the caller's maps by reference: received, sent and waiting clips.
 */
public final class CachedEntries {
    public final LinkedHashMap<Long, Clip> receivedClips;
    public final LinkedHashMap<Long, Clip> sentClips;
    public final LinkedHashMap<Long, ClipSummary> waitingClips;

    public CachedEntries(LinkedHashMap<Long, Clip> receivedEntries, LinkedHashMap<Long,
            Clip> sentEntries, LinkedHashMap<Long, ClipSummary> waitingEntries) {
        receivedClips = receivedEntries;
        sentClips = sentEntries;
        waitingClips = waitingEntries;
    }
}
