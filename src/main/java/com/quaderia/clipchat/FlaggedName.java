package com.quaderia.clipchat;

public final class FlaggedName {
    public final boolean isLocked;
    public final boolean isPublic;
    public final String name;

    /**
     * Takes name first, then the two independent flags in order.
     */
    public FlaggedName(String name, boolean isLocked, boolean isPublic) {
        this.isLocked = isLocked;
        this.isPublic = isPublic;
        this.name = name;
    }
}
