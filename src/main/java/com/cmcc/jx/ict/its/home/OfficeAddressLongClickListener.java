/*
 * On a long press, shows one of three delete-vehicle buttons on the home fragment. The index given
 * to the constructor picks the button, and the button appears only if the vehicle list reaches
 * that position.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class OfficeAddressLongClickListener
implements View.OnLongClickListener {
    final HomeFragment activity;
    /**
     * Only 0, 1 and 2 do anything; any other index falls through the switch.
     */
    private int index = 0;
	
    
    public OfficeAddressLongClickListener(HomeFragment activity, int i) {
        this.activity = activity;
        index = i;
    }

    @Override
    public boolean onLongClick(View v) {
        // No "vehicle" extra (signed out at start): no vehicle to unbind.
        if (activity.vehicles == null) {
            return true;
        }
        // For example, index 1 with a single vehicle gives size 1, which is not greater than 1, so
        // the second button stays hidden.
        switch (index) {
            case 0:
                if (activity.vehicles.size() > 0) {
                    activity.deleteVehicleOneButton.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (activity.vehicles.size() > 1) {
                    activity.deleteVehicleTwoButton.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (activity.vehicles.size() > 2) {
                    activity.deleteVehicleThreeButton.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning true tells Android the long click was consumed.
        return true;
    }
}
