/*
 * Wraps a list of REST friend suggestions in one final field, kept as passed in.
 */
package com.quaderia.clipchat;

import com.quaderia.clipchat.network.rest.RestFriendSuggestions.RestFriendSuggestion;

import java.util.List;

public final class FriendSuggestions {
    public final List<RestFriendSuggestion> suggestions;

    public FriendSuggestions(List<RestFriendSuggestion> suggestions) {
        this.suggestions = suggestions;
    }
}
