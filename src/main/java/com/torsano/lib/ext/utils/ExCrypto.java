/*
 * Computes HMAC-SHA256 over the text with a fixed key and returns the 32-byte tag as single-line
 * Base64, or null if any step throws.
 */
package com.torsano.lib.ext.utils;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA256 签名工具
 */
public class ExCrypto {

    /** 计算 HmacSHA256 并以 Base64 (NO_WRAP) 输出 */
    public static final String encrypt(String text) {
        String result = null;
        try {
            byte[] keyValue = "YOUR_HMAC_KEY".getBytes();
            SecretKey key = new SecretKeySpec(keyValue, "HmacSHA256");
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            // getBytes uses the default charset, so non-ASCII text may be signed as different
            // bytes on different platforms.
            byte[] rawHmac = mac.doFinal(text.getBytes());
            result = android.util.Base64.encodeToString(rawHmac, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
