/*
 * Confirm handler for removing a temporary vehicle. It marks the owning activity's result as
 * RESULT_OK and sends a GET to mcc/ddd/ with the user's phone and the vehicle's plate as path
 * segments.
 */
package com.cmcc.jx.ict.its.movecar;

import android.app.Activity;
import android.content.DialogInterface;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;

import app.net.HttpUtil;

class DeleteTempCarClickListener implements DialogInterface.OnClickListener {
    final VehicleItemClickListener owner;
    private final Vehicle vehicle;
    
    DeleteTempCarClickListener(final VehicleItemClickListener owner, final Vehicle vehicle) {
        this.owner = owner;
        this.vehicle = vehicle;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The result is set before the request is sent, so it stays RESULT_OK whatever the
        // request's outcome.
        this.owner.activity.setResult(Activity.RESULT_OK);
        HttpUtil.sendGetUrl("http://203.0.113.1:7809/", RequestType.THREAD_MOVECAR_POST_MOVECARCUSTOMER_TEMP_DEL, "mcc/ddd/"
                + ITSApplication.getUserInfo(this.owner.activity).getPhone() + "/" + vehicle.getPlateNumber(),
                "", false, 30000, this.owner.activity);
    }
}
