package com.quaderia.clipchat;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.gcm.GcmTokenTask;
import com.quaderia.clipchat.media.DiskBitmapCache;
import com.quaderia.clipchat.media.MediaCache;
import com.quaderia.sdk.QuaderiaSdk;
import com.mobileapptracker.MobileAppTracker;

public class ClipChat extends Application {


	//Init Analytics Trackers
	static TrackerHolder appState = new TrackerHolder();

	
	@Override
	public void onCreate() {
		super.onCreate();

		// Start the crashlytics framework
		com.crashlytics.android.Crashlytics.start(this);

		// Initialize the MobileAppTracker objects
		final boolean isDebugMode = isDebuggable(this);
		appState.tracker = new MobileAppTracker(this, "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY", false, false);
		// Debug options are set before trackInstall so they apply to that call.
		if (isDebugMode) {
			appState.tracker.setDebugMode(true);
			appState.tracker.setAllowDuplicates(true);
		}
		appState.tracker.trackInstall();

		// Flurry Configuration
    	FlurryAgent.setUseHttps(true);
    	FlurryAgent.setCaptureUncaughtExceptions(false);
    	FlurryAgent.setReportLocation(false);

    	Database.init(this);
    	
    	// initialize the SDK service
    	QuaderiaSdk.setDebug(isDebuggable(this));
		QuaderiaSdk.initialize(getApplicationContext(), getString(R.string.api_name), getString(R.string.api_secret));

    	// obtain a GcmToken 
    	new GcmTokenTask(this).execute("YOUR_GCM_SENDER_ID");
    	
		// Only debuggable builds get StrictMode, and violations are logged, not fatal.
		if (isDebuggable(this)) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll()
					.penaltyLog()
					.build());
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		switch (level) {

		// While the app is running under pressure, the in-memory bitmaps go too. MODERATE and
		// COMPLETE only reset MediaCache, and other levels do nothing.
		case TRIM_MEMORY_RUNNING_LOW:
		case TRIM_MEMORY_RUNNING_CRITICAL:
			DiskBitmapCache.getInstance(this).clearMemory();
			// fall through to also reset the Media Cache
		case TRIM_MEMORY_MODERATE:
		case TRIM_MEMORY_COMPLETE:
			MediaCache.getInstance().resetCache();
			break;

		default:
			// nothing
			break;
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Same effect as the RUNNING_LOW path of onTrimMemory.
		MediaCache.getInstance().resetCache();
		DiskBitmapCache.getInstance(this).clearMemory();
	}

	/**
	 * Method for querying if in runtime, we're running a debug build.
	 *
	 * @param ctx the context to pass to the getApplicationInfo method
	 * @return whether the application is flagged as debuggable
	 */
	public static boolean isDebuggable(Context ctx) {
		// Reads the installed package's debuggable flag at runtime.
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
