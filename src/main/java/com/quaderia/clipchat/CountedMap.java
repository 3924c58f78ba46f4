/*
 * Pairs a Long-keyed, insertion-ordered map of received clips with a page count supplied by the
 * caller.
 */
package com.quaderia.clipchat;

import com.quaderia.clipchat.db.ReceivedClip;

import java.util.LinkedHashMap;

public final class CountedMap {
    public final LinkedHashMap<Long, ReceivedClip> entries;
    public final Integer pageCount;

    /**
     * pageCount comes from the caller, not from entries.size().
     */
    public CountedMap(LinkedHashMap<Long, ReceivedClip> entries, int pageCount) {
        this.entries = entries;
        // The int argument is boxed into the Integer field, so it is never null here.
        this.pageCount = pageCount;
    }
}
