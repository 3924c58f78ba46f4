/*
 * Wraps one long in a final field set once by the constructor.
 */
package com.quaderia.clipchat;

public final class TimestampHolder {
    public final long value;

    public TimestampHolder(long value) {
        this.value = value;
    }
}
