/*
 * Per-row cache of an order row's views, so a recycled row can be refilled without new view
 * lookups. It also keeps the adapter passed in at construction.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches one order row's views.
 */
public class OrderViewHolder {
	public TextView orderNumView;
	public TextView carTypeView;
	public TextView carNumView;
	public TextView stationView;
	public TextView screenView;
	public TextView checkFeeView;
	public TextView serviceFeeView;
	public TextView payStatusView;
	public TextView orderStatusView;
	public TextView orderTimeView;
	public Button payButton;
	final CarCheckOrderAdapter adapter;

	public OrderViewHolder(CarCheckOrderAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
