/*
 * Binds each station map in activity.stations to a row with a name, an address and a logo. Rows
 * are inflated once and their views kept in a StationViewHolder tag. The logo falls back to the
 * default icon when stationPic is null or empty; otherwise the adapter's single ImageLoader is
 * asked to load it.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车检站点检索列表
 * 
 */
public class CarCheckStationAdapter extends BaseAdapter {
	private Context context;
	final CarCheckMainActivity activity;

	public ImageLoader imageLoader;

	public CarCheckStationAdapter(CarCheckMainActivity acativity, Context context,
			ArrayList list) {
		super();

		this.activity = acativity;

		this.context = context;
		// The field is always null in a new instance, so each adapter builds one loader here and
		// reuses it for every row.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(acativity,
					R.drawable.icon_carcheck_defualt);
		}
	}

	/**
	 * Reads activity.stations directly, so the rows always follow whatever list the activity
	 * holds when the view asks.
	 */
	@Override
	public int getCount() {
		return activity.stations.size();
	}

	@Override
	public Object getItem(int position) {
		// Elements must be HashMaps, since getView casts them.
		return activity.stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StationViewHolder holder;
		// Only new rows inflate and look up views; recycled rows take the holder from their tag.
		if (convertView == null) {
			holder = new StationViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_carcheck_checkstation,
					null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_station_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_station_address);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.iv_station_logo);
			convertView.setTag(holder);
		} else {
			holder = (StationViewHolder) convertView.getTag();
		}

		holder.nameView.setText((CharSequence) ((HashMap) getItem(position))
				.get("stationName"));
		holder.addressView.setText((CharSequence) ((HashMap) getItem(position))
				.get("stationAddress"));

		String tt = (String) ((HashMap) getItem(position)).get("stationPic");
		System.out.println(tt);
		// Setting the default icon explicitly matters for recycled rows, which would otherwise
		// keep the previous station's logo.
		if (tt == null || tt.isEmpty()) {

			holder.logoView.setImageResource(R.drawable.icon_carcheck_defualt);
		} else {
			imageLoader.displayImage(tt, holder.logoView,
					R.drawable.icon_carcheck_defualt);
		}

		return convertView;
	}

}
