/*
 * Opens the order detail screen for a tapped row, passing that order's orderId.
 */
package com.cmcc.jx.ict.its.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OrderListItemClickListener implements AdapterView.OnItemClickListener {
	
	final ServiceTicketOrderListActivity orderListActivity;
	
	OrderListItemClickListener(ServiceTicketOrderListActivity carpoolMatchListActivity) {
		this.orderListActivity = carpoolMatchListActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The tapped position is reduced by one before indexing orders, so position 1 opens the
		// first order.
		orderListActivity.startActivity(new Intent(orderListActivity, ServiceHistoryOrderDetailActivity.class)
				.putExtra("orderId", (String) orderListActivity.orders.get(position-1).get("orderId")));
		
	}

}
