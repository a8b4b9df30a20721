package dorvaza.pem.sdk;

/**
 * Abstract package-private base holding a public byte array and an int length.
 */
abstract class RawPacket {
	public byte[] bytes;
	public int length;
}
