/*
 * Handles a tap in the POI result list. The tapped entry becomes the start, waypoint or end of the
 * shared RoutePlan, chosen by activity.searchType. The activity then moves on along the chain
 * start, waypoint, end, route screen. The result dialog is closed afterwards.
 */
package com.cmcc.jx.ict.its.map.route;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.cmcc.jx.ict.its.ITSApplication;
import app.route.Location;

class PoiItemClickListener implements AdapterView.OnItemClickListener {

	final MapRouteActivity activity;

	PoiItemClickListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries of poiList are cast to MKPoiInfo, so the list must hold only that type.
		MKPoiInfo poiInfo = (MKPoiInfo) this.activity.poiList
				.get(position);
		final Location point = new Location();
		// The map SDK stores degrees times one million as ints, and dividing by 1E6 gives decimal
		// degrees: 12345678 becomes 12.345678.
		point.setLongitude(poiInfo.pt.getLongitudeE6() / 1E6);
		point.setLatitude(poiInfo.pt.getLatitudeE6() / 1E6);
		// The address, not the displayed name, becomes the title that RouteActivity later passes
		// to navigation as the point's label.
		point.setTitle(poiInfo.address);

		// A searchType other than 1, 2 or 3 stores nothing and only closes the dialog.
		switch (activity.searchType) {
		case 1:
			this.activity.startEdit.setText(poiInfo.name);
			// Blue text marks a field as holding a picked point; the text watchers turn it back
			// and clear the point once it is edited.
			this.activity.startEdit.setTextColor(Color.BLUE);
			ITSApplication.getSharedState(this.activity.getApplicationContext())
					.setStart(point);

			this.activity.searchAccess();
			break;
		case 2:
			this.activity.accessEdit.setText(poiInfo.name);
			this.activity.accessEdit.setTextColor(Color.BLUE);
			ITSApplication.getSharedState(this.activity.getApplicationContext())
					.setWaypoint(point);

			this.activity.searchEnd();
			break;
		case 3:
			this.activity.endEdit.setText(poiInfo.name);
			this.activity.endEdit.setTextColor(Color.BLUE);
			ITSApplication.getSharedState(this.activity.getApplicationContext())
					.setEnd(point);

			this.activity.startRouteActivity();
			break;
		}
		// 关闭对话框
		if (this.activity.poiDialog.isShowing()) {
			this.activity.poiDialog.dismiss();
		}
	}
}
