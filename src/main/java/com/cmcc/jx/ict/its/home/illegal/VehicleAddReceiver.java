/*
 * Reacts to broadcasts whose "type" extra is "add_vehicle", such as the one PayHandler sends. It
 * disables the add-vehicle layout and reloads vehicles for the id of activity.user.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VehicleAddReceiver extends BroadcastReceiver {

    final HomeVehicleIllegalActivity activity;

    VehicleAddReceiver(final HomeVehicleIllegalActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getStringExtra("type").equals("add_vehicle")) {
            activity.layoutAddVehicle.setEnabled(false);
            activity.loadVehicles(activity.user.getUserId());
        }
    }

}
