/*
 * Hashes text into a cache key: MD5 over its UTF-8 bytes, written as 32 lower-case hex digits, so
 * equal texts always give equal keys.
 */
package lib.core.crypto;

import java.security.MessageDigest;

/**
 * One-way hashing of cache keys: MD5 as 32 lower-case hex digits.
 */
public class CryptoUtils {

    private CryptoUtils() {
    }

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first; the 0xf mask drops the sign bits,
                // so byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
