/*
 * Opens HomeIllegalActivity for the tapped vehicle, taken from the list's adapter by position and
 * passed in the "vehicle" extra. The cast requires the adapter's items to be Vehicle objects.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VehicleItemClickListener implements AdapterView.OnItemClickListener {

    final HomeVehicleIllegalActivity activity;

    VehicleItemClickListener(final HomeVehicleIllegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        activity.startActivity(new Intent(activity, HomeIllegalActivity.class).putExtra("vehicle",
                (Vehicle) parent.getAdapter().getItem(position)));
    }
}
