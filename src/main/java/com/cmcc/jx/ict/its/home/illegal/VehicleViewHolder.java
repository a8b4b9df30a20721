/*
 * Caches the four text views of one vehicle row, so VehicleIllegalAdapter finds them only when a
 * row is inflated.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.widget.TextView;

class VehicleViewHolder {
    TextView titleView;

    TextView detailView;

    TextView scoreView;

    TextView moneyView;

    final VehicleIllegalAdapter adapter;

    VehicleViewHolder(final VehicleIllegalAdapter adapter) {
        this.adapter = adapter;
    }
}
