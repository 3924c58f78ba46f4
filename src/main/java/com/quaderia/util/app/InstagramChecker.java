package com.quaderia.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A class for checking whether Instagram is installed on the device or not.
 *
 */
public final class InstagramChecker {

    /**
     * Counts a package known to PackageManager as installed even if it is disabled.
     */
    public static boolean isInstagramInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;

        try {
            pm.getPackageInfo("com.instagram.android", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

}
