/*
 * Caches the title, period and publish-time TextViews of one construction row for getView.
 */
package app.trainticket;

import android.widget.TextView;

class ConstructionViewHolder {
	final ConstructionListAdapter adapter;
	TextView titleView;
	TextView timeView;
	TextView wbTimeView;
	
	ConstructionViewHolder(ConstructionListAdapter adapter) {
		this.adapter = adapter;
	}
}
