// Stand-in for FlurryAgent (not served): sessions, events and user facts are logged to android.util.Log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void setUseHttps(boolean useHttps) {
        Log.d(TAG, "useHttps = " + useHttps);
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        Log.d(TAG, "captureUncaughtExceptions = " + capture);
    }

    public static void setReportLocation(boolean report) {
        Log.d(TAG, "reportLocation = " + report);
    }

    /**
     * Ignores apiKey and only logs; the real agent starts a session whose events are sent to
     * Flurry's servers.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session started: " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "Session ended: " + context.getClass().getName());
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "Event: " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "Event: " + eventId + " " + parameters);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "userId = " + userId);
    }

    public static void setGender(byte gender) {
        Log.d(TAG, "gender = " + gender);
    }
}
