/*
 * Four byte arrays that AuthManager.hashCredentials places around the username halves and the
 * password. totalSeedLength sums their lengths so the buffer is sized exactly.
 */
package com.quaderia.clipchat.auth;

public final class AuthSeeds {
    public static final byte[] thirdSeed = { 0, 0, 0, 0, 0, };
    public static final byte[] lastSeed = { 0, 0, 0, 0, };
    public static final byte[] firstSeed = { 0, 0, 0, 0, };
    public static final byte[] secondSeed = { 0, 0, 0, 0, };
    public static final int totalSeedLength = thirdSeed.length + lastSeed.length +
                                              firstSeed.length + secondSeed.length;

    public static final byte[] extraSeed = { 0, 0, 0, 0, 0, 0, };
}
