/*
 * Receives the whole set of checked friend names after each add or remove.
 */
package com.quaderia.clipchat.friends;

import java.util.Set;

public interface SelectionListener {
    void onCheckedAdded(Set<String> aNewNames);

    void onCheckedRemoved(Set<String> aNewNames);
}
