/*
 * Caches one office row's TextViews so binding skips searching the view again.
 */
package app.trainticket;

import android.widget.TextView;

class ChildViewHolder {
	final AddressTreeAdapter adapter;
	TextView addressView;
	TextView nameView;
	TextView phoneView;
	
	ChildViewHolder(AddressTreeAdapter adapter) {
		this.adapter = adapter;
	}
}
