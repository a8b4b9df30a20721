/*
 * Handles playback errors by setting the view's state to -1, then either passing the error to the
 * view's error listener or, when none is set, showing a non-cancelable dialog whose button is
 * handled by ErrorDialogClickListener2.
 */
package dorvaza.pem.sdk;

import android.app.AlertDialog;

class VideoErrorListener implements PEMSDK.OnErrorListener
{
	VideoErrorListener(PEMVideoView paramVideoView)
	{
		this.videoView = paramVideoView;
	}

	final PEMVideoView videoView;
    @Override
	public void onError(PEMSDK pemsdk, int what, Exception e)
	{
		this.videoView.mCurrentState = -1;
		if (this.videoView.mOnErrorListener != null) {
			this.videoView.mOnErrorListener.onError(pemsdk, what, e);
			return;
		}
		new AlertDialog.Builder(this.videoView.mContext).setTitle(android.R.string.VideoView_error_title).setMessage("" + "错误" + what).setPositiveButton(android.R.string.VideoView_error_button, new ErrorDialogClickListener2(this)).setCancelable(false).show();
	}
}
