/*
 * Background job that fetches the departure cities for the current user's phone. When the result
 * is "0" it replaces the booking activity's stationList with id/name maps. It then posts a what-0
 * message carrying resultCode and resultMsg to the activity's handler. Any exception, including a
 * missing field, sends resultCode "-1" instead.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取出发城市列表
 */
class FetchDepartCitiesTask implements Runnable {

	final ServiceBookTransportTicketActivity a;

	FetchDepartCitiesTask(ServiceBookTransportTicketActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		Message m = new Message();
		Bundle b = new Bundle();
		m.what = 0;
		try {
			UserInfo u = ITSApplication.getUserInfo(a.getApplicationContext());
			String reqUrl = "ajax_getDepartCity.action";
			String params = "phone=" + u.getPhone();
			String strRet = HttpUtils.request(reqUrl, params, 30000);
			JSONObject o = new JSONObject(strRet);
			// "List", "result" and "msg" are all read before the result is checked, so a reply
			// lacking any of them reports "-1" even when its result would be nonzero.
			JSONArray list = o.getJSONArray("List");
			String result = o.getString("result");
			String msg = o.getString("msg");
			if (result.equals("0")) {
				a.stationList.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject c = list.getJSONObject(i);
					HashMap<String, String> m2 = new HashMap<String, String>();
					m2.put("departCityId", c.getString("departCityId"));
					m2.put("departCityName", c.getString("departCityName"));
					a.stationList.add(m2);
				}
			}
			b.putString("resultCode", result);
			b.putString("resultMsg", msg);
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("resultCode", "-1");
		}
		m.setData(b);
		a.handler.sendMessage(m);
	}

}
