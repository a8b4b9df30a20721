/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns the ciphertext as uppercase
 * hex; decrypt reverses this. Both directions derive the same 128-bit key from the seed in
 * generateKey and build the IV the same way, so text encrypted under one seed decrypts only under
 * that seed. Strings become bytes through the platform default charset on both sides.
 */
package util.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCrypto {

	/**
	 * 使用seed生成的key对content进行加密，结果以Hex形式输出.
	 * 
	 * @param seed
	 * @param content
	 * @return Hex String
	 */
	public static String encrypt(String seed, String content) {
		// Returns null when encryption fails; the failure's stack trace is printed rather than
		// thrown.
		String result = null;
		byte[] aes = null;
		try {
			aes = aesEncrypt(generateKey(seed.getBytes()), content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (aes != null)
			result = toHex(aes);
		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		// Two characters per byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHexByte(result, buf[i]);
		}
		return result.toString();
	}

	private static final String HEX = "0123456789ABCDEF";

	private static void appendHexByte(StringBuffer sb, byte b) {
		// Masking with 0x0f drops sign extension: for b = -1, b >> 4 is -1, and -1 & 0x0f is 15,
		// giving 'F'.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	// 将16进制字符串还原成byte[]
	public static byte[] fromHex(String str) {
		// Reads two characters per byte; an odd final character is ignored and a non-hex pair
		// throws NumberFormatException.
		byte[] buf = new byte[str.length() / 2];
		int j = 0;
		for (int i = 0; i < buf.length; i++) {
			String substr = str.substring(j, j + 2);
			Integer inthex = Integer.valueOf(substr, 16);
			// byteValue keeps the low 8 bits, so "FF" parses to 255 and is stored as -1.
			byte b = inthex.byteValue();
			buf[i] = b;
			j += 2;
		}
		return buf;
	}

	// 加密
	private static byte[] aesEncrypt(byte[] keyData, byte[] clear)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivSpec = new IvParameterSpec(new byte[cipher
				.getBlockSize()]);
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
		// Output is padded up to the next 16-byte multiple: 5 bytes give 16, and 16 bytes give 32.
		byte[] encrypted = cipher.doFinal(clear);

		return encrypted;
	}

	/**
	 * 使用seed生成的key对Hex形式的hextxt进行解密，结果以字符串形式输出.
	 * 
	 * @param seed
	 * @param hextxt
	 * @return decrypted String
	 */
	public static String decrypt(String seed, String hextxt) {
		String result = null;
		try {
			byte[] aes = aesDecrypt(generateKey(seed.getBytes()),
					fromHex(hextxt));
			// Any exception, such as from malformed hex or a padding check failing under a wrong
			// seed, is swallowed, so the method returns null.
			result = new String(aes);
		} catch (Exception e) {

		}
		return result;
	}

	// 由seed生成128位key：seed的SHA-1摘要的前16字节（"Crypto"提供者的SHA1PRNG已不存在，
	// 其他SHA1PRNG不按seed给出固定序列）
	private static byte[] generateKey(byte[] seed)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		// The digest is deterministic, so the same seed always yields the same key.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed);
		byte[] encoded = new byte[16];
		System.arraycopy(digest, 0, encoded, 0, encoded.length);
		return encoded;
	}

	// 解密
	private static byte[] aesDecrypt(byte[] encoded, byte[] encrypted)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeyspec = new SecretKeySpec(encoded, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivSpec = new IvParameterSpec(new byte[cipher
				.getBlockSize()]);
		cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivSpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

}
