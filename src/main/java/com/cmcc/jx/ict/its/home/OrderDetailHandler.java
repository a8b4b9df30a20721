/*
 * Turns the FetchOrderDetailTask reply into screen text. For what 0 with resultCode "00" it parses
 * strRet and fills the nine order fields when the server result is "0"; any other result shows the
 * server's msg. A request failure and malformed JSON both show the same communication-error toast.
 * It is created without an explicit looper, so messages are handled on the thread that constructed
 * it.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailHandler extends Handler {

	final ServiceHistoryOrderDetailActivity a;

	OrderDetailHandler(ServiceHistoryOrderDetailActivity a) {
		this.a = a;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String resultCode = b.getString("resultCode");
		switch (msg.what) {
		case 0:
			if ("00".equals(resultCode)) {
				try {
					JSONObject o = new JSONObject(b.getString("strRet"));
					if (o.getString("result").equals("0")) {
						a.orderIdView.setText(o.getString("orderId"));
						a.orderStatusView.setText(o.getString("orderStatus"));
						a.priceView.setText(o.getString("sumPrice"));
						a.scheduleTimeView.setText(o.getString("orderTime"));
						a.startView.setText(o.getString("departStation"));
						a.destinationView.setText(o
								.getString("terminalStation"));
						a.timeView.setText(o.getString("departureDateTime"));
						a.ticketSumView.setText(o.getString("ticketsNum"));
						a.ticketTypeView.setText(o.getString("orderTypeName"));
					} else {
						Toast.makeText(a.getApplicationContext(),
								o.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(a.getApplicationContext(), "与服务器通讯发生异常！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(a.getApplicationContext(), "与服务器通讯发生异常！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Placed after the switch, so the loading dialog closes for every message, including what
		// values no case handles.
		a.loadingDialog.dismiss();
	}

}
