/*
 * Starts route guidance to the store. The POI coordinates become a Location, which is put into the
 * app's shared state as the end point, and then the route map screen opens; without usable
 * coordinates a toast is shown instead.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.map.route.MapRouteActivity;

import app.route.Location;

class RouteClickListener implements View.OnClickListener {
	final SaleServiceDetailActivity activity;

	RouteClickListener(SaleServiceDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String[] poiArr = ("" + this.activity.storeData.get("POI")).split(",");
		// A missing POI entry turns into the text "null", which splits into one part and so
		// reaches the toast branch.
		if (poiArr.length == 2) {
			Location tp = new Location();
			tp.setTitle("" + this.activity.storeData.get("ADDRESS"));

			// POI is "longitude,latitude", as the lists read it; Double.valueOf throws if either
			// part is not numeric.
			tp.setLongitude(Double.valueOf(poiArr[0]).doubleValue());
			tp.setLatitude(Double.valueOf(poiArr[1]).doubleValue());

			ITSApplication.getSharedState(this.activity.getApplicationContext())
			.setEnd(tp);

			System.out.println(tp.getLongitude());

			this.activity.startActivity(new Intent(this.activity,
					MapRouteActivity.class));
		} else {
			Toast.makeText(this.activity.getApplicationContext(),
					"没有定位信息，不能为您导航", Toast.LENGTH_LONG).show();
		}
	}
}
