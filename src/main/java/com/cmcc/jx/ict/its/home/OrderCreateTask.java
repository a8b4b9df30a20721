/*
 * Builds and submits a ticket order off the UI thread, then reports to the order screen's handler
 * with message code 1. It reads the form and the seat data SeatInfoFetcher stored on the activity,
 * hand-assembles an order JSON string and a tickets JSON array, and posts both with the phone. On
 * success it stores the returned ids on the activity for TicketOrderHandler to pass on.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.util.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class OrderCreateTask implements Runnable {
	
	final ServiceTicketOrderActivity ticketOrderActivity;
	private final String phone;
	
	OrderCreateTask(ServiceTicketOrderActivity ticketOrderActivity, String phone) {
		this.ticketOrderActivity = ticketOrderActivity;
		this.phone = phone;
	}
	
	@Override
	public void run() {
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = 1;
		
		try {
			
			// A non-numeric count throws here, which lands in the catch and reports "-101".
			int count = Integer.valueOf(ticketOrderActivity.ticketCountEdit.getText().toString());
			// Name and station texts are URL-encoded as UTF-8 before going into the JSON text, and
			// the ID card and remark fields are sent empty.
			ticketOrderActivity.orderType = "{"
			+ "\"ConnecterName\":\""+ URLEncoder.encode(ticketOrderActivity.nameEdit.getText().toString(), "utf-8") +"\","
			+ "\"ConnecterPhone\":\""+ phone +"\","
			+ "\"ConnecterIDCard\":\""+""+"\","
			+ "\"RegularKey\":\""+ ticketOrderActivity.busNumber +"\","
			+ "\"RegularName\":\""+ URLEncoder.encode(ticketOrderActivity.startStationName, "utf-8") +"-"+ URLEncoder.encode(ticketOrderActivity.terminalStationName, "utf-8") +"\","
			+ "\"StartStationCode\":\""+ ticketOrderActivity.startStationId +"\","
			+ "\"StartStationName\":\""+ URLEncoder.encode(ticketOrderActivity.startStationName, "utf-8") +"\","
			+ "\"EndStationCode\":\""+ ticketOrderActivity.terminalStationId +"\","
			+ "\"EndStationName\":\""+ URLEncoder.encode(ticketOrderActivity.terminalStationName, "utf-8") +"\","
			+ "\"DepartureDate\":\""+ ticketOrderActivity.departDate + " " + ticketOrderActivity.departTime +"\","
			+ "\"orderRemark\":\""+ "" +"\""
			+ "}";
			ticketOrderActivity.ticketTypeCode = "[";
			// Each counted ticket gets an identical entry, with commas between entries and none
			// after the last. A count of 2 gives "[{...},{...}]", and a count of 0 leaves "[]".
			for (int i = 0; i < count; i++) {
				// Every entry writes the service price as a fixed 5, the same 5 per ticket the
				// screen adds to prices.
				ticketOrderActivity.ticketTypeCode += "{" + "\"TicketTypeKey\":\""+ ticketOrderActivity.payMethod +"\","
						+ "\"TicketTypeName\":\""+ URLEncoder.encode(ticketOrderActivity.orderSource, "utf-8") +"\","
						+ "\"SeatTypeKey\":\""+ ticketOrderActivity.payStatus +"\","
						+ "\"SeatTypeName\":\""+ URLEncoder.encode(ticketOrderActivity.orderNumber, "utf-8") +"\","
						+ "\"TicketPrice\":\""+ ticketOrderActivity.price +"\","
						+ "\"ServerPrice\":\""+ 5+"" +"\","
						+ "\"UserName\":\""+ URLEncoder.encode(ticketOrderActivity.nameEdit.getText().toString(), "utf-8") +"\","
						+ "\"UserPhone\":\""+ phone +"\","
						+ "\"UserIDCard\":\""+  "" +"\","
						+ "\"StationRemark\":\""+ "" +"\""
						+ "}"
						+ (i == count - 1 ? "" : ",");
			}
			ticketOrderActivity.ticketTypeCode += "]";
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("order", ticketOrderActivity.orderType));
			params.add(new BasicNameValuePair("tickets", ticketOrderActivity.ticketTypeCode));
			params.add(new BasicNameValuePair("phone", phone));
			String json = HttpUtils.post("ajax_createOrder.action", params, 30000);
			
			JSONObject jObj = new JSONObject(json);
			String resultCode = jObj.getString("result");
			String resultMsg = jObj.getString("msg");
			
			bundle.putString("resultCode", resultCode);
			// refundStatus and remarkText are overwritten only on result "0"; any other code
			// leaves them as they were.
			if (resultCode.equals("0")) {
				ticketOrderActivity.refundStatus = jObj.getString("orderId");
				ticketOrderActivity.remarkText = jObj.getString("orderGUID");
			}
			bundle.putString("resultMsg", resultMsg);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// Any failure, whether network, parse or missing key, is reported as "-101" with no
			// message, which the handler shows as a connection error.
			bundle.putString("resultCode", "-101");
			
		}
		
		msg.setData(bundle);
		ticketOrderActivity.handler.sendMessage(msg);
		
	}
}
