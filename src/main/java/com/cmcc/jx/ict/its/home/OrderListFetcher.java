/*
 * Fetches one page of the user's orders, five per page, on a background thread. It marks the
 * activity as loading, posts the page index and the user's phone, and turns each returned order
 * into a string map. On the UI thread it then appends them to the activity's orders and sends
 * message code 0 to the handler, which clears the loading flag.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderListFetcher implements Runnable {
	
	final ServiceTicketOrderListActivity orderListActivity;
	
	OrderListFetcher(ServiceTicketOrderListActivity carpoolMatchListActivity) {
		this.orderListActivity = carpoolMatchListActivity;
	}
	
	@Override
	public void run() {
		
		final Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = 0;
		// OrderListHandler clears this flag, and until then OrderListLoadMoreListener skips new
		// page requests.
		orderListActivity.loading = true;
		// Collected here and handed to the list on the UI thread.
		final ArrayList<HashMap<String, String>> fetched = new ArrayList<HashMap<String, String>>();
		
		try {
			
			UserInfo userInfo = ITSApplication.getUserInfo(orderListActivity.getApplicationContext());
			
			String params = "pageIndex=" + orderListActivity.page + "&pageSize=5&phone=" + userInfo.getPhone();
			String json = HttpUtils.post("ajax_getMyOrders.action", params, 30000);
			
			JSONObject jObj = new JSONObject(json);
			String resultCode = jObj.getString("result");
			String resultMsg = jObj.getString("msg");
			
			// Orders are read only on result "0"; any other code leaves fetched empty and just
			// passes the code and message on.
			if (resultCode.equals("0")) {
				
				JSONArray orderArray = jObj.getJSONArray("List");
				JSONObject[] orderJs = new JSONObject[orderArray.length()];
				for (int j = 0; j < orderArray.length(); j++) {
					
					HashMap<String, String> map = new HashMap<String, String>();
					orderJs[j] = orderArray.getJSONObject(j);
					
					map.put("departStation", orderJs[j].getString("departStation"));
					map.put("orderGUID", orderJs[j].getString("orderGUID"));
					map.put("LineName", orderJs[j].getString("LineName"));
					map.put("departureDateTime", orderJs[j].getString("departureDateTime"));
					map.put("terminalStation", orderJs[j].getString("terminalStation"));
					map.put("orderTime", orderJs[j].getString("orderTime"));
					map.put("orderStatus", orderJs[j].getString("orderStatus"));
					map.put("orderId", orderJs[j].getString("orderId"));
					map.put("sumPrice", orderJs[j].getString("sumPrice"));
					fetched.add(map);
					
				}
				
			}
			
			bundle.putString("resultCode", resultCode);
			bundle.putString("resultMsg", resultMsg);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// If parsing fails partway, the maps already collected are still appended.
			bundle.putString("resultCode", "-101");
			
		}
		
		msg.setData(bundle);
		// Appending on the UI thread before sending the message keeps list changes on one thread,
		// and the handler sees the new size when it checks for more.
		orderListActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				orderListActivity.orders.addAll(fetched);
				orderListActivity.handler.sendMessage(msg);
			}
		});
		
	}
}
