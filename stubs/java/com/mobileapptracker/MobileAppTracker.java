// Stand-in for MobileAppTracker (not served): keeps its settings and logs the install event.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
    private static final String TAG = "MobileAppTracker";

    private final String packageName;
    private final String advertiserId;
    private boolean debugMode;
    private boolean allowDuplicates;

    public MobileAppTracker(Context context, String advertiserId, String conversionKey, boolean collectDeviceId, boolean collectMacAddress) {
        this.packageName = context.getPackageName();
        this.advertiserId = advertiserId;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    /**
     * Only logs; the real SDK reports the install to its servers, using the conversion key this
     * stub ignores.
     */
    public void trackInstall() {
        Log.i(TAG, "Install of " + packageName + " for advertiser " + advertiserId
                + (debugMode ? " (debug" + (allowDuplicates ? ", duplicates allowed)" : ")") : ""));
    }
}
