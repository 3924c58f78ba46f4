/*
 * Wraps one long in a final field set once by the constructor.
 */
package com.quaderia.clipchat;

public final class CountHolder {
    public final long value;

    public CountHolder(long value) {
        this.value = value;
    }
}
