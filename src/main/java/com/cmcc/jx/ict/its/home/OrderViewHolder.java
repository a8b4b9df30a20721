/*
 * Holds a recycled order row's five text views, so OrderListAdapter looks them up only once per
 * row.
 */
package com.cmcc.jx.ict.its.home;

import android.widget.TextView;

class OrderViewHolder {
	
	final OrderListAdapter adapter;
	
	OrderViewHolder(OrderListAdapter carpoolMatchAdapter) {
		this.adapter = carpoolMatchAdapter;
	}

	TextView startText;
	TextView destinationText;
	TextView timeText;
	TextView totalPriceText;
	TextView statusText;
	
}
