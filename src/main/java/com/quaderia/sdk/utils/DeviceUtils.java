/*
 * Two separate root checks that keep no state: hasRootIndicators probes a fixed list of paths and
 * stops at the first one that exists, and ExecShell runs an external command and gathers its
 * standard output lines. Commands come only from the SHELL_CMD enum, so only its fixed argument
 * arrays can be run.
 */
package com.quaderia.sdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Root checks for DeviceInfo.isRooted: files that rooted devices carry, and a look for the su
 * binary.
 */
public final class DeviceUtils {

    /**
     * Checked in this order; any single existing path makes hasRootIndicators return true.
     */
    private static final String[] ROOT_FILES = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su" };

    public static boolean hasRootIndicators() {
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static final class ExecShell {

        public enum SHELL_CMD {
            /**
             * which prints the path of su when it is found and nothing otherwise, so empty output
             * reads as "not found".
             */
            check_su_binary(new String[] { "/system/xbin/which", "su" });

            final String[] command;

            SHELL_CMD(String[] command) {
                this.command = command;
            }
        }

        /**
         * Returns the lines the command printed, or null when it printed nothing or could not run
         * (so null means no su was found).
         */
        public static Object executeCommand(SHELL_CMD shellCmd) {
            ArrayList<String> lines = new ArrayList<String>();
            try {
                // The array form runs the program directly with no shell, so each element reaches
                // it as one argument.
                Process process = Runtime.getRuntime().exec(shellCmd.command);
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                try {
                    String line;
                    // Only standard output is read to its end; standard error and the exit code
                    // are ignored, so printed lines alone decide the result.
                    while ((line = in.readLine()) != null) {
                        lines.add(line);
                    }
                } finally {
                    in.close();
                    // Runs even when reading throws, so the stream is closed and the process
                    // stopped on every path.
                    process.destroy();
                }
            } catch (IOException e) {
                // A command that cannot be started, such as a missing which binary, lands here and
                // reads the same as no su.
                return null;
            }
            // The non-null result is the ArrayList of lines, typed as Object, so callers must cast
            // it to use the lines.
            return lines.isEmpty() ? null : lines;
        }
    }

}
