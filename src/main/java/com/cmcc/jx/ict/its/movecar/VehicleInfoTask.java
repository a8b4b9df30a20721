/*
 * Runnable that fetches the vehicles registered to the current user. It sends a GET to mcc/get/
 * followed by the user's phone, passing the MoveCarAgreementActivity as the last argument.
 */
package com.cmcc.jx.ict.its.movecar;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.RequestType;

import app.net.HttpUtil;

class VehicleInfoTask implements Runnable {
    @Override
    public void run() {
        String param = "mcc/get/" + ITSApplication.getUserInfo(activity.getApplicationContext()).getPhone();
        HttpUtil.sendGetUrl("http://203.0.113.1:7809/", RequestType.THREAD_MOVECAR_VEHICLE_INFO, param, "", false, 30000,
                activity);
    }
    
    final MoveCarAgreementActivity activity;
    
    VehicleInfoTask(final MoveCarAgreementActivity activity) {
        this.activity = activity;
    }
}
