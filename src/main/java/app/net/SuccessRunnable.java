/*
 * Delivers the decrypted reply text to onSuccess; MsgRequestTask posts it to the ThreadPools
 * handler, so the callback runs there and not on the worker thread.
 */
package app.net;

import com.cmcc.jx.ict.its.RequestType;

class SuccessRunnable implements Runnable {
	private final RequestType requestType;
	private final String result;
	private final MsgCallback callback;

	SuccessRunnable(MsgRequestTask outer, final MsgCallback callback, RequestType requestType, String result) {
		this.callback = callback;
		this.requestType = requestType;
		this.result = result;
	}

	@Override
	public void run() {
		callback.onSuccess(requestType, result);
	}

}
