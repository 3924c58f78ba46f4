package com.quaderia.clipchat;

import java.util.List;
import java.util.Map;

public final class SearchResult {
    public final List<Map<String, String>> rows;
    public final int total;
    public final boolean hasMore;

    /**
     * total and hasMore come from the caller and are not derived from rows.
     */
    public SearchResult(List<Map<String, String>> rows, int total, boolean hasMore) {
        this.rows = rows;
        this.total = total;
        this.hasMore = hasMore;
    }
}
