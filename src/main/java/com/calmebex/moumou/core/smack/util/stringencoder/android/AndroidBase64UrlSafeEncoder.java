/*
 * Encodes and decodes strings as URL-safe Base64 through android.util.Base64, using one shared
 * instance.
 */
package com.calmebex.moumou.core.smack.util.stringencoder.android;

import android.util.Base64;

import java.nio.charset.Charset;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.stringencoder.StringEncoder;

/**
 * Smack's URL-safe Base64 string encoder on android.util.Base64 (the served Smack has no Android module).
 */
public final class AndroidBase64UrlSafeEncoder implements StringEncoder {
    /**
     * URL_SAFE writes '-' and '_' instead of '+' and '/', and NO_WRAP keeps the output on one
     * line. Decoding needs the same URL_SAFE flag to accept those characters.
     */
    private static final int BASE64_ENCODER_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;
    private static final AndroidBase64UrlSafeEncoder instance = new AndroidBase64UrlSafeEncoder();

    private AndroidBase64UrlSafeEncoder() {
    }

    public static AndroidBase64UrlSafeEncoder getInstance() {
        return instance;
    }

    @Override
    public String encode(String string) {
        return Base64.encodeToString(StringUtils.toBytes(string), BASE64_ENCODER_FLAGS);
    }

    @Override
    public String decode(String string) {
        // The decoded bytes are read as UTF-8. Byte runs that are not valid UTF-8 become
        // replacement characters rather than raising an exception.
        return new String(Base64.decode(string, BASE64_ENCODER_FLAGS), Charset.forName(StringUtils.UTF8));
    }
}
