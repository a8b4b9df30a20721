/*
 * Caches a city row's name TextView so a recycled row needs no second lookup.
 */
package com.cmcc.jx.ict.its.home;

import android.widget.TextView;

class CityViewHolder {

	final CityListAdapter owner;

	TextView nameView;

	CityViewHolder(CityListAdapter owner) {
		this.owner = owner;
	}

}
