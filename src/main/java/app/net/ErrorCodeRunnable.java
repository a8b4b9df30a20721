/*
 * Carries a non-200 HTTP status back to the caller: MsgRequestTask posts it to the ThreadPools
 * handler, and run then passes the stored request type and status to onErrorCode.
 */
package app.net;

import com.cmcc.jx.ict.its.RequestType;

class ErrorCodeRunnable implements Runnable {
	private final MsgCallback callback;
	private final int statusCode;
	private final RequestType requestType;

	ErrorCodeRunnable(MsgRequestTask outer, final MsgCallback callback, RequestType requestType,
			int statusCode) {
		this.callback = callback;
		this.requestType = requestType;
		this.statusCode = statusCode;
	}

	@Override
	public void run() {
		callback.onErrorCode(requestType, statusCode);
	}

}
