/*
 * Base64-encodes a string's bytes in the platform default charset with line breaks removed, and
 * decodes back; this is reversible encoding, not encryption.
 */
package com.syretro.webapp.until;

import android.util.Base64;

public class MyBase64 {

	/**
	 * 加密
	 */
	public static String Encrypt(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT)
				.replace("\n", "");
	}

	/**
	 * 解密
	 */
	public static String Decrypt(String s) {
		return new String(Base64.decode(s.replace("\n", ""), Base64.DEFAULT));
	}
}
