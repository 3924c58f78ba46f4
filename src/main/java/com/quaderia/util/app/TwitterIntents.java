/*
 * Builds a plain-text ACTION_SEND intent aimed at one installed Twitter client, chosen from a
 * fixed list of package prefixes in preference order. It returns null when no matching activity is
 * found.
 */
package com.quaderia.util.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

/**
 * An utility class for Twitter intents.
 *
 */
public final class TwitterIntents {

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static Intent createTwitterIntent(Context context) {
        String[] packages = {
                "com.twitter.android",  // official
                "com.twidroid",  // twidroid
                "com.handmark.tweetcaster",  // Tweecaster
                "com.thedeck.android",  //TweetDeck
                "com.jv.falcon.pro", //Falcon Pro
        };

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        final PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category for
        // this send intent.
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean found = false;

        // The outer loop runs over the preference list, so list order beats the order of matches:
        // if twidroid and the official app are both installed, the official one wins.
        for (String pkg : packages) {
            for (final ResolveInfo info : matches) {
                final String name = info.activityInfo.packageName;
                // A prefix match accepts any package whose name starts with the entry; the full
                // resolved package name, not the prefix, goes on the intent.
                if (name != null && name.startsWith(pkg)) {
                    found = true;
                    intent.setPackage(name);
                    break;
                }
            }

            // The inner break leaves only the inner loop, so this check stops the outer one.
            if (found) {
                break;
            }
        }

        return found ? intent : null;
    }
}
