/*
 * process cuts the input into groups of up to three bytes, packs each into a 24-bit value and
 * writes four six-bit characters from the chosen alphabet, then counts groups to place line
 * breaks. The caller's output array must be sized for the whole result, including padding and
 * breaks; every call ends with a line break whenever a group sits on an unfinished line.
 */
package util.crypto;

/**
 * Encoder behind Base64.encode: whole groups of three bytes to four characters, then the tail.
 * Flags: 1 no padding, 2 no line breaks, 4 CRLF line breaks, 8 URL-safe alphabet ('-', '_').
 * Without flag 2 a line break follows every 76 characters (57 input bytes) and ends the output.
 */
class Base64Encoder extends Base64Coder {

	private static final char[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	private static final char[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();
	/**
	 * 19 groups of four characters make the 76-character line.
	 */
	private static final int LINE_GROUPS = 19;

	public final boolean do_padding;
	public final boolean do_newline;
	public final boolean do_cr;
	private final char[] alphabet;

	public Base64Encoder(int flags, byte[] output) {
		this.output = output;
		do_padding = (flags & 1) == 0;
		do_newline = (flags & 2) == 0;
		do_cr = (flags & 4) != 0;
		alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
	}

	/** Encodes input[offset, offset + len) into output, which must hold the whole result. */
	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int end = offset + len;
		int groups = 0;
		for (int p = offset; p < end; p += 3) {
			// Bytes in this group: 3, or 1 or 2 for the tail.
			int n = Math.min(3, end - p);
			int v = (input[p] & 0xff) << 16;
			if (n > 1)
				v |= (input[p + 1] & 0xff) << 8;
			if (n > 2)
				v |= input[p + 2] & 0xff;
			for (int i = 0; i < 4; i++) {
				// n bytes need n + 1 characters; for example, one byte 65 gives v = 65 << 16 and
				// the characters "QQ", then "==" when padding is on.
				if (i <= n)
					output[outputPos++] = (byte) alphabet[(v >> (18 - 6 * i)) & 0x3f];
				else if (do_padding)
					output[outputPos++] = '=';
			}
			if (++groups == LINE_GROUPS) {
				newline();
				groups = 0;
			}
		}
		// When the last line is exactly full, its break was already written above, so no second
		// one follows.
		if (groups > 0)
			newline();
		return true;
	}

	private void newline() {
		if (!do_newline)
			return;
		if (do_cr)
			output[outputPos++] = '\r';
		output[outputPos++] = '\n';
	}
}
