/*
 * process walks the input once, mapping each character through value, packing six bits per
 * character into bits, and writing three bytes for each full group of four. A '=' or the end of
 * the input flushes a short group of two or three characters as one or two bytes. Output goes into
 * the caller's array at the inherited outputPos, and the array must be large enough; state and
 * bits live only within one call.
 */
package util.crypto;

/**
 * Decoder behind Base64.decode. Characters outside the alphabet (line breaks, spaces) are
 * skipped; flag 8 takes the URL-safe alphabet. Padding is optional, but a '=' where none may
 * stand, data after the padding, or a lone trailing character makes process return false.
 */
class Base64Decoder extends Base64Coder {

	private final boolean webSafe;

	public Base64Decoder(int flags, byte[] output) {
		this.output = output;
		webSafe = (flags & 8) != 0;
	}

	/**
	 * Returns the six-bit value, -2 for '=', and -1 for anything else, which process skips.
	 */
	private int value(int c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == (webSafe ? '-' : '+'))
			return 62;
		if (c == (webSafe ? '_' : '/'))
			return 63;
		return c == '=' ? -2 : -1;
	}

	/**
	 * state 0..3: characters of the current group read; 4: one '=' after two characters, a second
	 * must follow; 5: padding complete, nothing more may follow.
	 */
	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int state = 0;
		int bits = 0;
		for (int p = offset; p < offset + len; p++) {
			// Masking keeps bytes above 127 positive, so they fall to -1 and are skipped.
			int v = value(input[p] & 0xff);
			if (v == -1)
				continue;
			if (v == -2) {
				if (state == 2) {
					// Two characters hold 12 bits, eight of them data: "QQ==" gives bits 16 << 6 |
					// 16 = 1040, and 1040 >> 4 = 65, one byte.
					output[outputPos++] = (byte) (bits >> 4);
					state = 4;
				} else if (state == 3) {
					output[outputPos++] = (byte) (bits >> 10);
					output[outputPos++] = (byte) (bits >> 2);
					state = 5;
				} else if (state == 4) {
					state = 5;
				} else {
					return false;
				}
				continue;
			}
			if (state > 3)
				return false;
			bits = (bits << 6) | v;
			if (++state == 4) {
				output[outputPos++] = (byte) (bits >> 16);
				output[outputPos++] = (byte) (bits >> 8);
				output[outputPos++] = (byte) bits;
				bits = 0;
				state = 0;
			}
		}
		if (!finish)
			return true;
		// A lone character (state 1) holds only six bits, and state 4 still lacks its second '=';
		// unpadded tails of two or three characters are flushed here as they would be at '='.
		switch (state) {
		case 1:
		case 4:
			return false;
		case 2:
			output[outputPos++] = (byte) (bits >> 4);
			break;
		case 3:
			output[outputPos++] = (byte) (bits >> 10);
			output[outputPos++] = (byte) (bits >> 2);
			break;
		}
		return true;
	}
}
