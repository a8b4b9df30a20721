/*
 * Feeds MKPoiInfo search results to a list, one row per result showing its name and address.
 * Recycled rows are reused through a PoiViewHolder kept in each row's tag.
 */
package com.cmcc.jx.ict.its.map.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;

/**
 * 搜索结果适配器
 */
public class PoiResultAdapter extends BaseAdapter {

	/**
	 * This is replaced by the constructor's list; every element must be an MKPoiInfo or the cast
	 * in getView fails.
	 */
	private ArrayList items = new ArrayList();
	private LayoutInflater inflater = null;

	public PoiResultAdapter(Context context, ArrayList items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept by reference, so changes to it appear after
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder holder;
		// A new row is inflated and its two text views are looked up once; a recycled row returns
		// its holder through getTag, which skips findViewById.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.listitem_poi_result,
					null);
			holder = new PoiViewHolder(this);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.poiName);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.poiAddress);
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}

		MKPoiInfo poiinfo = (MKPoiInfo) this.items.get(position);
		holder.nameView.setText(poiinfo.name);
		holder.addressView.setText(poiinfo.address);

		return convertView;
	}

}
