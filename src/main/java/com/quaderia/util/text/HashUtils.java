package com.quaderia.util.text;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 *  Provides the following hashing utilities:
 *
 *  <ul>
 *      <li> MD5 </li>
 *      <li> SHA-256 </li>
 *  </ul>
 */
public final class HashUtils {

    /**
     * Equivalent to the following shell command.
     *
     * <pre>
     * cat test.file | openssl sha256
     * </pre>
     *
     * @param in the contents of a file.
     * @return the SHA-256 hash of its contents.
     */
    public static String sha256Hex(byte[] in) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            md.update(in);
            byte[] result = md.digest();
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Missing SHA256.");
        }
    }

    /**
     * Equivalent to the following shell command.
     *
     * <pre>
     *  cat test.file | openssl md5
     * </pre>
     *
     * @param in the string to be hashed.
     * @return the MD5 hash of its contents.
     */
    public static String md5Hex(String in) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            // UTF-8 is always available in Java, so the encoding catch is not expected to run.
            digest.update(in.getBytes("UTF-8"));
            byte[] result = digest.digest();
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Missing MD5.");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("");
        }
    }

    /**
     * BigInteger drops leading zero bytes, and a width of two digits per byte restores them.
     * Example: a 16-byte MD5 pads to 32 digits.
     */
    private static String toHex(byte[] byteData) {
        BigInteger bi = new BigInteger(1, byteData);
        // Locale.US keeps lower-casing independent of the device locale.
        return String.format("%0" + (byteData.length << 1) + "X", bi).toLowerCase(Locale.US);
    }

}
