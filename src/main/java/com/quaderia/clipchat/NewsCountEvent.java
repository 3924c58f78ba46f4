/*
 * Immutable carrier of the badge counts from one response. Its public final fields are set once,
 * in the constructor.
 */
package com.quaderia.clipchat;

/**
 * Badge counts from the response headers; a count the server did not send is null. The news count
 * is the discover tab's badge, and also count, which decides whether the news count is cleared.
 */
public final class NewsCountEvent {
    public final Integer feedCount;
    public final Integer discoverCount;
    public final Integer count;
    public final Integer directMessageCount;
    public final Integer followerCount;

    /**
     * The parameter names differ from the field names: inboxCount fills directMessageCount, and
     * followCount fills followerCount.
     */
    public NewsCountEvent(Integer feedCount, Integer newsCount, Integer inboxCount, Integer followCount) {
        this.feedCount = feedCount;
        this.discoverCount = newsCount;
        this.count = newsCount;
        this.directMessageCount = inboxCount;
        this.followerCount = followCount;
    }
}
