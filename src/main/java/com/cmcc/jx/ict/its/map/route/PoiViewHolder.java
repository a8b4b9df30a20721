/*
 * Caches the name and address views of one POI result row, so PoiResultAdapter can refill a
 * recycled row without searching its views again.
 */
package com.cmcc.jx.ict.its.map.route;

import android.widget.TextView;

class PoiViewHolder {
	final PoiResultAdapter adapter;

	TextView nameView;
	TextView addressView;

	PoiViewHolder(PoiResultAdapter adapter) {
		this.adapter = adapter;
	}
}
