/*
 * Checked exception for a server timeout, with a fixed message.
 */
package app.net;

public class ServerTimeoutException extends Exception {
	public ServerTimeoutException() {
		super("连接服务器超时");
	}
}
