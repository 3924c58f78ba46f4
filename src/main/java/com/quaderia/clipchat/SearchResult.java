package com.quaderia.clipchat;

import java.util.List;
import java.util.Map;

public final class SearchResult {
    public final List<Map<String, String>> rows;
    public final int pageCount;
    public final boolean isFirstPage;

    /**
     * pageCount and isFirstPage come from the caller and are not derived from rows.
     */
    public SearchResult(List<Map<String, String>> rows, int pageCount, boolean isFirstPage) {
        this.rows = rows;
        this.pageCount = pageCount;
        this.isFirstPage = isFirstPage;
    }
}
