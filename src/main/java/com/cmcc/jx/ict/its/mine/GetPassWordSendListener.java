/*
 * Starts the SMS-code request on click. After checking that a phone number was entered, it starts
 * the activity's count-down timer, shows a progress dialog that can be cancelled, and runs
 * GetPassWordSendRunnable on a low-priority thread; GetPassWordHandler later dismisses the dialog.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            MineGetPassWordActivity, GetPassWordSendRunnable

class GetPassWordSendListener implements android.view.View.OnClickListener {

	final MineGetPassWordActivity activity;

	GetPassWordSendListener(final MineGetPassWordActivity minegetpasswordactivity) {
		super();
		activity = minegetpasswordactivity;
	}

	@Override
	public void onClick(final View v) {
		final Message msg = new Message();
		msg.what = 2;
		if (activity.usernameEdit.getText().length() == 0) {
			Toast.makeText(activity, "\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801", 0)
					.show();
			return;
		}
		// The timer starts before the request is made, so it runs whether or not the send
		// succeeds.
		activity.countDownTimer.start();
		activity.progressDialog = ProgressDialog.show(activity, "",
				"\u6B63\u5728\u83B7\u53D6\u6570\u636E\uFF0C\u8BF7\u7A0D\u5019...", true,
				false);
		activity.progressDialog.setCancelable(true);
		final Thread thread = new Thread(new GetPassWordSendRunnable(this));
		thread.setPriority(2);
		thread.start();
	}
}
