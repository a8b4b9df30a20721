/*
 * Background job that asks the server for bus runs matching the activity's departure city,
 * terminal station, date and the user's phone. It refills the activity's ticket list and reports
 * back through the activity's handler with a what-0 message. The bundle's resultCode is the
 * server's own result string, or "-1" when the request or JSON parsing throws.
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
 * 获取班次列表
 */
class FetchBusLinesTask implements Runnable {

	final ServiceTicketListActivity a;

	FetchBusLinesTask(ServiceTicketListActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		Message m = new Message();
		Bundle b = new Bundle();
		m.what = 0;
		UserInfo u = ITSApplication.getUserInfo(a
				.getApplicationContext());
		String params = "departCityId=" + a.departCityId
				+ "&terminalStationId=" + a.terminalStationId
				+ "&departDate=" + a.departDate + "&phone=" + u.getPhone();
		try {
			String reqUrl = "ajax_getBusLines.action";
			String strRet = HttpUtils.request(reqUrl, params, 30000);
			JSONObject o = new JSONObject(strRet);
			String result = o.getString("result");
			// Only result "0" touches the list; any other result leaves the previous rows in place
			// and still reports the server's code and msg.
			if (result.equals("0")) {
				JSONArray list = o.getJSONArray("List");
				a.tickets.clear();
				// Each JSON entry becomes a map of nine string fields. getString throws on any
				// missing field, which stops the loop, leaves the list partly filled, and reports
				// "-1".
				for (int i = 0; i < list.length(); i++) {
					JSONObject c = list.getJSONObject(i);
					HashMap<String, String> m2 = new HashMap<String, String>();
					m2.put("terminalStationName",
							c.getString("terminalStationName"));
					m2.put("price", c.getString("price"));
					m2.put("departDate", c.getString("departDate"));
					m2.put("terminalStationId",
							c.getString("terminalStationId"));
					m2.put("departTime", c.getString("departTime"));
					m2.put("lineName", c.getString("lineName"));
					m2.put("busNumber", c.getString("busNumber"));
					m2.put("startStationName",
							c.getString("startStationName"));
					m2.put("startStationId", c.getString("startStationId"));
					a.tickets.add(m2);
				}
			}
			b.putString("resultCode", result);
			b.putString("resultMsg", o.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("resultCode", "-1");
		}
		m.setData(b);
		a.handler.sendMessage(m);
	}

}
