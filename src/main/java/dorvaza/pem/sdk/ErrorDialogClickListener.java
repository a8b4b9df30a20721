/*
 * Handles the button of the error dialog built by ErrorListenerAdapter: it reaches the view
 * through that adapter and, if the view has a completion listener, reports completion with the
 * view's current player.
 */
package dorvaza.pem.sdk;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener{
	final ErrorListenerAdapter errorListener;
	ErrorDialogClickListener(ErrorListenerAdapter ee){
		errorListener=ee;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		/* Inform the listener that the video is over. */
        if (errorListener.view.mOnCompletionListener != null) {
            errorListener.view.mOnCompletionListener.onCompletion(errorListener.view.mPEMSDK);
        }
	}

}
