package com.quaderia.clipchat.fragments;

import com.quaderia.clipchat.db.Clip;

import java.util.Comparator;

/**
 * Orders clips newest first: the result is positive when clip2 has the larger timestamp.
 */
final class FeedDateComparator implements Comparator {

    final FeedFragment feedFragment;
    FeedDateComparator(FeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Clip clip1 = (Clip)lhs;
        Clip clip2 = (Clip)rhs;
        return Long.compare(clip2.getTimestamp(), clip1.getTimestamp());
    }
}
