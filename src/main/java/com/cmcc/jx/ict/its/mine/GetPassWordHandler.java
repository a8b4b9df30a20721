/*
 * Shows the outcome of the SMS-code request. Only messages with what == 2, which is what
 * GetPassWordSendRunnable sends, are handled. Result "0" toasts the server's message, anything
 * else toasts a fixed text, and then the activity's progress dialog is dismissed.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            MineGetPassWordActivity

class GetPassWordHandler extends Handler {

	final MineGetPassWordActivity activity;

	GetPassWordHandler(final MineGetPassWordActivity minegetpasswordactivity) {
		super();
		activity = minegetpasswordactivity;
	}

	@Override
	public void handleMessage(final Message msg) {
		final Bundle bundle = msg.getData();
		final String result = bundle.getString("result");
		final String message = bundle.getString("message");
		// Messages with any other what value are ignored, so they leave the dialog showing.
		switch (msg.what) {
		case 2: // '\002'
			if (result != null && result.equals("0")) {
				Toast.makeText(activity, message, 0).show();
			} else {
				String text = "\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u83B7\u53D6\u9A8C\u8BC1\u7801\uFF01";
				Toast.makeText(activity, text, 0).show();
			}
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			break;
		}
	}
}
