/*
 * Pressing the error dialog's button is treated as playback completion: it forwards to the view's
 * completion listener, if one is set, passing the view's SDK instance.
 */
package dorvaza.pem.sdk;

import android.content.DialogInterface;

class ErrorDialogClickListener2 implements DialogInterface.OnClickListener{

	ErrorDialogClickListener2(VideoErrorListener paramVideoView)
	{
		this.owner = paramVideoView;
	}

	final VideoErrorListener owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 if (this.owner.videoView.mOnCompletionListener != null) {
			 this.owner.videoView.mOnCompletionListener.onCompletion(this.owner.videoView.mPEMSDK);
		 }
	}
}
