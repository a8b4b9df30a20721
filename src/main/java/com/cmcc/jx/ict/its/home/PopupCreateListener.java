/*
 * Pre-draw hook that builds the departure-city popup the first time the layout is about to draw.
 * At that point the layout has been measured, so the popup can take its measured width. On later
 * passes cityPopup is already set and nothing happens, and returning true never cancels the draw.
 */
package com.cmcc.jx.ict.its.home;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cmcc.jx.ict.its.R;

class PopupCreateListener implements ViewTreeObserver.OnPreDrawListener {

	final ServiceBookTransportTicketActivity a;
	private final LinearLayout layout;

	PopupCreateListener(ServiceBookTransportTicketActivity a,
			LinearLayout layout) {
		this.a = a;
		this.layout = layout;
	}

	@Override
	public boolean onPreDraw() {
		if (a.cityPopup == null) {
			View v = a.getLayoutInflater()
					.inflate(R.layout.view_spinner, null);
			a.cityPopup = new PopupWindow(v,
					layout.getMeasuredWidth(),
					LayoutParams.WRAP_CONTENT, false);
			// A non-null background lets the popup handle touches outside it and dismiss itself.
			a.cityPopup.setBackgroundDrawable(new BitmapDrawable());
			a.cityPopup.setOutsideTouchable(true);
			a.cityPopup.setFocusable(true);
			a.cityListView = (ListView) v.findViewById(R.id.lv);
			a.cityListView
					.setOnItemClickListener(new CityItemClickListener(this));
			// The adapter wraps the activity's stationList object itself, so refills of that list
			// appear once notifyDataSetChanged is called.
			a.cityAdapter = new CityListAdapter(a, a.stationList);
			a.cityListView.setAdapter(a.cityAdapter);
		}
		return true;
	}

}
