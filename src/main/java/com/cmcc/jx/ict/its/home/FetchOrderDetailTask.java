/*
 * Background job that requests one order's details by orderId and phone and passes the raw reply
 * string, unparsed, to the detail activity's handler in a what-0 message. resultCode "00" means
 * only that the request returned; parsing and the server's result check happen in
 * OrderDetailHandler.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.HttpUtils;

/**
 * 获取订单详细信息
 */
class FetchOrderDetailTask implements Runnable {

	final ServiceHistoryOrderDetailActivity a;

	private final String orderId;

	FetchOrderDetailTask(ServiceHistoryOrderDetailActivity a, String orderId) {
		this.a = a;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		Message m = new Message();
		Bundle b = new Bundle();
		m.what = 0;
		try {
			UserInfo u = ITSApplication.getUserInfo(a
					.getApplicationContext());
			String reqUrl = "ajax_getOrderDetailById.action";
			String params = "orderId=" + orderId + "&phone=" + u.getPhone();
			String strRet = HttpUtils.request(reqUrl, params, 30000);
			b.putString("resultCode", "00");
			b.putString("strRet", strRet);
		} catch (Exception e) {
			// A request that throws sends "-1" and no strRet.
			e.printStackTrace();
			b.putString("resultCode", "-1");
		}
		m.setData(b);
		a.handler.sendMessage(m);
	}

}
