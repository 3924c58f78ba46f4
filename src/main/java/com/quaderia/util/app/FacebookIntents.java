package com.quaderia.util.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * An utility class for Facebook intents.
 *
 */
public final class FacebookIntents {

    /**
     * True when any listed package is installed and enabled.
     */
    public static boolean hasFacebookApp(Context context) {
        return getFacebookIntent(context) != null; 
    }

    public static Intent getFacebookIntent(Context context) {
        PackageManager pm = context.getPackageManager();

        // list of app ids to try
        String[] PACKAGES = {"com.facebook.katana", "uk.co.senab.blueNotify", "uk.co.senab.blueNotifyFree"};
        // Packages are tried in list order and the first installed, enabled one wins. The returned
        // intent only has a package set, with no action.
        for (String pkg : PACKAGES) {
            try {
                // try to get from package manager
                ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                // check to make sure it's enabled
                if (info.enabled) {
                    Intent intent = new Intent();
                    intent.setPackage(pkg);
                    return intent;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return null;
        }
}
