/*
 * On playback completion, sets the view's state to 5, stops the view's player if present, then
 * relays the event to the view's own completion listener.
 */
package dorvaza.pem.sdk;

class CompletionListenerAdapter implements PEMSDK.OnCompletionListener {
	final PEMNativeVideoView view;

	CompletionListenerAdapter(PEMNativeVideoView view) {
		this.view = view;
	}

	@Override
	public void onCompletion(PEMSDK mp) {
		// 播放完成
		view.mCurrentState = 5;
		if (view.mPEMSDK != null) {
			view.mPEMSDK.stop();
		}
		if (view.mOnCompletionListener != null)
			view.mOnCompletionListener.onCompletion(mp);
	}
}
