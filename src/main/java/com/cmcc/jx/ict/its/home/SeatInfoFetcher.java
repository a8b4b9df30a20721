/*
 * Looks up seat and price data for the chosen bus, stations, date and time on a background thread,
 * then sends message code 0 to the order screen's handler. On result "0" it copies seven returned
 * fields into activity fields whose names differ from the server keys, and puts the same values in
 * the message bundle. OrderCreateTask and TicketCountWatcher later read those activity fields.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.HttpUtils;

import org.json.JSONObject;

class SeatInfoFetcher implements Runnable {

	final ServiceTicketOrderActivity ticketOrderActivity;
	
	SeatInfoFetcher(ServiceTicketOrderActivity ticketOrderActivity) {
		this.ticketOrderActivity = ticketOrderActivity;
	}
	
	@Override
	public void run() {
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = 0;
		try {
			
			UserInfo userInfo = ITSApplication.getUserInfo(ticketOrderActivity.getApplicationContext());

			String params = "busNumber=" + ticketOrderActivity.busNumber + "&startStationId=" + ticketOrderActivity.startStationId
					+ "&terminalStationId=" + ticketOrderActivity.terminalStationId + "&departDate=" +  ticketOrderActivity.departDate + "&departTime=" +  ticketOrderActivity.departTime
					+ "&phone=" + userInfo.getPhone();
			String json = HttpUtils.post("ajax_getSeatInfo.action", params, 30000);

			JSONObject jObj = new JSONObject(json);
			String resultCode = jObj.getString("result");
			String resultMsg = jObj.getString("msg");
			
			// Server key to field: serverPriceName to orderRemark, priceTypeName to orderSource,
			// seatTypeName to orderNumber, priceTypeId to payMethod, seatTypeId to payStatus,
			// seatNum to orderStatus, and coupon to ticketTypeName.
			if (resultCode.equals("0")) {
				
				//票信息
				ticketOrderActivity.orderRemark = jObj.getString("serverPriceName");
				ticketOrderActivity.orderSource = jObj.getString("priceTypeName");
				ticketOrderActivity.orderNumber = jObj.getString("seatTypeName");
				ticketOrderActivity.payMethod = jObj.getString("priceTypeId");
				ticketOrderActivity.payStatus = jObj.getString("seatTypeId");
				ticketOrderActivity.orderStatus = jObj.getString("seatNum");
				ticketOrderActivity.ticketTypeName = jObj.getString("coupon");
				
				bundle.putString("serverPriceName", ticketOrderActivity.orderRemark);
				bundle.putString("priceTypeName", ticketOrderActivity.orderSource);
				bundle.putString("seatTypeName", ticketOrderActivity.orderNumber);
				bundle.putString("priceTypeId", ticketOrderActivity.payMethod);
				bundle.putString("seatTypeId", ticketOrderActivity.payStatus);
				bundle.putString("seatNum", ticketOrderActivity.orderStatus);
				bundle.putString("coupon", ticketOrderActivity.ticketTypeName);
				
			}
			
			bundle.putString("resultCode", resultCode);
			bundle.putString("resultMsg", resultMsg);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// A failure partway through leaves the fields copied so far changed, while the handler
			// treats the whole result as "-101".
			bundle.putString("resultCode", "-101");
			
		}
		
		msg.setData(bundle);
		ticketOrderActivity.handler.sendMessage(msg);
		
	}
}
