/*
 * Receives the three outcomes of a request, each tagged with the RequestType that started it, so
 * one listener can serve several requests.
 */
package app.net;

import com.cmcc.jx.ict.its.RequestType;

public interface MsgCallback {

	public void onSuccess(RequestType requestType, String txt);

	public void onErrorCode(RequestType requestType, int code);

	public void onNetworkError(RequestType requestType);

}
