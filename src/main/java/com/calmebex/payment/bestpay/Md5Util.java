/*
 * Computes MD5 digests and renders bytes as uppercase hexadecimal, two characters per byte, so a
 * 16-byte digest becomes 32 characters.
 */
package com.calmebex.payment.bestpay;

import java.security.MessageDigest;

public class Md5Util {

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };


	public static String toHex(byte b[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(toHexPair(b[i]));
		}

		return sb.toString();
	}

	private static String toHexPair(byte b) {
		int d1 = b;
		// Maps a signed byte to 0..255, so -1 becomes 255 and yields "FF".
		if (d1 < 0) {
			d1 = (256 + d1);
		}

		int d2 = d1 / 16;
		int d3 = d1 % 16;
		return HEX_DIGITS[d2] + HEX_DIGITS[d3];
	}

	public static byte[] md5(byte input[]) throws Exception {
		return MessageDigest.getInstance("MD5").digest(input);
	}
	
	public static String md5String(String strs) throws Exception {
		// Uses the platform default charset.
		return toHex(md5(strs.getBytes()));
	}


}
