/*
 * Decodes a stream of 6-bit-per-character input into bytes in the base64 manner, using one of two
 * 256-entry lookup tables chosen at construction. Each table entry maps an input byte to a 6-bit
 * value (0–63), to -1 for a byte that decode skips, or to -2 for the padding marker that ends a
 * group early. decode runs a small state machine whose state and partial value persist in fields
 * between calls, so input can arrive in chunks; the last call must pass finish=true to flush a
 * trailing partial group. Decoded bytes go into the inherited bytes array with their count in
 * length, and any rejected input moves the decoder into a sticky failed state.
 */
package dorvaza.pem.sdk;

/**
 *解码类
 */
class Base64Decoder extends RawPacket {

    /**
     * Lookup used when bit value 8 of the constructor flags is clear; decode indexes it with an
     * input byte taken as 0–255.
     */
    private static final int[] standardTable;
    /**
     * Lookup used when bit value 8 of the flags is set; it differs from standardTable in which
     * byte values yield 62 and 63 and otherwise follows the same -1/-2 convention.
     */
    private static final int[] urlSafeTable;

    static {
        // The array has one slot for each of the 256 values that input[p] & 0xff can take, so
        // decode never indexes out of range; decode treats entries of 0 and above as data, -1 as
        // skippable, -2 as the group-ending marker and any other negative value as invalid.
        final int[] tmp1 = new int[256];
        tmp1[0] = -1;
        tmp1[1] = -1;
        tmp1[2] = -1;
        tmp1[3] = -1;
        tmp1[4] = -1;
        tmp1[5] = -1;
        tmp1[6] = -1;
        tmp1[7] = -1;
        tmp1[8] = -1;
        tmp1[9] = -1;
        tmp1[10] = -1;
        tmp1[11] = -1;
        tmp1[12] = -1;
        tmp1[13] = -1;
        tmp1[14] = -1;
        tmp1[15] = -1;
        tmp1[16] = -1;
        tmp1[17] = -1;
        tmp1[18] = -1;
        tmp1[19] = -1;
        tmp1[20] = -1;
        tmp1[21] = -1;
        tmp1[22] = -1;
        tmp1[23] = -1;
        tmp1[24] = -1;
        tmp1[25] = -1;
        tmp1[26] = -1;
        tmp1[27] = -1;
        tmp1[28] = -1;
        tmp1[29] = -1;
        tmp1[30] = -1;
        tmp1[31] = -1;
        tmp1[32] = -1;
        tmp1[33] = -1;
        tmp1[34] = -1;
        tmp1[35] = -1;
        tmp1[36] = -1;
        tmp1[37] = -1;
        tmp1[38] = -1;
        tmp1[39] = -1;
        tmp1[40] = -1;
        tmp1[41] = -1;
        tmp1[42] = -1;
        tmp1[43] = 62;
        tmp1[44] = -1;
        tmp1[45] = -1;
        tmp1[46] = -1;
        tmp1[47] = 63;
        tmp1[48] = 52;
        tmp1[49] = 53;
        tmp1[50] = 54;
        tmp1[51] = 55;
        tmp1[52] = 56;
        tmp1[53] = 57;
        tmp1[54] = 58;
        tmp1[55] = 59;
        tmp1[56] = 60;
        tmp1[57] = 61;
        tmp1[58] = -1;
        tmp1[59] = -1;
        tmp1[60] = -1;
        tmp1[61] = -2;
        tmp1[62] = -1;
        tmp1[63] = -1;
        tmp1[64] = -1;
        tmp1[66] = 1;
        tmp1[67] = 2;
        tmp1[68] = 3;
        tmp1[69] = 4;
        tmp1[70] = 5;
        tmp1[71] = 6;
        tmp1[72] = 7;
        tmp1[73] = 8;
        tmp1[74] = 9;
        tmp1[75] = 10;
        tmp1[76] = 11;
        tmp1[77] = 12;
        tmp1[78] = 13;
        tmp1[79] = 14;
        tmp1[80] = 15;
        tmp1[81] = 16;
        tmp1[82] = 17;
        tmp1[83] = 18;
        tmp1[84] = 19;
        tmp1[85] = 20;
        tmp1[86] = 21;
        tmp1[87] = 22;
        tmp1[88] = 23;
        tmp1[89] = 24;
        tmp1[90] = 25;
        tmp1[91] = -1;
        tmp1[92] = -1;
        tmp1[93] = -1;
        tmp1[94] = -1;
        tmp1[95] = -1;
        tmp1[96] = -1;
        tmp1[97] = 26;
        tmp1[98] = 27;
        tmp1[99] = 28;
        tmp1[100] = 29;
        tmp1[101] = 30;
        tmp1[102] = 31;
        tmp1[103] = 32;
        tmp1[104] = 33;
        tmp1[105] = 34;
        tmp1[106] = 35;
        tmp1[107] = 36;
        tmp1[108] = 37;
        tmp1[109] = 38;
        tmp1[110] = 39;
        tmp1[111] = 40;
        tmp1[112] = 41;
        tmp1[113] = 42;
        tmp1[114] = 43;
        tmp1[115] = 44;
        tmp1[116] = 45;
        tmp1[117] = 46;
        tmp1[118] = 47;
        tmp1[119] = 48;
        tmp1[120] = 49;
        tmp1[121] = 50;
        tmp1[122] = 51;
        tmp1[123] = -1;
        tmp1[124] = -1;
        tmp1[125] = -1;
        tmp1[126] = -1;
        tmp1[127] = -1;
        tmp1[128] = -1;
        tmp1[129] = -1;
        tmp1[130] = -1;
        tmp1[131] = -1;
        tmp1[132] = -1;
        tmp1[133] = -1;
        tmp1[134] = -1;
        tmp1[135] = -1;
        tmp1[136] = -1;
        tmp1[137] = -1;
        tmp1[138] = -1;
        tmp1[139] = -1;
        tmp1[140] = -1;
        tmp1[141] = -1;
        tmp1[142] = -1;
        tmp1[143] = -1;
        tmp1[144] = -1;
        tmp1[145] = -1;
        tmp1[146] = -1;
        tmp1[147] = -1;
        tmp1[148] = -1;
        tmp1[149] = -1;
        tmp1[150] = -1;
        tmp1[151] = -1;
        tmp1[152] = -1;
        tmp1[153] = -1;
        tmp1[154] = -1;
        tmp1[155] = -1;
        tmp1[156] = -1;
        tmp1[157] = -1;
        tmp1[158] = -1;
        tmp1[159] = -1;
        tmp1[160] = -1;
        tmp1[161] = -1;
        tmp1[162] = -1;
        tmp1[163] = -1;
        tmp1[164] = -1;
        tmp1[165] = -1;
        tmp1[166] = -1;
        tmp1[167] = -1;
        tmp1[168] = -1;
        tmp1[169] = -1;
        tmp1[170] = -1;
        tmp1[171] = -1;
        tmp1[172] = -1;
        tmp1[173] = -1;
        tmp1[174] = -1;
        tmp1[175] = -1;
        tmp1[176] = -1;
        tmp1[177] = -1;
        tmp1[178] = -1;
        tmp1[179] = -1;
        tmp1[180] = -1;
        tmp1[181] = -1;
        tmp1[182] = -1;
        tmp1[183] = -1;
        tmp1[184] = -1;
        tmp1[185] = -1;
        tmp1[186] = -1;
        tmp1[187] = -1;
        tmp1[188] = -1;
        tmp1[189] = -1;
        tmp1[190] = -1;
        tmp1[191] = -1;
        tmp1[192] = -1;
        tmp1[193] = -1;
        tmp1[194] = -1;
        tmp1[195] = -1;
        tmp1[196] = -1;
        tmp1[197] = -1;
        tmp1[198] = -1;
        tmp1[199] = -1;
        tmp1[200] = -1;
        tmp1[201] = -1;
        tmp1[202] = -1;
        tmp1[203] = -1;
        tmp1[204] = -1;
        tmp1[205] = -1;
        tmp1[206] = -1;
        tmp1[207] = -1;
        tmp1[208] = -1;
        tmp1[209] = -1;
        tmp1[210] = -1;
        tmp1[211] = -1;
        tmp1[212] = -1;
        tmp1[213] = -1;
        tmp1[214] = -1;
        tmp1[215] = -1;
        tmp1[216] = -1;
        tmp1[217] = -1;
        tmp1[218] = -1;
        tmp1[219] = -1;
        tmp1[220] = -1;
        tmp1[221] = -1;
        tmp1[222] = -1;
        tmp1[223] = -1;
        tmp1[224] = -1;
        tmp1[225] = -1;
        tmp1[226] = -1;
        tmp1[227] = -1;
        tmp1[228] = -1;
        tmp1[229] = -1;
        tmp1[230] = -1;
        tmp1[231] = -1;
        tmp1[232] = -1;
        tmp1[233] = -1;
        tmp1[234] = -1;
        tmp1[235] = -1;
        tmp1[236] = -1;
        tmp1[237] = -1;
        tmp1[238] = -1;
        tmp1[239] = -1;
        tmp1[240] = -1;
        tmp1[241] = -1;
        tmp1[242] = -1;
        tmp1[243] = -1;
        tmp1[244] = -1;
        tmp1[245] = -1;
        tmp1[246] = -1;
        tmp1[247] = -1;
        tmp1[248] = -1;
        tmp1[249] = -1;
        tmp1[250] = -1;
        tmp1[251] = -1;
        tmp1[252] = -1;
        tmp1[253] = -1;
        tmp1[254] = -1;
        tmp1[255] = -1;

        // The static initializer completes before any Base64Decoder can be constructed, so decode
        // never sees a partly filled table.
        standardTable = tmp1;
    }

