/*
 * Splits an int into four big-endian bytes; e.g. 258 gives {0, 0, 1, 2}.
 */
package util.crypto;

public class IntBytes {

	public static byte[] intToBytes(int value)  
    {   
        byte[] src = new byte[4];  
        // Java's % keeps the sign, but the byte cast keeps the low 8 bits: -1 % 256 is -1, stored
        // as 0xFF.
        src[3] =  (byte)(value % 256);  
        src[2] =  (byte)((value >> 8) % 256);
        src[1] =  (byte)((value >> 16) % 256);
        src[0] =  (byte)((value >> 24) % 256);
        return src;  
    }   
	
}
