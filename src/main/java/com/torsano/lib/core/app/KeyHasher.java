package com.torsano.lib.core.app;

import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lower-case hex digits: cache keys and request signatures.
 */
public class KeyHasher {

    private static final KeyHasher INSTANCE = new KeyHasher();

    private KeyHasher() {
    }

    public static KeyHasher getInstance() {
        return INSTANCE;
    }

    /** The hex MD5 of the UTF-8 bytes; null for null. */
    public String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String hashKey(String key) {
        return hash(key);
    }
}
