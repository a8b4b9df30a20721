/*
 * Decodes a string through a Base64Decoder into a buffer three quarters the input's length, throws
 * IllegalArgumentException when the decoder rejects the input, and returns a copy cut to the
 * decoded length.
 */
package dorvaza.pem.sdk;

/**
 * Base64 解码（flags 同 android.util.Base64，8 = URL_SAFE），由 Base64Decoder 完成
 */
public class Base64 {

	private Base64() {
	}

	public static byte[] decode(String str, int flags) {
		byte[] input = str.getBytes();
		Base64Decoder decoder = new Base64Decoder(flags, new byte[input.length * 3 / 4]);
		if (!decoder.decode(input, 0, input.length, true)) {
			throw new IllegalArgumentException("bad base-64");
		}
		byte[] temp = new byte[decoder.length];
		System.arraycopy(decoder.bytes, 0, temp, 0, decoder.length);
		return temp;
	}
}
