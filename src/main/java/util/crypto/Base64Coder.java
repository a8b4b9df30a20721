/*
 * Shared output buffer and count of bytes written, read back by Base64.
 */
package util.crypto;

abstract class Base64Coder {
	
	public byte[] output;
	public int outputPos;
	
}
