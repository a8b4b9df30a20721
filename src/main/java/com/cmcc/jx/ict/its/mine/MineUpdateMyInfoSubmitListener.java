/*
 * Starts the update of the user's info when the submit button of MineUpdateMyInfoActivity is
 * clicked. It shows a progress dialog and encrypts the stored user id with TripleDesUtils under
 * strKey. It then hands the request to HttpUtil.sendGetUrl, tagged
 * RequestType.THREAD_UPDATE_MINEINFO, so the reply is handled outside this class.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.ProgressDialog;
import android.view.View;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.RequestType;
import app.net.HttpUtil;
import com.cmcc.jx.ict.its.util.TripleDesUtils;

import java.net.URLEncoder;

class MineUpdateMyInfoSubmitListener implements View.OnClickListener{
	final MineUpdateMyInfoActivity activity;

	MineUpdateMyInfoSubmitListener(MineUpdateMyInfoActivity mineUpdateMyInfoActivity) {
		activity = mineUpdateMyInfoActivity;
	}

	@Override
	public void onClick(View p1) {
		activity.progressDialog = ProgressDialog.show(activity, "", "正在更新，请稍候...", true, false);
		activity.progressDialog.setCancelable(true);
		
		String strKey = "UPDATE_ENCRYPTION_KEY_PLACEHOLDER";
		String userId = ITSApplication.getUserInfo(activity.getApplicationContext()).getUserId();
		// URLEncoder.encode without a charset argument uses the platform default encoding.
		userId = URLEncoder.encode(TripleDesUtils.encrypt(userId, strKey));
		
		String param = "&userid=" + userId;
		HttpUtil.sendGetUrl(null, RequestType.THREAD_UPDATE_MINEINFO,"ajax_updateUserInfo.action", param, true, 30 * 1000, strKey, activity);
	}
}
