/*
 * Encrypts and decrypts strings with Triple DES and turns the ciphertext to text and back through
 * CodecUtils. Both directions derive the same 24-byte key through padKey, so the same key string
 * must be used for both. Every failure is printed and returns null.
 */
package com.cmcc.jx.ict.its.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtils {
	public static String encrypt(String message, String key) {
		try {
			SecretKeySpec spec = new SecretKeySpec(padKey(key), "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			// Mode 1 is Cipher.ENCRYPT_MODE. The bare DESede transformation uses the provider's
			// default mode and padding.
			cipher.init(1, spec);
			// getBytes() uses the platform default charset, and decrypt rebuilds the text with
			// that same default.
			byte[] resByte = cipher.doFinal(message.getBytes());
			return CodecUtils.encode(resByte);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] padKey(String key)
			throws UnsupportedEncodingException {
		// The key is its UTF-8 bytes cut or zero-filled to 24. A 5-byte key gets 19 trailing
		// zeros, and a 30-byte key loses its last 6 bytes.
		byte[] ks = new byte[24];
		byte[] pk = key.getBytes("UTF-8");

		if (ks.length > pk.length)
			System.arraycopy(pk, 0, ks, 0, pk.length);
		else {
			System.arraycopy(pk, 0, ks, 0, ks.length);
		}
		return ks;
	}

	public static String decrypt(String message, String key) {
		try {
			SecretKeySpec spec = new SecretKeySpec(padKey(key),
					"DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, spec);
			byte[] resByte = cipher.doFinal(CodecUtils.decode(message
					.toCharArray()));
			return new String(resByte);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
