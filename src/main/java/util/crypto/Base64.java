/*
 * Static Base64 entry points that run a Base64Decoder or Base64Encoder over the whole input in one
 * call. Decoding allocates an upper-bound buffer and trims it afterwards; encoding computes the
 * exact output size first, so the encoder writes into a buffer that fits.
 */
package util.crypto;

import java.io.UnsupportedEncodingException;

public class Base64 {

	private Base64() {
	}

	public static byte[] decode(String str, int flags) {
		return decode(str.getBytes(), flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return decode(input, 0, input.length, flags);
	}

	public static byte[] decode(byte[] input, int offset, int len, int flags) {
		// Allocate space for the most data the input could represent.
		// (e.g. 4 characters = 3 bytes)
		Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

		// Processes everything as the final chunk; a false result means the input is not valid
		// Base64.
		if (!decoder.process(input, offset, len, true)) {
			throw new IllegalArgumentException("bad base-64");
		}

		// Maybe we got lucky and allocated exactly enough output space.
		if (decoder.outputPos == decoder.output.length) {
			return decoder.output;
		}

		// Need to shorten the array, so allocate a new one of the
		// right size and copy.
		byte[] temp = new byte[decoder.outputPos];
		System.arraycopy(decoder.output, 0, temp, 0, decoder.outputPos);
		return temp;
	}

	public static String encodeToString(byte[] input, int flags) {
		try {
			// Base64 output is pure ASCII, so US-ASCII maps it one byte per character.
			return new String(encode(input, flags), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			// US-ASCII is guaranteed to be available.
			throw new AssertionError(e);
		}
	}

	public static byte[] encode(byte[] input, int offset, int len, int flags) {
		// No buffer yet; it is allocated below once the exact length is known from the padding and
		// newline settings the encoder takes from flags.
		Base64Encoder encoder = new Base64Encoder(flags, null);

		// Compute the exact length of the array we will produce.
		int output_len = len / 3 * 4;

		// Account for the tail of the data and the padding bytes, if any.
		if (encoder.do_padding) {
			// For 5 input bytes: 5 / 3 * 4 = 4 characters, then 4 more with padding (8 total) or 3
			// more without (7 total).
			if (len % 3 > 0) {
				output_len += 4;
			}
		} else {
			switch (len % 3) {
			case 0:
				break;
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			}
		}

		// Account for the newlines, if any (one per 57 input bytes).
		if (encoder.do_newline && len > 0) {
			// For 60 input bytes: (59 / 57) + 1 = 2 line breaks, each 2 bytes when carriage
			// returns are on.
			output_len += (((len - 1) / 57) + 1)
					* (encoder.do_cr ? 2 : 1);
		}

		encoder.output = new byte[output_len];
		encoder.process(input, offset, len, true);

		// Checked only when the JVM runs with assertions enabled.
		assert encoder.outputPos == output_len;
		return encoder.output;
	}

	/**
	 * Base64-encode the given data and return a newly allocated byte[] with the
	 * result.
	 * 
	 * @param input
	 *            the data to encode
	 * @param flags
	 *            controls certain features of the encoded output.
	 */
	public static byte[] encode(byte[] input, int flags) {
		return encode(input, 0, input.length, flags);
	}

}
