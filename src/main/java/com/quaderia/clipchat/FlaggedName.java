/*
 * Holds a name with two flags: whether it is available and whether the availability check failed.
 */
package com.quaderia.clipchat;

public final class FlaggedName {
    public final boolean isAvailable;
    public final boolean checkFailed;
    public final String name;

    public FlaggedName(String name, boolean isAvailable, boolean checkFailed) {
        this.isAvailable = isAvailable;
        this.checkFailed = checkFailed;
        this.name = name;
    }
}
