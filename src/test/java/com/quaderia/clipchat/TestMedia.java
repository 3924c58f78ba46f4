/*
 * Test fixtures: ffmpeg runs the system ffmpeg to write a media file into the app cache and fails
 * the test on a non-zero exit code; signIn adds an account of the app's type and stores the given
 * token as its auth token.
 */
package com.quaderia.clipchat;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test media made with Debian's ffmpeg, and the signed-in account as AuthManager stores it. */
public final class TestMedia {

    /** Runs ffmpeg with the given input arguments into cache/name and returns that file. */
    public static File ffmpeg(Context context, String name, String inputArgs) throws Exception {
        File out = new File(context.getCacheDir(), name);
        // -y overwrites an existing file of that name; -loglevel error limits ffmpeg's console
        // output to errors.
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-loglevel", "error"));
        // Split on single spaces, so an argument cannot contain a space and a doubled space yields
        // an empty argument.
        cmd.addAll(Arrays.asList(inputArgs.split(" ")));
        // The output path goes last, after all input arguments.
        cmd.add(out.getAbsolutePath());
        // inheritIO sends ffmpeg's output to the test console; waitFor blocks until it exits.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    public static void signIn(Context context, String name, String token) {
        Account account = new Account(name, context.getString(R.string.account_type));
        AccountManager.get(context).addAccountExplicitly(account, "hash", null);
        AccountManager.get(context).setAuthToken(account, account.type, token);
    }
}
