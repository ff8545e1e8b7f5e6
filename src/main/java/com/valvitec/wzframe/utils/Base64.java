package com.valvitec.wzframe.utils;

/**
 * Base64编解码（标准字母表，编码不换行）。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Characters outside the alphabet, such as line breaks, are skipped. A null string gives an
	 * empty array.
	 */
	public static byte[] decode(String str) {
		if (str == null) {
			return new byte[0];
		}
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
