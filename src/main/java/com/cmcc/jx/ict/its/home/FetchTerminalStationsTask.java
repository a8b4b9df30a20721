/*
 * Background job that sends the departure city, the given terminal station name, the date and the
 * phone to the server. It passes the raw reply to the booking activity's handler as a what-1
 * message, while the departure-city reply uses what 0. resultCode is "00" when the request
 * returned and "-1" when it threw.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.HttpUtils;

/**
 * 获取目的地站点及班次
 */
class FetchTerminalStationsTask implements Runnable {

	final ServiceBookTransportTicketActivity a;

	private final String stationName;

	FetchTerminalStationsTask(ServiceBookTransportTicketActivity a,
			String stationName) {
		this.a = a;
		this.stationName = stationName;
	}

	@Override
	public void run() {
		Message m = new Message();
		Bundle b = new Bundle();
		m.what = 1;
		UserInfo u = ITSApplication.getUserInfo(a
				.getApplicationContext());
		String reqUrl = "ajax_getTerminalStationsAndBusLines.action";
		String params = "departCityId=" + a.departCityId
				+ "&terminalStationName=" + stationName + "&departDate="
				+ a.departDate + "&phone=" + u.getPhone();
		try {
			String strRet = HttpUtils.request(reqUrl, params, 30000);
			b.putString("resultCode", "00");
			b.putString("strRet", strRet);
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("resultCode", "-1");
		}
		m.setData(b);
		a.handler.sendMessage(m);
	}

}
