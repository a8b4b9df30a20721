/*
 * Handles the result of an order page fetch on the UI thread. On success it refreshes the list,
 * and on failure it shows a toast. It then clears the loading flag and closes the loading dialog.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class OrderListHandler extends Handler {
	
	final ServiceTicketOrderListActivity orderListActivity;
	
	OrderListHandler(ServiceTicketOrderListActivity carpoolMatchListActivity) {
		this.orderListActivity = carpoolMatchListActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		String resultCode = msg.getData().getString("resultCode");
		
		switch (msg.what) {
		case 0:
			
			if (resultCode.equals("0")) {
				
				// Fewer orders than pages times five means the last page came back short, so a "no
				// more" toast shows. With page 2 and 8 orders, 8 < 10 shows it.
				if (orderListActivity.orders.size() < orderListActivity.page*5) {
					Toast.makeText(orderListActivity.getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
				}
				
				orderListActivity.orderListView.requestLayout();
				orderListActivity.orderAdapter.notifyDataSetChanged();
			} else if(resultCode.equals("-101")) {
				Toast.makeText(orderListActivity.getApplicationContext(), "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(orderListActivity.getApplicationContext(), msg.getData().getString("resultMsg"), Toast.LENGTH_LONG).show();
			}
			
			orderListActivity.loading = false;
			break;
		}
		orderListActivity.loadingDialog.dismiss();
	}
	
}
