/*
 * Fetches the payment links for an order on a background thread, posting its order GUID, the
 * channel p and the user's phone. On result "0" it stores both links on the pay activity. It then
 * sends message code 0 with the result code and message to PayHandler, which enables the pay
 * buttons only on success.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.HttpUtils;

import org.json.JSONObject;

class PayUrlFetcher implements Runnable {

	final ServiceTicketOrderToPayActivity payActivity;
	
	PayUrlFetcher(ServiceTicketOrderToPayActivity payActivity) {
		this.payActivity = payActivity;
	}
	
	@Override
	public void run() {
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = 0;
		
		try {
			
			UserInfo userInfo = ITSApplication.getUserInfo(payActivity.getApplicationContext());
			
			String params = "orderGUID="
					+ payActivity.orderGuid + "&channel=p&phone="+userInfo.getPhone();
			String json = HttpUtils.post("ajax_getPayUrl.action", params, 30000);
			JSONObject jObj = new JSONObject(json);
			String resultCode = jObj.getString("result");
			String resultMsg = jObj.getString("msg");
			
			if (resultCode.equals("0")) {
				
				payActivity.alipayUrl = jObj.getString("orderUrl");
				payActivity.mobilePayUrl = jObj.getString("mobileOrderUrl");
				
			}
			
			bundle.putString("resultCode", resultCode);
			bundle.putString("resultMsg", resultMsg);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// Any exception, including a missing link key on success, is reported as "-101".
			bundle.putString("resultCode", "-101");
			
		}
		
		msg.setData(bundle);
		payActivity.handler.sendMessage(msg);
		
	}
}
