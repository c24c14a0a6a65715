/*
 * Computes an HMAC-SHA256 of the text's bytes with a fixed key and returns the result as Base64
 * without line breaks; any exception, including null input, is printed and gives null.
 */
package com.torsano.lib.ext.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FNCrypto {

	public static final String encrypt(String txt) {
		String encryptText = null;
		try {
			final String KEY = "YOUR_HMAC_KEY";
			byte[] keyBytes = KEY.getBytes();
			SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA256");
			Mac mac = Mac.getInstance(key.getAlgorithm());
			mac.init(key);

			byte[] src = txt.getBytes();
			byte[] sig = mac.doFinal(src);
			encryptText = Base64.encodeToString(sig, Base64.NO_WRAP);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptText;
	}

}
