/*
 * Lists the bus runs held in the activity's tickets field. It reads the activity's list on every
 * call, so refills appear after notifyDataSetChanged without a setter. Rows are recycled through a
 * TicketViewHolder kept in the view tag. Each row shows the departure time, the two halves of
 * lineName, and the price after a yuan sign.
 */
package com.cmcc.jx.ict.its.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.HashMap;

class TicketListAdapter extends BaseAdapter {

	final ServiceTicketListActivity a;
	private LayoutInflater inflater;

	public TicketListAdapter(ServiceTicketListActivity a) {
		this.a = a;
		this.inflater = a.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return a.tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return a.tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ticket,
					null);
			holder = new TicketViewHolder(this);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.startView = (TextView) convertView
					.findViewById(R.id.tv_start);
			holder.destinationView = (TextView) convertView
					.findViewById(R.id.tv_destination);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (TicketViewHolder) convertView.getTag();
		}
		HashMap<String, String> m = (HashMap<String, String>) a.tickets
				.get(position);
		holder.timeView.setText(m.get("departTime"));
		// lineName must contain "-". "A-B" shows A and B, a name with no hyphen makes lines[1]
		// throw ArrayIndexOutOfBoundsException, and in "A-B-C" everything after B is dropped.
		String[] lines = m.get("lineName").split("-");
		holder.startView.setText(lines[0]);
		holder.destinationView.setText(lines[1]);
		holder.priceView.setText("￥" + m.get("price"));
		return convertView;
	}
}
