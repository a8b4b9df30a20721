/*
 * Handles two kinds of result on the UI thread. Message 0 means stationList is ready for the
 * departure-city list. Message 1 carries a destination query, with the code in "resultCode" and
 * the raw JSON in "strRet". For every message it finally dismisses startLoadingDialog, so that
 * dialog must exist.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ServiceBookTransportTicketHandler extends Handler {
    final ServiceBookTransportTicketActivity activity;

    ServiceBookTransportTicketHandler(ServiceBookTransportTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once for both cases; a message without it would fail at the equals calls below.
        String resultCode = msg.getData().getString("resultCode");
        switch (msg.what) {
            case 0:
                // In case 0, "0" is success, "-1" marks a communication failure, and any other
                // code shows the sender's resultMsg.
                if (resultCode.equals("0")) {
                    // The first station becomes the default departure city; an empty list leaves
                    // the previous choice in place.
                    if (activity.stationList.size() > 0) {
                        activity.startCityView.setText(activity.stationList.get(0).get("departCityName"));
                        activity.departCityId = activity.stationList.get(0).get("departCityId");
                    }

                    activity.cityListView.requestLayout();
                    activity.cityAdapter.setCities(activity.stationList);
                } else if (resultCode.equals("-1")) {
                    Toast.makeText(activity.getApplicationContext(), "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity.getApplicationContext(), msg.getData().getString("resultMsg"), Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                // Case 1 checks two levels: the bundle code must be "00", and then the JSON
                // "result" must be "0"; failing either level shows a toast.
                if (resultCode.equals("00")) {
                    String resultValue = msg.getData().getString("strRet");
                    try {
                        JSONObject jb = new JSONObject(resultValue);
                        resultCode = jb.getString("result");
                        if (resultCode.equals("0")) {
                            String resultType = jb.getString("result_type");
                            JSONArray ja = jb.getJSONArray("List");
                            // Only result_type "0" is handled; any other type leaves the
                            // destinations and the dialog unchanged.
                            if (resultType.equals("0")) {
                                // The list is rebuilt from scratch, with each destination stored
                                // under the same departCityId and departCityName keys that the
                                // city adapter reads.
                                activity.destinationList.clear();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jr = ja.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("departCityId", jr.getString("terminalStationId"));
                                    map.put("departCityName", jr.getString("terminalStationName"));
                                    activity.destinationList.add(map);
                                }
                                activity.destinationListView.requestLayout();
                                activity.destinationAdapter.setCities(activity.destinationList);
                                // The dialog is shown only if it has already been created.
                                if(activity.destinationDialog != null) {
                                    activity.destinationDialog.show();
                                }
                            }
                        } else {
                            Toast.makeText(activity.getApplicationContext(), jb.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity.getApplicationContext(), "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
                }
                break;
        }
        activity.startLoadingDialog.dismiss();
    }
}
