/*
 * Caches the four TextViews of one ticket row so recycled rows skip findViewById.
 */
package com.cmcc.jx.ict.its.home;

import android.widget.TextView;

class TicketViewHolder {

	final TicketListAdapter owner;

	TextView timeView;
	TextView startView;
	TextView destinationView;
	TextView priceView;

	TicketViewHolder(TicketListAdapter owner) {
		this.owner = owner;
	}

}
