/*
 * Lists route steps for RouteActivity. Each item is a HashMap whose "des" text fills the row and
 * whose "type" picks the leading icon. Row views are recycled through a RouteDetailsViewHolder
 * stored in the tag.
 */
package com.cmcc.jx.ict.its.map.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 路线详情适配
 */
public class RouteDetailsAdapter extends BaseAdapter {

	private ArrayList details = new ArrayList();
	private LayoutInflater inflater = null;

	public RouteDetailsAdapter(Context context, ArrayList details) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference; RouteActivity refills that same list and calls
		// notifyDataSetChanged to refresh the rows.
		this.details = details;
	}

	@Override
	public int getCount() {
		return this.details.size();
	}

	@Override
	public Object getItem(int position) {
		return this.details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteDetailsViewHolder holder;
		// A fresh row is inflated and its views are looked up once; a recycled row reuses the
		// holder from getTag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.listitem_route_details, null);
			holder = new RouteDetailsViewHolder(this);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.descView = (TextView) convertView
					.findViewById(R.id.tv_des);
			convertView.setTag(holder);
		} else {
			holder = (RouteDetailsViewHolder) convertView.getTag();
		}

		HashMap item = (HashMap) this.details.get(position);
		holder.descView.setText((CharSequence) item.get("des"));

		// type must be non-null or equals throws; in RouteActivity it is always "drive", "walk" or
		// "bus".
		String type = (String) item.get("type");
		// "drive" maps to the subway drawable and "walk" to the walk drawable; any other value,
		// including "bus", gets the bus drawable.
		if (type.equals("drive"))
			holder.iconView
					.setImageResource(R.drawable.direction_result_subway);
		else if (type.equals("walk"))
			holder.iconView.setImageResource(R.drawable.direction_result_walk);
		else
			holder.iconView.setImageResource(R.drawable.direction_result_bus);
		return convertView;
	}

}
