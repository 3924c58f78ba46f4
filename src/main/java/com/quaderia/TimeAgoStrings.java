/*
 * Holds seven static int resource IDs, one per time unit, which TimeFormatter passes to
 * getQuantityString to pick a localized plural string.
 */
package com.quaderia;

public final class TimeAgoStrings {
   public static int seconds_ago = 2131492864;
   public static int minutes_ago = 2131492865;
   public static int hours_ago = 2131492866;
   public static int days_ago = 2131492867;
   public static int weeks_ago = 2131492868;
   public static int months_ago = 2131492869;
   public static int years_ago = 2131492870;
}
