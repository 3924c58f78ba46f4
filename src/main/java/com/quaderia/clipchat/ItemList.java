/*
 * Wraps a list of REST feed items in one final field.
 */
package com.quaderia.clipchat;

import com.quaderia.clipchat.network.rest.RestFeedItem;

import java.util.List;

public final class ItemList {
    public final List<RestFeedItem> items;

    public ItemList(List<RestFeedItem> items) {
        this.items = items;
    }
}
