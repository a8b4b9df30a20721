/*
 * Sets the view's state to 2 once the SDK is prepared, notifies the view's listener, and starts
 * playback right away if target state 3 was requested earlier.
 */
package dorvaza.pem.sdk;

class VideoPreparedListener implements PEMSDK.OnPreparedListener
{
	VideoPreparedListener(PEMVideoView paramVideoView)
	{
		this.videoView = paramVideoView;
	}

	final PEMVideoView videoView;
	
	@Override
	public void onPrepared(PEMSDK pemsdk)
	{
		this.videoView.mCurrentState = 2;
		if (this.videoView.mOnPreparedListener != null) {
			this.videoView.mOnPreparedListener.onPrepared(pemsdk);
		}
		if (this.videoView.mTargetState == 3) {
			this.videoView.start();
		}
	}
}
