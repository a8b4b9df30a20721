/*
 * Holds one home-list row's views and the ServiceItemsAdapter that owns it; the fields are
 * package-visible and are filled by that adapter, not here.
 */
package com.cmcc.jx.ict.its.sale;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首页服务项目行（view_sales_homelist）的控件，存为行视图的 tag
 */
class ServiceItemHolder {
	ImageView picture;
	TextView title, poi, carModel, vipPrice, discount, price, category, store, address, storeEva;
	final ServiceItemsAdapter adapter;

	ServiceItemHolder(ServiceItemsAdapter adapter) {
		this.adapter = adapter;
	}
}
