/*
 * Caches a group header's TextView, which shows the _country value.
 */
package app.trainticket;

import android.widget.TextView;

class GroupViewHolder {
	final AddressTreeAdapter adapter;
	TextView cityView;
	
	GroupViewHolder(AddressTreeAdapter adapter) {
		this.adapter = adapter;
	}
}
