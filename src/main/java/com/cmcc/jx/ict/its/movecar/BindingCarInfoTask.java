/*
 * Runnable that asks the batch endpoint for the cars bound to a user. It wraps the user id and
 * this device's id in a content map, tags the body with msgType getBindingCarinfo, and posts it.
 * The MoveCarAgreementActivity serves both as the context for the device id and as the request's
 * last argument.
 */
package com.cmcc.jx.ict.its.movecar;

import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.util.DeviceUtils;

import app.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

class BindingCarInfoTask implements Runnable {

    private final String userId;

    @Override
    public void run() {
        Map<String, String> vehicleInfoMap = new HashMap<String, String>();
        vehicleInfoMap.put("userid", userId);
        vehicleInfoMap.put("imei", DeviceUtils.getDeviceId2(activity));
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("content", vehicleInfoMap);
        bodyMap.put("msgType", "getBindingCarinfo");
        HttpUtil.sendPostBatch(RequestType.THREAD_VEHICLE_INFO, bodyMap, 90000, activity);
    }

    final MoveCarAgreementActivity activity;

    BindingCarInfoTask(final MoveCarAgreementActivity activity, final String userId) {
        this.activity = activity;
        this.userId = userId;
    }
}
