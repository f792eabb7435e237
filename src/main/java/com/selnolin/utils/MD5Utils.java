/*
 * Turns a password into the lowercase hex MD5 digest of its UTF-8 bytes.
 */
package com.selnolin.utils;

import java.security.MessageDigest;

public class MD5Utils {

	public static String md5Password(String password) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
				// b & 0xff makes byte -1 into 255, so each of the 16 digest bytes gives exactly
				// two hex digits, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions that MessageDigest and getBytes may throw are rethrown
			// unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
