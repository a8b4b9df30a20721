/*
 * Caches the seven views of one store row. StoresListAdapter creates one per inflated row and
 * keeps it as the row's tag.
 */
package com.cmcc.jx.ict.its.sale;

import android.widget.ImageView;
import android.widget.TextView;

public final class StoreViewHolder {
	public TextView title;
	public TextView storeType;
	public TextView distance;
	public ImageView picture;
	public TextView address;
	public TextView detail;
	public TextView navi;
	final StoresListAdapter adapter;

	public StoreViewHolder(StoresListAdapter adapter) {
		this.adapter = adapter;
	}
}
