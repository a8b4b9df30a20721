/*
 * Runs the update query off the main thread and reports back as message 0, whose is_update entry
 * is the server result, or "-2" on any failure.
 */
package com.cmcc.jx.ict.its.desktop;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.HttpHelper;
import com.cmcc.jx.ict.its.util.MiscUtils;

import org.json.JSONObject;

class UpdateInfoFetcher implements Runnable {
	final UpdateChecker checker;

	UpdateInfoFetcher(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		Message msg = new Message();
		msg.what = 0;
		try {
			// The signed-in user's id, as the provider keeps it; "" when signed out.
			UserInfo user = ITSApplication.getUserInfo(this.checker.mainActivity
					.getApplicationContext());
			String userId = user == null || user.getUserId() == null ? "" : user.getUserId();
			String url = "ajax_getUpdateInfo.action";
			// When signed out the query reads user_id= followed directly by &version= and the
			// installed version name.
			String urlParam = "user_id=" + userId + "&version="
					+ MiscUtils.getVersionName(this.checker.mainActivity
							.getApplicationContext());
			String ret = HttpHelper.request(
					null, url, urlParam, 30000);
			JSONObject jsonRet = new JSONObject(ret);
			String isUpdate = jsonRet.getString("result");
			// The fields are written to the checker before the message is sent, so the handler
			// sees them. A missing url, desc or is_force throws, which turns the result into "-2".
			if (isUpdate.equals("0")) {
				this.checker.updateUrl = jsonRet.getString("url");
				this.checker.updateDesc = jsonRet.getString("desc");
				String updateForce = jsonRet.getString("is_force");
				// "3200" marks a mandatory update
				if (updateForce.equals("3200")) {
					this.checker.forceUpdate = true;
				}
			}
			data.putString("is_update", isUpdate);
		} catch (Exception e) {
			e.printStackTrace();
			data.putString("is_update", "-2");
		}
		msg.setData(data);
		this.checker.updateHandler.sendMessage(msg);
	}
}
