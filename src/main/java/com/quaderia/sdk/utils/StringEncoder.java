/*
 * Lower-case hex encoder: each byte becomes two digits, high nibble first, so the output is always
 * twice the byte count; encodeString first takes the UTF-8 bytes.
 */
package com.quaderia.sdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * Turns ids into lower-case hex, so they stay printable and can go into request headers.
 */
public final class StringEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encodeBytes(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits a negative byte brings into the shift: 0xE9 is -23, -23
            // >> 4 is -2, and -2 & 0xf is 14, giving 'e', then 9 gives "e9".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static String encodeString(String s) {
        try {
            return encodeBytes(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch cannot be reached.
            throw new AssertionError(e);
        }
    }

}
