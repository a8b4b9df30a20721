/*
 * Caches the six text views of one order row, with a link back to the adapter that built it.
 */
package com.cmcc.jx.ict.its.sale;

import android.widget.TextView;

public class OrderViewHolder {
   
	public TextView store;
	public TextView carModel;
	public TextView serviceItem;
	public TextView price;
	public TextView orderNum;
	public TextView orderTime;
	public OrderViewHolder(OrderListAdapter adapter) {
		this.adapter=adapter;
	}
	final OrderListAdapter adapter;

	
}
