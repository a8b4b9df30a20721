/*
 * Handles the page results that RoadConstructionLoadTask posts on the UI thread as message 1. It
 * re-parses the raw response to decide whether a next page can exist, and it enables or greys out
 * the prev and next buttons from the current page number. It then redraws the list from
 * activity.items, which the load task filled before sending.
 */
package com.cmcc.jx.ict.its.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoadConstructionHandler extends Handler {
    final RoadConstructionActivity activity;

    RoadConstructionHandler(RoadConstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle mReserveInfo = msg.getData();
        String resultValue = mReserveInfo.getString("");
        String resultCode = mReserveInfo.getString("resultCode");
        String resultMsg = mReserveInfo.getString("resultMsg");
        switch (msg.what) {
            case 1:
                // Only result "0" touches the buttons and the list; any other code, including the
                // task's "-1", shows resultMsg as a toast.
                if ("0".equals(resultCode)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultValue);
                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                        new JSONObject(resultValue);
                        // A short page is taken as the last one. For example, 7 rows grey out and
                        // disable next, while a full 10 rows keep it enabled.
                        if (jsonArray.length() < 10) {
                            activity.nextButton.setClickable(false);                   
                            activity.nextButton.setFocusable(false);
                            activity.nextButton.setTextColor(Color.GRAY);

                        } else {
                            activity.nextButton.setClickable(true);
                            activity.nextButton.setFocusable(true);
                            activity.nextButton.setTextColor(Color.WHITE);
                        }                        
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Pages count from 1, so page 1 greys out prev.
                    if (activity.page < 2) {
                        activity.prevButton.setClickable(false);
                        activity.prevButton.setFocusable(false);
                        activity.prevButton.setTextColor(Color.GRAY);
                    } else {
                        activity.prevButton.setClickable(true);
                        activity.prevButton.setFocusable(true);
                        activity.prevButton.setTextColor(Color.WHITE);
                    }

                    // The rows were already appended to items on the UI thread before this message
                    // was sent.
                    activity.adapter.setItems(activity.items);
                } else {
                    Toast.makeText(activity,
                    		resultMsg, 
                    		Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Runs for every message, success or not, so the progress dialog must already exist.
        activity.progressDialog.dismiss();
    }
}
