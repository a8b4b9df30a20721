/*
 * Reads the change-password outcome from the result and message keys that ChangePwdRunnable puts
 * in the bundle. Result "0" toasts the message and closes the activity; any other value, including
 * the runnable's "-1" on exception, only toasts. The progress dialog is dismissed in both cases.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            MineChangePwdActivity

class ChangePwdHandler extends Handler {

	final MineChangePwdActivity activity;

	ChangePwdHandler(final MineChangePwdActivity minechangepwdactivity) {
		super();
		activity = minechangepwdactivity;
	}

	@Override
	public void handleMessage(final Message msg) {
		final Bundle bundle = msg.getData();
		final String result = bundle.getString("result");
		final String message = bundle.getString("message");
		if (result != null && result.equals("0")) {
			Toast.makeText(activity, message, 0).show();
			activity.finish();
		} else {
			Toast.makeText(activity, message, 0).show();
		}
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}
}
