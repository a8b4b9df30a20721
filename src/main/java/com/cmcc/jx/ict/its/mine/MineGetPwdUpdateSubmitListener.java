/*
 * Validates the password form of MineGetPwdUpdateActivity on click. If it passes, it opens a
 * progress dialog and starts MineGetPwdUpdateRequestTask on a new thread. The dialog is stored on
 * the activity so that MineGetPwdUpdateHandler can dismiss it when the reply arrives.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

class MineGetPwdUpdateSubmitListener implements View.OnClickListener{
	final MineGetPwdUpdateActivity activity;

	MineGetPwdUpdateSubmitListener(MineGetPwdUpdateActivity fragment) {
		activity = fragment;
	}

	@Override
	public void onClick(View p1) {
		String password = activity.passwordEdit.getText().toString();
		String password2 = activity.password2Edit.getText().toString();
		// Emptiness is checked before equality, so two blank fields get the incomplete-info toast
		// rather than passing as a match.
		if (password.length() == 0 || password2.length() == 0) {
			Toast.makeText(activity, "请填写完整信息", Toast.LENGTH_SHORT).show();
		}else if (!String.valueOf(activity.passwordEdit.getText()).equals(String.valueOf(activity.password2Edit.getText()))) {
			Toast.makeText(activity, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
		} else{
			activity.progressDialog = ProgressDialog.show(activity, "", "正在获取数据，请稍候...", true, false);
			activity.progressDialog.setCancelable(true);
			Thread thread = new Thread(new MineGetPwdUpdateRequestTask(this));
			// Priority 2 is below Thread.NORM_PRIORITY, which is 5.
			thread.setPriority(2);
			thread.start();
		}
	}
}
