/*
 * Passes a failed request to onNetworkError; MsgRequestTask posts it to the ThreadPools handler
 * when sending the request or reading the reply throws.
 */
package app.net;

import com.cmcc.jx.ict.its.RequestType;

class NetworkErrorRunnable implements Runnable {
	private final MsgCallback callback;
	private final RequestType requestType;

	NetworkErrorRunnable(MsgRequestTask outer, final MsgCallback callback, RequestType requestType) {
		this.callback = callback;
		this.requestType = requestType;
	}

	@Override
	public void run() {
		callback.onNetworkError(requestType);
	}

}
