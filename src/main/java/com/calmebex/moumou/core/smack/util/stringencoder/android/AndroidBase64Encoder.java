/*
 * Implements Smack's Base64 encoder interface by calling android.util.Base64, through one shared
 * instance reached by getInstance.
 */
package com.calmebex.moumou.core.smack.util.stringencoder.android;

import android.util.Base64;

/**
 * Smack's Base64 encoder on android.util.Base64 (the served Smack has no Android module).
 */
public final class AndroidBase64Encoder implements org.jivesoftware.smack.util.stringencoder.Base64.Encoder {
    /**
     * NO_WRAP keeps the output on one line, where Android would otherwise break long output with
     * newlines. Padding stays, so 1 byte encodes to 4 characters ending in "==".
     */
    private static final int BASE64_ENCODER_FLAGS = Base64.NO_WRAP;
    private static final AndroidBase64Encoder instance = new AndroidBase64Encoder();

    private AndroidBase64Encoder() {
    }

    public static AndroidBase64Encoder getInstance() {
        return instance;
    }

    @Override
    public byte[] decode(String string) {
        // DEFAULT decoding expects the standard alphabet. Incorrect padding throws
        // IllegalArgumentException.
        return Base64.decode(string, Base64.DEFAULT);
    }

    @Override
    public byte[] decode(byte[] input, int offset, int len) {
        return Base64.decode(input, offset, len, Base64.DEFAULT);
    }

    @Override
    public String encodeToString(byte[] input, int offset, int len) {
        return Base64.encodeToString(input, offset, len, BASE64_ENCODER_FLAGS);
    }

    @Override
    public byte[] encode(byte[] input, int offset, int len) {
        return Base64.encode(input, offset, len, BASE64_ENCODER_FLAGS);
    }
}
