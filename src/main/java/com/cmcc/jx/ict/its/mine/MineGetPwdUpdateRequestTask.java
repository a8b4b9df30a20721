/*
 * Background job that sends a password change to the server. It reads both password fields, posts
 * them with the activity's phone number to ajax_updateLoginPassword.action, and reports the reply
 * to the activity's handler. The handler is the only link back to the UI, and each run messages it
 * exactly once, whether the request succeeds or fails.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.util.IvhsRequester;

import org.json.JSONObject;

import java.net.URLEncoder;

class MineGetPwdUpdateRequestTask implements Runnable {
	final MineGetPwdUpdateSubmitListener sl;
	
	MineGetPwdUpdateRequestTask(MineGetPwdUpdateSubmitListener mineGetPwdUpdateSubmitListener) {
		sl = mineGetPwdUpdateSubmitListener;
	}

	@Override
	public void run() {
		String password = sl.activity.passwordEdit.getText().toString();
		String password2 = sl.activity.password2Edit.getText().toString();
		
		Message msg = new Message();
		Bundle data = new Bundle();
		
		try {
			// Each value is form-encoded as UTF-8, so a space becomes + and & becomes %26. The
			// submit listener has already checked that both fields hold the same text.
			String strParam = "phone=" + URLEncoder.encode(String.valueOf(sl.activity.phone), "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&newpassword=" + URLEncoder.encode(password2, "UTF-8");
			String string = IvhsRequester.requestService("ajax_updateLoginPassword.action",strParam, 30 * 1000);
			JSONObject jsonObject = new JSONObject(string);
			String result = jsonObject.getString("result");
			String message = jsonObject.getString("msg");
			data.putString("result", result);
			data.putString("message", message);
			msg.setData(data);
		} catch (Exception e) {
			data.putString("result", "-1");
			data.putString("message", e.getMessage());
			msg.setData(data);
		}
		sl.activity.handler.sendMessage(msg);
	}
}
