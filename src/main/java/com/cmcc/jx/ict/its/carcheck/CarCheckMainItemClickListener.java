/*
 * Opens the station detail screen for a tapped station row, but only once the main activity holds
 * a non-empty description; until then it shows a wait toast. The extras use the keys that
 * CarCheckStationActivity.onCreate reads back.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.util.ParamsHolder;

import java.util.Map;

class CarCheckMainItemClickListener implements AdapterView.OnItemClickListener {

	final CarCheckMainActivity activity;

	CarCheckMainItemClickListener(CarCheckMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The description is taken as the sign that network data is ready, so both null and an
		// empty string block the tap.
		if ((this.activity.description == null)|| (this.activity.description.toString().equals(""))) {
			Toast.makeText(activity.getApplicationContext(),
					"预约名额有限，正在同步网络数据，请稍等！", Toast.LENGTH_LONG).show();
		} else {
			// position indexes activity.stations, the same list the station adapter shows.
			Map map = (Map) this.activity.stations.get(position);
			Intent detailActivity = new Intent(this.activity,
					CarCheckStationActivity.class);
			ParamsHolder holder = new ParamsHolder();
			holder.setMap(map);
			Bundle bundle = new Bundle();
			// The Map is wrapped in a ParamsHolder so it can go into the Bundle as a Serializable;
			// the detail screen unwraps it with getMap().
			bundle.putSerializable("map", holder);
			bundle.putString("description", this.activity.description);
			bundle.putInt("serviceCharge", this.activity.serviceCharge);
			bundle.putInt("settingDamages", this.activity.settingDamages);
			detailActivity.putExtras(bundle);
			this.activity.startActivity(detailActivity);
		}
	}
}
