/*
 * Moves password recovery forward once the entered code matches the one GetPassWordSendRunnable
 * saved under smscode in the MyUserInfo preferences. It then opens MineGetPwdUpdateActivity with
 * the phone number and finishes the current screen.
 */
package com.cmcc.jx.ict.its.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            MineGetPassWordActivity, MineGetPwdUpdateActivity

class GetPassWordNextListener implements android.view.View.OnClickListener {

	final MineGetPassWordActivity activity;

	GetPassWordNextListener(final MineGetPassWordActivity minegetpasswordactivity) {
		super();
		activity = minegetpasswordactivity;
	}

	@Override
	public void onClick(final View v) {
		if (activity.usernameEdit.getText().length() == 0) {
			Toast.makeText(activity, "\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801", 0)
					.show();
			return;
		}
		final SharedPreferences user = activity.getSharedPreferences("MyUserInfo", 0);
		final String smscode = user.getString("smscode", "");
		// An empty stored code never matches, so nothing happens before a code has been saved; a
		// wrong code is also ignored, with no toast.
		if (smscode.length() > 0 && activity.codeEdit.getText().toString().equals(smscode)) {
			final String phone = activity.usernameEdit.getText().toString();
			final Intent intent = new Intent();
			intent.putExtra("phone", phone);
			final Intent it = new Intent(activity, MineGetPwdUpdateActivity.class);
			// putExtras copies the helper intent's extras, so the next screen reads the number
			// under the phone key.
			it.putExtras(intent);
			activity.startActivity(it);
			activity.finish();
		}
	}
}
