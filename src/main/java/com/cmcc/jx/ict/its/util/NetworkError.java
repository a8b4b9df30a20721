/*
 * Checked exception thrown by IvhsRequester, with a fixed network-settings prompt.
 */
package com.cmcc.jx.ict.its.util;

public class NetworkError extends Exception {

	NetworkError() {
		super("网络通信异常，请检查您的网络设置。");
	}

}
