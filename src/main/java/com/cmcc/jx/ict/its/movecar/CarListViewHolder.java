/*
 * Holds the icon and label views of one car list row, so recycled rows skip findViewById.
 */
package com.cmcc.jx.ict.its.movecar;

import android.widget.ImageView;
import android.widget.TextView;

class CarListViewHolder {
    final CarListAdapter adapter;
    ImageView icon;
    TextView label;
    
    CarListViewHolder(final CarListAdapter adapter) {
        this.adapter = adapter;
    }
}
