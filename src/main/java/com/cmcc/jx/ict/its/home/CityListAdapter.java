/*
 * Feeds city rows to a ListView from a raw list of string maps and shows each entry's
 * "departCityName". setCities swaps the backing list and tells attached views to redraw. getView
 * recycles row views through a CityViewHolder stored in the view tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.cmcc.jx.ict.its.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;
import java.util.HashMap;

class CityListAdapter extends BaseAdapter {

	final ServiceBookTransportTicketActivity a;
	/**
	 * Raw list whose elements are expected to be HashMap<String, String>; getView casts each one
	 * and throws ClassCastException on any other element type.
	 */
	private ArrayList cities;
	private LayoutInflater inflater;

	public CityListAdapter(ServiceBookTransportTicketActivity a,
			ArrayList cities) {
		this.a = a;
		this.cities = cities;
		this.inflater = a.getLayoutInflater();
	}

	final void setCities(ArrayList cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with a city when setCities replaces
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout_ attributes are not
			// applied.
			convertView = inflater.inflate(R.layout.item_city,
					null);
			holder = new CityViewHolder(this);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		HashMap<String, String> m = (HashMap<String, String>) cities
				.get(position);
		holder.nameView.setText(m.get("departCityName"));
		return convertView;
	}
}
