/*
 * Collects device facts through a single shared instance: an encoded Android id, the Wi-Fi MAC
 * address, a rooted check and a platform description string. Each value is computed on first
 * request and cached in an instance field. Later calls return the same result even if the device
 * state changes.
 */
package com.quaderia.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class DeviceInfo {

    static DeviceInfo instance;
    /**
     * English symbols with the pattern 0.# print the density with a dot and at most one fraction
     * digit: 1.5 gives 1.5 and 3.0 gives 3.
     */
    static DecimalFormatSymbols symbols;
    static DecimalFormat decimalFormat;

    static {
        instance = new DeviceInfo();
        symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        decimalFormat = new DecimalFormat("0.#", symbols);
    }

    String cachedPlatform = null;
    String androidId = null;
    String macAddress = null;
    Boolean rooted = null;

    /**
     * Protected, so instances come from getInstance or from a subclass.
     */
    protected DeviceInfo() {

    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public final String getAndroidId(Context context) {
        if(this.androidId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // If the setting is null, concatenation yields the text null followed by the serial.
            id += Build.SERIAL;

            this.androidId = StringEncoder.encodeString(id);
        }

        return this.androidId;
    }

    public final String getMacAddress(Context context) {
        if(macAddress == null) {
            // Without the permission an empty string is cached, so later calls return null without
            // checking again.
            if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                macAddress = "";
                return null;
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if(wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if(wifiInfo != null) {
                    // If this stores null, the next call looks the address up again.
                    macAddress = wifiInfo.getMacAddress();
                } else {
                    macAddress = "";
                }
            } else {
                macAddress = "";
            }
        }

        // Blank values are reported as null, so callers get either null or a non-blank address.
        if(macAddress != null && macAddress.trim().length() != 0) {
            return macAddress;
        }

        return null;
    }

    public final boolean isRooted() {
        if(this.rooted == null) {

            // && binds before ||, so this means test-keys in the build tags, or any root indicator
            // that DeviceUtils reports.
            if(android.os.Build.TAGS != null && android.os.Build.TAGS.contains("test-keys") || DeviceUtils.hasRootIndicators()) {
                this.rooted = true;
                return this.rooted;
            }

            new DeviceUtils.ExecShell();
            // Rooted when the su check command returns a non-null result, otherwise not rooted.
            this.rooted = Boolean.valueOf(DeviceUtils.ExecShell.executeCommand(DeviceUtils.ExecShell.SHELL_CMD.check_su_binary) != null);
        }

        return this.rooted;
    }

    public final String getPlatformInfo(Context context) {
        if(this.cachedPlatform != null) {
            return this.cachedPlatform;
        } else {
            // The result has the form platform=android; class=C; api=SDK/RELEASE; vendor=V;
            // model=DEVICE/MODEL; screen=D/WxH, with no trailing separator.
            StringBuilder identifySb = new StringBuilder(400);
            identifySb.append("platform=android; ");
            String sizeClass = "unknown";

            // The mask keeps the size bits. Undefined stays "unknown"; any
            // other unlisted value becomes, e.g., "unknown-5".
            switch(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    sizeClass = "small";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    sizeClass = "normal";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    sizeClass = "large";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    sizeClass = "xlarge";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                    break;
                default:
                    sizeClass = "unknown-" + (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
            }

            identifySb.append("class=" + sizeClass + "; ");
            identifySb.append("api=" + android.os.Build.VERSION.SDK_INT + "/" + android.os.Build.VERSION.RELEASE + "; ");

            // Locale.US keeps lower-casing independent of the device language.
            String vendor = Build.MANUFACTURER == null ? "unknown" : Build.MANUFACTURER.toLowerCase(Locale.US);
            identifySb.append("vendor=" + vendor + "; ");
            String dev = Build.DEVICE == null ? "unknown" : Build.DEVICE;
            String model = Build.MODEL == null ? "unknown" : Build.MODEL;
            identifySb.append("model=" + dev + "/" + model + "; ");

            float dpi = context.getResources().getDisplayMetrics().density;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            int w;
            int h;

            // getRealSize, from API 17, gives the full display. getSize, from API 13, and
            // DisplayMetrics before it may leave out system decorations such as the navigation
            // bar.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                DisplayMetrics metrics = new DisplayMetrics();
                disp.getMetrics(metrics);
                w = metrics.widthPixels;
                h = metrics.heightPixels;
            } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point p = new Point();
                disp.getSize(p);
                w = p.x;
                h = p.y;
            } else {
                Point p = new Point();
                disp.getRealSize(p);
                w = p.x;
                h = p.y;
            }

            // Swapping makes w the shorter side, so the size reads the same in either orientation:
            // 800x480 becomes 480x800.
            if(w > h) {
                int tmp = h;
                h = w;
                w = tmp;
            }

            // For example, density 1.5 on that screen gives screen=1.5/480x800.
            identifySb.append("screen=" + decimalFormat.format(dpi) + "/" + w + "x" + h);
            this.cachedPlatform = identifySb.toString();
            return this.cachedPlatform;
        }
    }

}
