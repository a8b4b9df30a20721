/*
 * On a player error, sets the view's state to -1, relays the error to the view's own error
 * listener, then shows a dialog with the result code. setCancelable(false) means the user can
 * close it only with its button, which reports completion through ErrorDialogClickListener.
 */
package dorvaza.pem.sdk;

import android.app.AlertDialog;

class ErrorListenerAdapter implements PEMSDK.OnErrorListener{
	final PEMNativeVideoView view;
	ErrorListenerAdapter(PEMNativeVideoView view){
		this.view=view;
	}

	@Override
	public void onError(PEMSDK inmp, int resultCode, Exception e) {
		// 播放出错
		view.mCurrentState = -1;
		// The caller's listener runs before the dialog is built; view.mContext must be an activity
		// context for AlertDialog.show() to succeed.
		if(view.mOnErrorListener != null)
			view.mOnErrorListener.onError(inmp, resultCode, e);

		/* Pop up an error dialog so the user knows that
         * something bad has happened.
         */
        new AlertDialog.Builder(view.mContext)
                .setTitle(android.R.string.VideoView_error_title)
                .setMessage("错误"+resultCode)
                .setPositiveButton(android.R.string.VideoView_error_button,
                        new ErrorDialogClickListener(this))
                .setCancelable(false)
                .show();
	}
	

	
}
