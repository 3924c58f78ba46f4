package com.quaderia.clipchat;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public final class ParsedResponse {
    public final List<Map<String, String>> mapRowsPrimary;
    public final List<Map<String, String>> mapRowsSecondary;
    public final List<JsonNode> nodesPrimary;
    public final List<JsonNode> nodesSecondary;

    /**
     * The parameters run secondary before primary, which reverses the field order, so callers must
     * pass the arguments in this order.
     */
    public ParsedResponse(List<JsonNode> nodesSecondary, List<JsonNode> nodesPrimary,
        List<Map<String, String>> mapRowsSecondary, List<Map<String, String>>  mapRowsPrimary) {
        this.mapRowsPrimary = mapRowsPrimary;
        this.mapRowsSecondary = mapRowsSecondary;
        this.nodesPrimary = nodesPrimary;
        this.nodesSecondary = nodesSecondary;
    }
}
