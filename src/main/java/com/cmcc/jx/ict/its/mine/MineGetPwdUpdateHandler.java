/*
 * Receives the outcome posted by MineGetPwdUpdateRequestTask and updates MineGetPwdUpdateActivity
 * on the handler's thread. It reads the "result" and "message" strings from the message bundle and
 * shows the message as a toast. On success it also moves on to the account screen.
 */
package com.cmcc.jx.ict.its.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MineGetPwdUpdateHandler extends Handler{
	final MineGetPwdUpdateActivity activity;

	MineGetPwdUpdateHandler(MineGetPwdUpdateActivity mineGetPwdUpdateActivity) {
		activity = mineGetPwdUpdateActivity;
	}

	@Override
	public void handleMessage(Message msg){
		Bundle data = msg.getData();
		String errCode = data.getString("result");
		String message = data.getString("message");
		
		// Only "0" counts as success; the task's failure code "-1" or any other value just shows
		// the toast and stays on the screen.
		if(errCode != null && errCode.equals("0")){
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			activity.finish();
			activity.startActivity(new Intent(activity, MineAccountActivity.class));
		}else{
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		
		// The dialog is dismissed on both paths, closing the one the submit listener opened.
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
	}
}