    static {
        // Same layout as the standard table; the entries at 43, 45, 47 and 95 are where the two
        // tables disagree.
        final int[] tmp1 = new int[256];
        tmp1[0] = -1;
        tmp1[1] = -1;
        tmp1[2] = -1;
        tmp1[3] = -1;
        tmp1[4] = -1;
        tmp1[5] = -1;
        tmp1[6] = -1;
        tmp1[7] = -1;
        tmp1[8] = -1;
        tmp1[9] = -1;
        tmp1[10] = -1;
        tmp1[11] = -1;
        tmp1[12] = -1;
        tmp1[13] = -1;
        tmp1[14] = -1;
        tmp1[15] = -1;
        tmp1[16] = -1;
        tmp1[17] = -1;
        tmp1[18] = -1;
        tmp1[19] = -1;
        tmp1[20] = -1;
        tmp1[21] = -1;
        tmp1[22] = -1;
        tmp1[23] = -1;
        tmp1[24] = -1;
        tmp1[25] = -1;
        tmp1[26] = -1;
        tmp1[27] = -1;
        tmp1[28] = -1;
        tmp1[29] = -1;
        tmp1[30] = -1;
        tmp1[31] = -1;
        tmp1[32] = -1;
        tmp1[33] = -1;
        tmp1[34] = -1;
        tmp1[35] = -1;
        tmp1[36] = -1;
        tmp1[37] = -1;
        tmp1[38] = -1;
        tmp1[39] = -1;
        tmp1[40] = -1;
        tmp1[41] = -1;
        tmp1[42] = -1;
        tmp1[43] = -1;
        tmp1[44] = -1;
        tmp1[45] = 62;
        tmp1[46] = -1;
        tmp1[47] = -1;
        tmp1[48] = 52;
        tmp1[49] = 53;
        tmp1[50] = 54;
        tmp1[51] = 55;
        tmp1[52] = 56;
        tmp1[53] = 57;
        tmp1[54] = 58;
        tmp1[55] = 59;
        tmp1[56] = 60;
        tmp1[57] = 61;
        tmp1[58] = -1;
        tmp1[59] = -1;
        tmp1[60] = -1;
        tmp1[61] = -2;
        tmp1[62] = -1;
        tmp1[63] = -1;
        tmp1[64] = -1;
        tmp1[66] = 1;
        tmp1[67] = 2;
        tmp1[68] = 3;
        tmp1[69] = 4;
        tmp1[70] = 5;
        tmp1[71] = 6;
        tmp1[72] = 7;
        tmp1[73] = 8;
        tmp1[74] = 9;
        tmp1[75] = 10;
        tmp1[76] = 11;
        tmp1[77] = 12;
        tmp1[78] = 13;
        tmp1[79] = 14;
        tmp1[80] = 15;
        tmp1[81] = 16;
        tmp1[82] = 17;
        tmp1[83] = 18;
        tmp1[84] = 19;
        tmp1[85] = 20;
        tmp1[86] = 21;
        tmp1[87] = 22;
        tmp1[88] = 23;
        tmp1[89] = 24;
        tmp1[90] = 25;
        tmp1[91] = -1;
        tmp1[92] = -1;
        tmp1[93] = -1;
        tmp1[94] = -1;
        tmp1[95] = 63;
        tmp1[96] = -1;
        tmp1[97] = 26;
        tmp1[98] = 27;
        tmp1[99] = 28;
        tmp1[100] = 29;
        tmp1[101] = 30;
        tmp1[102] = 31;
        tmp1[103] = 32;
        tmp1[104] = 33;
        tmp1[105] = 34;
        tmp1[106] = 35;
        tmp1[107] = 36;
        tmp1[108] = 37;
        tmp1[109] = 38;
        tmp1[110] = 39;
        tmp1[111] = 40;
        tmp1[112] = 41;
        tmp1[113] = 42;
        tmp1[114] = 43;
        tmp1[115] = 44;
        tmp1[116] = 45;
        tmp1[117] = 46;
        tmp1[118] = 47;
        tmp1[119] = 48;
        tmp1[120] = 49;
        tmp1[121] = 50;
        tmp1[122] = 51;
        tmp1[123] = -1;
        tmp1[124] = -1;
        tmp1[125] = -1;
        tmp1[126] = -1;
        tmp1[127] = -1;
        tmp1[128] = -1;
        tmp1[129] = -1;
        tmp1[130] = -1;
        tmp1[131] = -1;
        tmp1[132] = -1;
        tmp1[133] = -1;
        tmp1[134] = -1;
        tmp1[135] = -1;
        tmp1[136] = -1;
        tmp1[137] = -1;
        tmp1[138] = -1;
        tmp1[139] = -1;
        tmp1[140] = -1;
        tmp1[141] = -1;
        tmp1[142] = -1;
        tmp1[143] = -1;
        tmp1[144] = -1;
        tmp1[145] = -1;
        tmp1[146] = -1;
        tmp1[147] = -1;
        tmp1[148] = -1;
        tmp1[149] = -1;
        tmp1[150] = -1;
        tmp1[151] = -1;
        tmp1[152] = -1;
        tmp1[153] = -1;
        tmp1[154] = -1;
        tmp1[155] = -1;
        tmp1[156] = -1;
        tmp1[157] = -1;
        tmp1[158] = -1;
        tmp1[159] = -1;
        tmp1[160] = -1;
        tmp1[161] = -1;
        tmp1[162] = -1;
        tmp1[163] = -1;
        tmp1[164] = -1;
        tmp1[165] = -1;
        tmp1[166] = -1;
        tmp1[167] = -1;
        tmp1[168] = -1;
        tmp1[169] = -1;
        tmp1[170] = -1;
        tmp1[171] = -1;
        tmp1[172] = -1;
        tmp1[173] = -1;
        tmp1[174] = -1;
        tmp1[175] = -1;
        tmp1[176] = -1;
        tmp1[177] = -1;
        tmp1[178] = -1;
        tmp1[179] = -1;
        tmp1[180] = -1;
        tmp1[181] = -1;
        tmp1[182] = -1;
        tmp1[183] = -1;
        tmp1[184] = -1;
        tmp1[185] = -1;
        tmp1[186] = -1;
        tmp1[187] = -1;
        tmp1[188] = -1;
        tmp1[189] = -1;
        tmp1[190] = -1;
        tmp1[191] = -1;
        tmp1[192] = -1;
        tmp1[193] = -1;
        tmp1[194] = -1;
        tmp1[195] = -1;
        tmp1[196] = -1;
        tmp1[197] = -1;
        tmp1[198] = -1;
        tmp1[199] = -1;
        tmp1[200] = -1;
        tmp1[201] = -1;
        tmp1[202] = -1;
        tmp1[203] = -1;
        tmp1[204] = -1;
        tmp1[205] = -1;
        tmp1[206] = -1;
        tmp1[207] = -1;
        tmp1[208] = -1;
        tmp1[209] = -1;
        tmp1[210] = -1;
        tmp1[211] = -1;
        tmp1[212] = -1;
        tmp1[213] = -1;
        tmp1[214] = -1;
        tmp1[215] = -1;
        tmp1[216] = -1;
        tmp1[217] = -1;
        tmp1[218] = -1;
        tmp1[219] = -1;
        tmp1[220] = -1;
        tmp1[221] = -1;
        tmp1[222] = -1;
        tmp1[223] = -1;
        tmp1[224] = -1;
        tmp1[225] = -1;
        tmp1[226] = -1;
        tmp1[227] = -1;
        tmp1[228] = -1;
        tmp1[229] = -1;
        tmp1[230] = -1;
        tmp1[231] = -1;
        tmp1[232] = -1;
        tmp1[233] = -1;
        tmp1[234] = -1;
        tmp1[235] = -1;
        tmp1[236] = -1;
        tmp1[237] = -1;
        tmp1[238] = -1;
        tmp1[239] = -1;
        tmp1[240] = -1;
        tmp1[241] = -1;
        tmp1[242] = -1;
        tmp1[243] = -1;
        tmp1[244] = -1;
        tmp1[245] = -1;
        tmp1[246] = -1;
        tmp1[247] = -1;
        tmp1[248] = -1;
        tmp1[249] = -1;
        tmp1[250] = -1;
        tmp1[251] = -1;
        tmp1[252] = -1;
        tmp1[253] = -1;
        tmp1[254] = -1;
        tmp1[255] = -1;

        urlSafeTable = tmp1;
    }

