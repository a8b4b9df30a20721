/*
 * Caches the icon and description views of one route-step row, so RouteDetailsAdapter can refill a
 * recycled row without looking them up again.
 */
package com.cmcc.jx.ict.its.map.route;

import android.widget.ImageView;
import android.widget.TextView;

class RouteDetailsViewHolder {

	final RouteDetailsAdapter adapter;

	ImageView iconView;
	TextView descView;

	RouteDetailsViewHolder(RouteDetailsAdapter adapter) {
		this.adapter = adapter;
	}

}
