/*
 * Holds a station row's three views so CarCheckStationAdapter can reach them on reuse without
 * searching the layout again.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.widget.ImageView;
import android.widget.TextView;

public class StationViewHolder {
	public TextView nameView;
	public TextView addressView;
	public ImageView logoView;
	final CarCheckStationAdapter adapter;
	
	public StationViewHolder(CarCheckStationAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
