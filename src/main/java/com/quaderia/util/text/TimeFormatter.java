/*
 * Turns a Unix time in seconds into a localized age string such as minutes or days ago, and
 * shortens large counts with a K or M suffix.
 */
package com.quaderia.util.text;

import android.content.Context;
import android.content.res.Resources;

import com.quaderia.TimeAgoStrings;

import java.text.DecimalFormat;
import java.util.Calendar;

public final class TimeFormatter {

    /**
     * At most one decimal digit: 12.0 prints as 12 and 12.34 as 12.3.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.#");

    public static String formatTimeAgo(Context context, long timestamp) {
        // now is in seconds, so timestamp must be too; a future timestamp clamps the interval to
        // 0.
        long now = (Calendar.getInstance().getTimeInMillis() / 1000L);
        long interval = Math.max(0, now - timestamp);
        long age;
        String ago;
        
        final Resources r = context.getResources();

        // Each branch uses the largest unit the interval reaches, with months of 30 days and years
        // of 360; e.g. 90000 seconds is past one day, so age = 90000 / 86400 = 1 day.
        if (interval < 60) {
            age = interval;
            // age goes in twice: once to pick the plural form and once as the format argument.
            ago = r.getQuantityString(TimeAgoStrings.seconds_ago, (int) age, (int) age);
        } else if (interval < 60 * 60) {
            age = interval / 60L;
            ago = r.getQuantityString(TimeAgoStrings.minutes_ago, (int) age, (int) age);
        } else if (interval < 60 * 60 * 24) {
            age = interval / (60L * 60L);
            ago = r.getQuantityString(TimeAgoStrings.hours_ago, (int) age, (int) age);
        } else if (interval < 60 * 60 * 24 * 7) {
            age = interval / (60L * 60L * 24L);
            ago = r.getQuantityString(TimeAgoStrings.days_ago, (int) age, (int) age);
        } else if (interval < 60 * 60 * 24 * 30) {
            // This branch covers 7 to 29 days, so it yields 1 to 4 weeks.
            age = interval / (60L * 60L * 24L * 7L);
            ago = r.getQuantityString(TimeAgoStrings.weeks_ago, (int) age, (int) age);
        } else if (interval < 60 * 60 * 24 * 30 * 12) {
            age = interval / (60L * 60L * 24L * 30L);
            ago = r.getQuantityString(TimeAgoStrings.months_ago, (int) age, (int) age);
        } else {
            // Years divide by 360 days, so 365 days gives 1.
            age = interval / (60L * 60L * 24L * 30L * 12L);
            ago = r.getQuantityString(TimeAgoStrings.years_ago, (int) age, (int) age);
        }

        return ago;
    }

    public static String formatCount(int number) {
        String ret;

        // Both thresholds are strict: exactly 1000000 prints as 1000K and exactly 10000 prints as
        // 10000; e.g. 12345 gives 12.3K and 2500000 gives 2.5M, while negatives print unchanged.
        if (number > 1000000) {
            ret = decimalFormat.format(number / 1000000.0d) + "M";
        } else if (number > 10000) {
            ret = decimalFormat.format(number / 1000.0d) + "K";
        } else {
            ret = String.valueOf(number);
        }

        return ret;
    }

}
