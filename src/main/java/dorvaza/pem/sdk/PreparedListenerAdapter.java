/*
 * On prepare, sets the view's state to 2, relays to the view's listener, then starts playback if
 * the view's target state is 3.
 */
package dorvaza.pem.sdk;

class PreparedListenerAdapter implements PEMSDK.OnPreparedListener{
	final PEMNativeVideoView view;
	PreparedListenerAdapter(PEMNativeVideoView view){
		this.view=view;
	}
	@Override
	public void onPrepared(PEMSDK mp) {
		// 已准备
		view. mCurrentState = 2;
		 if (view. mOnPreparedListener != null)
			 view. mOnPreparedListener.onPrepared(mp);
		 // 目标状态为播放时开始播放
		 if (view. mTargetState == 3) {
			 view.  start();
		 }
	}

}
