package com.quaderia.clipchat;

import com.mobileapptracker.MobileAppTracker;

/**
 * A holder for the MobileAppTracker utility.
 */
public final class TrackerHolder {
    /**
     * Package-private and mutable; ClipChat.onCreate assigns it.
     */
    MobileAppTracker tracker;
}
