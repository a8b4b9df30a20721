/*
 * Applies the bus-line fetch result for what 0. Result "0" redraws the ticket list from the
 * already refilled data, "-1" shows a generic communication error, and any other code shows the
 * server's message. The loading dialog closes after every message.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class TicketListHandler extends Handler {

	final ServiceTicketListActivity a;

	TicketListHandler(ServiceTicketListActivity a) {
		this.a = a;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String resultCode = b.getString("resultCode");
		switch (msg.what) {
		case 0:
			if ("0".equals(resultCode)) {
				a.ticketListView.requestLayout();
				a.ticketAdapter.notifyDataSetChanged();
			} else {
				if (resultCode.equals("-1")) {
					Toast.makeText(a.getApplicationContext(), "与服务器通讯发生异常！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(a.getApplicationContext(),
							b.getString("resultMsg"), Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
		a.loadingDialog.dismiss();
	}

}