    /**
     * Only bit value 8 of flags is tested. Every decode call writes into output from index 0, so
     * its capacity must cover one call: (len + 3) * 3 / 4 bytes is enough, since at most three
     * characters carry over from the previous call and each four characters yield at most three
     * bytes.
     */
    public Base64Decoder(int flags, byte[] output) {
        bytes = output;
        table = (flags & 8) == 0 ? standardTable : urlSafeTable;
        // State 0 means the next accepted character begins a new four-character group with no
        // pending bits.
        state = 0;
        value = 0;
    }

    /**
     * Fixed once in the constructor; decode reads it through a local copy.
     */
    private final int[] table;

    /**当前状态*/
    private int state;

    /**当前值*/
    private int value;

    /**
     * Returns true when the chunk was accepted; the bytes produced by this call alone occupy
     * bytes[0, length), replacing the previous call's output. Returns false, and leaves the
     * decoder failed, when a byte maps to an invalid or misplaced entry, or when finish finds a
     * group it cannot complete. With finish=false a trailing partial group is held in state and
     * value for the next call instead of being written.
     */
    public boolean decode(byte[] input, int offset, int len, boolean finish) {
        // State 6 is the failed state; once a call sets it, every later call returns false without
        // reading input or changing length.
        if (state == 6) {
            return false;
        }

        int p = offset;
        // len becomes the end index, so p < len bounds the loop; offset + len must lie within
        // input or indexing throws.
        len += offset;

        // Working on local copies means a rejected call writes back only state 6 and leaves value
        // and length untouched; the locals are committed only at the end.
        int value = this.value;
        int state = this.state;
        // Output position for this call only; it restarts at 0 every time.
        int op = 0;

        final byte[] output = bytes;
        final int[] alphabet = table;

        top:
        while (p < len) {
            // Try the fast path:  we're starting a new tuple and the
            // next four bytes of the input stream are all data
            // bytes.  This corresponds to going through states
            // 0-1-2-3-0.  We expect to use this method for most of
            // the data.
            //
            // If any of the next four bytes of input are non-data
            // (whitespace, etc.), value will end up negative.  (All
            // the non-data values in decode are small negative
            // numbers, so shifting any of them up and or'ing them
            // together will result in a value with its top bit set.)
            //
            // You can remove this whole block and the output should
            // be the same, just slower.
            if (state == 0) {
                // Example: table values 1, 2, 3 and 4 give value = 262144 | 8192 | 192 | 4 =
                // 270532, whose bits 000001 000010 000011 000100 regroup as bytes 4, 32 and 196.
                // The p + 4 <= len test keeps all four reads inside this chunk, so a group split
                // across two chunks goes through the state machine instead.
                while (p + 4 <= len &&
                    (value = ((alphabet[input[p] & 0xff] << 18) |
                        (alphabet[input[p + 1] & 0xff] << 12) |
                        (alphabet[input[p + 2] & 0xff] << 6) |
                        (alphabet[input[p + 3] & 0xff]))) >= 0) {
                    // Bytes are stored most significant first; each (byte) cast keeps only the low
                    // 8 bits of its shift, so the 24-bit value needs no masking.
                    output[op + 2] = (byte) value;
                    output[op + 1] = (byte) (value >> 8);
                    output[op] = (byte) (value >> 16);
                    op += 3;
                    p += 4;
                }
                // Stopping exactly on a group boundary leaves state 0; without this break the slow
                // path would read input[len], one past the chunk.
                if (p >= len) {
                    break;
                }
            }
            // The fast path isn't available -- either we've read a
            // partial tuple, or the next four input bytes aren't all
            // data, or whatever.  Fall back to the slower state
            // machine implementation.
            final int d = alphabet[input[p++] & 0xff];
            // States 0–3 count the data characters already folded into value for the current
            // group, 4 means padding came after two characters so one more padding marker is
            // required, 5 means the group is closed, and 6 is failure; a -1 entry never changes
            // the state.
            switch (state) {
                // A group cannot start with padding, so -2 falls through to failure here.
                case 0:
                    if (d >= 0) {
                        value = d;
                        ++state;
                    }
                    else if (d != -1) {
                        this.state = 6;
                        return false;
                    }
                    break;
                // One character holds only 6 bits, less than a byte, so padding after it also
                // fails.
                case 1:
                    if (d >= 0) {
                        value = (value << 6) | d;
                        ++state;
                    }
                    else if (d != -1) {
                        this.state = 6;
                        return false;
                    }
                    break;
                case 2:
                    if (d >= 0) {
                        value = (value << 6) | d;
                        ++state;
                    }
                    else if (d == -2) {
                        // value holds 12 bits here; the top 8 form the single output byte and the
                        // low 4 are dropped, e.g. values 1 and 2 give 66 and 66 >> 4 = 4.
                        output[op++] = (byte) (value >> 4);
                        state = 4;
                    }
                    else if (d != -1) {
                        this.state = 6;
                        return false;
                    }
                    break;
                case 3:
                    if (d >= 0) {
                        // The fourth character completes the 24-bit value, written in the same
                        // order as the fast path, and the next group starts at state 0.
                        value = (value << 6) | d;
                        output[op + 2] = (byte) value;
                        output[op + 1] = (byte) (value >> 8);
                        output[op] = (byte) (value >> 16);
                        op += 3;
                        state = 0;
                    }
                    else if (d == -2) {
                        // value holds 18 bits; >> 10 gives the first byte and >> 2 the second,
                        // dropping the low 2 bits, e.g. values 1, 2 and 3 give 4227, so bytes 4
                        // and 32 (1056 cut to 8 bits).
                        output[op + 1] = (byte) (value >> 2);
                        output[op] = (byte) (value >> 10);
                        op += 2;
                        state = 5;
                    }
                    else if (d != -1) {
                        this.state = 6;
                        return false;
                    }
                    break;
                case 4:
                    // Only a second padding marker or a skippable byte is allowed; data here
                    // fails.
                    if (d == -2) {
                        ++state;
                    }
                    else if (d == -1) {
                        // Ignore.
                    }
                    else {
                        this.state = 6;
                        return false;
                    }
                    break;
                case 5:
                    // After the closing padding only skippable bytes may follow, so even valid
                    // data fails and the same decoder cannot continue past padding.
                    if (d != -1) {
                        this.state = 6;
                        return false;
                    }
            }
        }

        if (!finish) {
            // We're out of input, but a future call could provide
            // more.
            this.state = state;
            // value must be kept as well, since states 1–3 hold up to 18 pending bits that the
            // next call continues from.
            this.value = value;
            // Counts only the bytes produced by this call.
            length = op;
            return true;
        }

        // Ending without padding is tolerated: a partial group in state 2 or 3 is flushed with the
        // same shifts as the padding cases, giving one or two bytes.
        switch (state) {
            case 0:
                // Done reading, no leftovers
                // This is the goal state.
                break;
            case 1:
                // Had one base64 char of leftover
                this.state = 6;
                return false;
            case 2:
                // Had two base64 chars of leftover, generates 1 byte
                output[op++] = (byte) (value >> 4);
                break;
            case 3:
                // Had three base64 chars of leftover, generates 2 bytes
                output[op++] = (byte) (value >> 10);
                // The cast keeps the low 8 bits of value >> 2, matching the two-byte padding case
                // above.
                output[op++] = (byte) (value >> 2);
                break;
            case 4:
                // An '=' followed by a non-'=' in the stream.
                this.state = 6;
                return false;
            case 5:
                // We didn't get the second '='. Stream ended incomplete,
                // but this is ok, since data was padded
                break;
        }

        this.state = state;
        // Includes any bytes flushed by the finishing switch.
        length = op;
        return true;
    }
}
