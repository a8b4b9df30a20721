/*
 * Adapts the order list screen's orders, each a string map, to item_order rows showing start,
 * destination, time, total price and status. Rows are recycled through a view holder kept in each
 * row's tag.
 */
package com.cmcc.jx.ict.its.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.HashMap;

class OrderListAdapter extends BaseAdapter {

	final ServiceTicketOrderListActivity orderListActivity;
	private LayoutInflater inflater;
	
	public OrderListAdapter(ServiceTicketOrderListActivity orderListActivity) {
		this.orderListActivity = orderListActivity;
		inflater = orderListActivity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		
		// The adapter reads the activity's list live, so it must be notified after orders changes
		// on the UI thread.
		return orderListActivity.orders.size();
		
	}

	@Override
	public Object getItem(int position) {
		
		return orderListActivity.orders.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id; no order has a stable id of its own.
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		OrderViewHolder holder;
		// A new row is inflated and its text views are looked up once; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_order, null);
			holder = new OrderViewHolder(this);
			
			holder.startText = (TextView) convertView
					.findViewById(R.id.tv_start);
			
			holder.destinationText = (TextView) convertView.findViewById(R.id.tv_destination);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_total_price);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
			
		} else {
			
			holder = (OrderViewHolder) convertView.getTag();
			
		}
		
		// The keys read here match those OrderListFetcher puts in each map.
		HashMap<String, String> map = orderListActivity.orders.get(position);
		
		holder.startText.setText(map.get("departStation"));
		holder.destinationText.setText(map.get("terminalStation"));
		holder.timeText.setText(map.get("departureDateTime"));
		holder.totalPriceText.setText(map.get("sumPrice"));
		holder.statusText.setText(map.get("orderStatus"));
		
		return convertView;
		
	}

}
