/*
 * Standard Base64 with the '+' and '/' alphabet and '=' padding. Both lookup tables are built once
 * at class load and shared by encode, decode and isBase64Char. encode packs every 3 input bytes
 * into 4 characters and pads the last group. decode removes spaces, tabs, CR and LF, requires a
 * multiple of 4 characters and rebuilds the bytes, returning null for any malformed input.
 */
package com.cmcc.jx.ict.its.alipay;

public final class Base64 {
	/**
	 * 填充字符
	 */
	private static char PAD_CHAR = '=';

	/**
	 * 解码表
	 */
	private static byte[] DECODE_TABLE = new byte[128];

	/**
	 * 编码表
	 */
	private static char[] ENCODE_TABLE = new char[64];

	/**
	 * 静态代码段，初始化Base64位的编码表和解码表
	 */
	static {
		// 初始化全部为-1
		for (int i = 0; i < DECODE_TABLE.length; i++)
			DECODE_TABLE[i] = -1;

		// 设置字符A-Z的值为0-25，0x41对应字母'A' 
		for (int i = 'Z'; i >= 'A'; i--)
			DECODE_TABLE[i] = (byte)(i - 'A');

		// 设置字符a-z的值为26-51，0x61对应字母'a'
		for (int i = 'z'; i >= 'a'; i--)
			DECODE_TABLE[i] = (byte)(i - 'a' + 26);

		// 设置字符0-9的值为52-61，0x30对应字符'0'
		for (int i = '9'; i >= '0'; i--)
			DECODE_TABLE[i] = (byte)(i - '0' + 52);

		//设置字符'+':43 '/':47
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// ENCODE_TABLE is the inverse of DECODE_TABLE: indices 0-25 are 'A'-'Z', 26-51 are
		// 'a'-'z', 52-61 are '0'-'9'.
		for (int i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (char)('A' + i);

		// The loop stops once i + j passes 51, so i runs 0..25 and writes indices 26..51; the
		// digit loop below works the same way for 52..61.
		for (int i = 0, j = 26; i + j <= 51; i++)
			ENCODE_TABLE[i + j] = (char)('a' + i);

		for (int i = 0, j = 52; i + j <= 61; i++)
			ENCODE_TABLE[i + j] = (char)('0' + i);

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * 去掉空白字符，返回剩余字符个数
	 */
	private static int stripWhitespace(char data[]) {
		// Moves non-whitespace characters to the front of the same array, keeping their order, and
		// returns their count. Characters past that count keep stale values, so callers may read
		// only up to it. Null gives 0.
		if(data != null){
			int skipped = 0;
			for (char element : data) {
				if (!isWhitespace(element)) {
					data[skipped++] = element;
				}
			}
			return skipped;
		}else{
			return 0;
		}

	}

	/**
	 * 将普通的字节数组数据转化成为base64码
	 */
	public static String encode(byte[] raw) {
		// Null input gives null and an empty array gives an empty string.
		if (raw == null) {
			return null;
		}

		int lengthBits = raw.length * 8;
		if (lengthBits == 0) {
			return "";
		}

		// 不足24位的剩余位数
		int remainderBits = lengthBits % 24;
		// Example: 5 bytes are 40 bits, so tripletCount is 1, remainderBits is 16 and quartetCount
		// is 2, giving 8 characters that end in one '='.
		int tripletCount = lengthBits / 24;
		int quartetCount = remainderBits != 0 ? tripletCount + 1 : tripletCount;

		//保存结果 Base64
		char[] result = new char[quartetCount * 4];

		int source = 0, target = 0;

		//对输入字节数组，三个字节一组，进行编码
		for (int i = 0; i < tripletCount; i++) {
			byte b1 = raw[source++];
			byte b2 = raw[source++];
			byte b3 = raw[source++];

			// low2 keeps b2's bottom 4 bits and low1 keeps b1's bottom 2 bits; they become the
			// high bits of the third and second characters.
			byte low2 = (byte)(b2 & 0xf);
			byte low1 = (byte)(b1 & 3);

			// 右移时去掉符号位的扩展
			byte val1 = ((b1 & 0x80) == 0) ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);
			// Shifting a negative byte sign-extends it, and the XOR clears the copied high bits.
			// For b2 = (byte)0xFF, b2 >> 4 is -1, and XOR 0xf0 leaves 0x0F, a valid index 15.
			byte val2 = ((b2 & 0x80) == 0) ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xf0);
			byte val3 = ((b3 & 0x80) == 0) ? (byte)(b3 >> 6) : (byte)((b3 >> 6) ^ 0xfc);

			result[target++] = ENCODE_TABLE[val1];
			result[target++] = ENCODE_TABLE[val2 | (low1 << 4)];
			result[target++] = ENCODE_TABLE[val3 | (low2 << 2)];
			// The low 6 bits of b3 index the fourth character directly.
			result[target++] = ENCODE_TABLE[b3 & 0x3f];
		}

		// One leftover byte gives two characters and two '=' pads; its low 2 bits, shifted up by
		// 4, form the second character.
		if (remainderBits == 8) {
			byte b1 = raw[source];
			byte low1 = (byte)(b1 & 3);
			byte val1 = ((b1 & 0x80) == 0) ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);

			result[target++] = ENCODE_TABLE[val1];
			result[target++] = ENCODE_TABLE[low1 << 4];
			result[target++] = PAD_CHAR;
			result[target++] = PAD_CHAR;

		} else if (remainderBits == 16) {
			// Two leftover bytes give three characters and one '='.
			byte b1 = raw[source];
			byte b2 = raw[source + 1];
			byte low2 = (byte)(b2 & 0xf);
			byte low1 = (byte)(b1 & 3);
			byte val1 = ((b1 & 0x80) == 0) ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);
			byte val2 = ((b2 & 0x80) == 0) ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xf0);

			result[target++] = ENCODE_TABLE[val1];
			result[target++] = ENCODE_TABLE[val2 | (low1 << 4)];
			result[target++] = ENCODE_TABLE[low2 << 2];
			result[target++] = PAD_CHAR;
		}

		return new String(result);
	}

	/**
	 * 是否为空白字符
	 * 
	 * @param ch
	 *            字符
	 * @return true：空格、回车、换行或制表符
	 */
	private static boolean isWhitespace(char ch) {
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}

	/**
	 * 将要解码的字符串转换为字节数组后，调用方法进行解码
	 */
	public static byte[] decode(String encoded) {
		// Returns null for null input, a stripped length that is not a multiple of 4, characters
		// outside the alphabet, misplaced padding, or padding whose discarded bits are not zero.
		// Whitespace-only input gives an empty array.
		if(encoded != null){
			//将字符串转换为字符数组
			char[] base64Data = encoded.toCharArray();
			//去掉空白字符
			int len = stripWhitespace(base64Data);
			//判断数据是否为4(3+1)的倍数
			if (len % 4 != 0) {
				return null;
			}
	
			int numberQuadruple = (len / 4);
			
			if (numberQuadruple == 0) {
				return new byte[0];
			}
	
			byte[] decodedData = null;
	
			byte temp = 0, temp1 = 0, temp2 = 0, temp3 = 0;
	
			char d1, d2, d3, d4;
			int i = 0, j = 0, k = 0;
	
			// Sized for full groups; the padded branches below copy into a shorter array instead.
			decodedData = new byte[(numberQuadruple * 3)];
			// 判断每组是否可以进行转换
			for (i = 0, j = 0; i < (numberQuadruple - 1); i++) {
	
				// Every group except the last must be four alphabet characters, so '=' is accepted
				// only in the final group.
				if (!isBase64Char((d1 = base64Data[j++]))
						|| !isBase64Char((d2 = base64Data[j++]))
						|| !isBase64Char((d3 = base64Data[j++]))
						|| !isBase64Char((d4 = base64Data[j++]))) {
					return null;
				}
	
				// Four 6-bit values v1..v4 become three bytes: v1 with the top 2 bits of v2, then
				// the low 4 bits of v2 with the top 4 of v3, then the low 2 bits of v3 with v4.
				temp1 = DECODE_TABLE[d1];
				temp2 = DECODE_TABLE[d2];
				temp3 = DECODE_TABLE[d3];
				temp = DECODE_TABLE[d4];
	
				// 进行转换
				decodedData[k++] = (byte)(temp1 << 2 | temp2 >> 4);
				decodedData[k++] = (byte)((temp2 & 0xf) << 4 | ((temp3 >> 2) & 0xf));
				decodedData[k++] = (byte)(temp3 << 6 | temp);
			}
	
			//处理最后一组数据
			if (!isBase64Char((d1 = base64Data[j++]))
					|| !isBase64Char((d2 = base64Data[j++]))) {
				return null;
			}
			// The last group's first two characters must be in the alphabet; the last two may be
			// '=' and are sorted out below.
			d3 = base64Data[j++];
			d4 = base64Data[j++];
	
			temp1 = DECODE_TABLE[d1];
			temp2 = DECODE_TABLE[d2];
	
			// Without padding the last group adds 3 bytes, and decodedData already has room for
			// them.
			if (isBase64Char(d3) && isBase64Char(d4)) {
				temp = DECODE_TABLE[d3];
				temp3 = DECODE_TABLE[d4];
				decodedData[k++] = (byte)(temp1 << 2 | temp2 >> 4);
	
				decodedData[k++] = (byte)((temp2 & 0xf) << 4 | ((temp >> 2) & 0xf));
	
				decodedData[k++] = (byte)(temp << 6 | temp3);
	
			} else if (isPad(d3) && isPad(d4)) {
				// "xx==" encodes one byte, so the low 4 bits of the second value must be zero.
				// Example: "QQ==" gives 16 and 16, low bits 0, and (16 << 2) | (16 >> 4) = 65, one
				// byte 0x41.
				if ((temp2 & 0xf) != 0) {
					return null;
				}
				// The result holds the i*3 bytes of earlier groups plus one; k equals i*3 here
				// because each earlier group added 3.
				byte tmp[] = new byte[i * 3 + 1];
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
				tmp[k] = (byte)(temp1 << 2 | temp2 >> 4);
				return tmp;
	
			} else if (!isPad(d3) && isPad(d4)) {
	
				temp = DECODE_TABLE[d3];
	
				// "xxx=" encodes two bytes, so the low 2 bits of the third value must be zero.
				if ((temp & 3) != 0) {
					return null;
				}
	
				byte tmp[] = new byte[i * 3 + 2];
	
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
	
				tmp[k++] = (byte)(temp1 << 2 | temp2 >> 4);
	
				tmp[k] = (byte)((temp2 & 0xf) << 4 | ((temp >> 2) & 0xf));
	
				return tmp;
			} else {
				// A '=' in the third slot followed by a non-'=' is rejected.
				return null;
			}
	
			return decodedData;
		}else{
			return null;
		}
	}

	private static boolean isPad(char octect) {
		return (octect == PAD_CHAR);
	}

	private static boolean isBase64Char(char octect) {
		// Characters at 128 or above are rejected before indexing, because DECODE_TABLE has only
		// 128 entries.
		return (octect < 128 && (DECODE_TABLE[octect] != -1));
	}

};
