/*
 * Converts bytes to Base64 text and back through the alipay Base64 class.
 */
package com.cmcc.jx.ict.its.util;

import com.cmcc.jx.ict.its.alipay.Base64;

/**
 * 密文的 Base64 文本编码（标准字母表，不换行）
 */
public class CodecUtils {
	public static String encode(byte[] data) {
		return Base64.encode(data);
	}

	public static byte[] decode(char[] text) {
		// The char array is turned into a String before decoding.
		return Base64.decode(new String(text));
	}
}
