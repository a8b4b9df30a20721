/*
 * Holds one service-list row's views and its ServiceListAdapter; it has the same shape as
 * ServiceItemHolder, but its fields carry a View suffix.
 */
package com.cmcc.jx.ict.its.sale;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 服务列表行（view_sales_homelist）的控件，存为行视图的 tag
 */
class ViewHolder {
	ImageView picture;
	TextView titleView, poiView, carModelView, vipPriceView, discountView, priceView, categoryView, storeView,
			addressView, evaView;
	final ServiceListAdapter adapter;

	ViewHolder(ServiceListAdapter adapter) {
		this.adapter = adapter;
	}
}
