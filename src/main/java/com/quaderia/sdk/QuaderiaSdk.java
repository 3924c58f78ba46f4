/*
 * Holds the SDK's process-wide state: the application context, a singleton with the API
 * credentials, the persisted idid and the app version code, and a static debug flag. initialize
 * must run before getInstance or getAppContext, which otherwise throw SDKNotInitializedException.
 * Creating the singleton also reads the package version and starts the background AppStartTask.
 */
package com.quaderia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class QuaderiaSdk {

    static Context appContext;
    static QuaderiaSdk instance = null;
    /**
     * Guards the assignment of instance and its null check.
     */
    static Object lock = new Object();
    static boolean debugFlag = false;

    public static void initialize(Context context, String apiKey, String apiSecret) {
        synchronized(lock) {
            // Set before the instance is constructed, because the constructor reads the static
            // appContext.
            appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences("quaderia.sdk.preferences", Context.MODE_PRIVATE);
            // Stays null until an idid from the server has been stored under this key.
            String idid = prefs.getString("idid", null);
            // Each call replaces the singleton and starts another AppStartTask.
            instance = new QuaderiaSdk(idid, apiKey, apiSecret);
        }
    }

    public static QuaderiaSdk getInstance() {
        synchronized(lock) {
            if(instance == null) {
                throw new SDKNotInitializedException("SDK has not been initialized! Call Initialize() before use.");
            }
        }

        return instance;
    }

    private String idid;
    private String apiKey;
    private String apiSecret;
    private int versionCode;

    private QuaderiaSdk(String idid, String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.idid = idid;

        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            this.versionCode = pi.versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            // -1 marks that the app's own package could not be looked up.
            this.versionCode = -1;
        }

        AppStartTask.start(appContext);
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public static Context getAppContext() {
        if(appContext == null) {
            throw new SDKNotInitializedException("Tried to access application context without initializing SDK.");
        }

        return appContext;
    }

    public final String getApiSecret() {
        return this.apiSecret;
    }

    public final String getIdid() {
        return this.idid;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    final void setIdid(String idid) {
        this.idid = idid;
    }

    public static void setDebug(boolean flag) {
        debugFlag = flag;
    }

    public static boolean isDebug() {
        return debugFlag;
    }

}
