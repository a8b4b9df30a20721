/*
 * Generates a code through the activity and sends it with the phone number to
 * ajax_getRandomNum.action. The code is kept in the MyUserInfo preferences for
 * GetPassWordNextListener to compare against. The outcome is posted to the activity's handler as a
 * what == 2 message.
 */
package com.cmcc.jx.ict.its.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.util.IvhsRequester;

import org.json.JSONObject;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            GetPassWordSendListener

class GetPassWordSendRunnable implements Runnable {

	final GetPassWordSendListener listener;

	GetPassWordSendRunnable(final GetPassWordSendListener getpasswordsendlistener) {
		super();
		listener = getpasswordsendlistener;
	}

	@Override
	public void run() {
		final String phone = listener.activity.usernameEdit.getText().toString();
		final Message msg = new Message();
		final Bundle bundle = new Bundle();
		msg.what = 2;
		try {
			listener.activity.smsCode = listener.activity.generateCode();
			final String urlStr = "ajax_getRandomNum.action";
			final String argStr = "phone=" + phone + "&random="
					+ listener.activity.smsCode;
			final String input = IvhsRequester.requestService(urlStr, argStr,
					30000);
			final JSONObject jsonObject = new JSONObject(input);
			final String result = jsonObject.getString("result");
			final String message = jsonObject.getString("msg");
			// The code is saved once the reply parses with both result and msg present, whatever
			// the result value; a failed request or parse skips the save and leaves any earlier
			// stored code in place.
			final SharedPreferences share = listener.activity.getSharedPreferences(
					"MyUserInfo", 0);
			final SharedPreferences.Editor editor = share.edit();
			editor.putString("smscode", listener.activity.smsCode);
			editor.commit();
			bundle.putString("result", result);
			bundle.putString("message", message);
			msg.setData(bundle);
		} catch (final Exception exception) {
			// No message is stored on failure; GetPassWordHandler shows its own text for any
			// result other than "0".
			bundle.putString("result", "-1");
			msg.setData(bundle);
		}
		listener.activity.handler.sendMessage(msg);
	}
}
