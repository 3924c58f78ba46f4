/*
 * Holds four lists from one parsed response: friend and group nodes as Jackson JsonNode objects,
 * and sent and received rows as string maps.
 */
package com.quaderia.clipchat;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public final class ParsedResponse {
    public final List<Map<String, String>> receivedRows;
    public final List<Map<String, String>> sentRows;
    public final List<JsonNode> groupNodes;
    public final List<JsonNode> friendNodes;

    /**
     * The parameters run friends, groups, sent, received: the reverse of the field order.
     */
    public ParsedResponse(List<JsonNode> friendNodes, List<JsonNode> groupNodes,
        List<Map<String, String>> sentRows, List<Map<String, String>> receivedRows) {
        // Each field takes the parameter of the same name, so swapping the two node lists or the
        // two row lists still compiles and silently mixes them up.
        this.receivedRows = receivedRows;
        this.sentRows = sentRows;
        this.groupNodes = groupNodes;
        this.friendNodes = friendNodes;
    }
}
