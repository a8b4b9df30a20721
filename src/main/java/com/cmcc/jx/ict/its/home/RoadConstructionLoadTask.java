/*
 * Fetches one page of road-construction notices on a background thread. Each "List" entry becomes
 * a map holding its title and its start, end and update times. Back on the UI thread, the rows are
 * added to the activity's items and the message is passed to its handler, but only if the page is
 * still the current one. The handler reads the raw response, result code and message from the
 * bundle.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cmcc.jx.ict.its.util.SslkRequester;

class RoadConstructionLoadTask implements Runnable {
    final RoadConstructionActivity activity;
    /**
     * Fixed when the task is created and compared later with activity.page, which may change while
     * the request is running.
     */
    private final int pageNum;

    RoadConstructionLoadTask(RoadConstructionActivity activity, int pageNum) {
        this.activity = activity;
        this.pageNum = pageNum;
    }

    @Override
    public void run() {
        final Message msg = new Message();
        Bundle data = new Bundle();
        msg.what = 1;
        // Collected here and handed to the list on the UI thread.
        final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            String vs = SslkRequester.requestService(
                    "getData",
                    "method=ROADMSG&pagenum=" + pageNum,
                    30000);
            // "List", "result" and "msg" must all be present; a missing key throws and is reported
            // as "-1".
            JSONObject jb = new JSONObject(vs);
            JSONArray ja = jb.getJSONArray("List");
            String resultCode = jb.getString("result");
            String resultMsg = jb.getString("msg");
            JSONObject[] jbs = new JSONObject[ja.length()];
            // The handler parses this raw text again to count the rows and set the next button.
            data.putString("", vs);
            // Rows are kept only on result "0"; other codes send no rows but still pass on their
            // code and message.
            if (resultCode.equals("0")) {
                for (int i = 0; i < ja.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    jbs[i] = ja.getJSONObject(i);
                    map.put("title", jbs[i].getString("title"));
                    map.put("sTime", jbs[i].getString("sTime"));
                    map.put("eTime", jbs[i].getString("eTime"));
                    map.put("uTime", jbs[i].getString("uTime"));
                    rows.add(map);
                }
            }
            data.putString("resultCode", resultCode);
            data.putString("resultMsg", resultMsg);
        } catch (Exception e) {
            e.printStackTrace();
            // The handler turns this code into a toast of resultMsg.
            data.putString("resultCode", "-1");
            data.putString("resultMsg", "");
        }
        msg.setData(data);
        // Items and page are changed only on the UI thread, as the click listeners also do, so the
        // check and the append cannot interleave with a page change. For example, moving from page
        // 2 to 3 while page 2 is loading gives pageNum 2 ≠ 3, so those rows are dropped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page asked for before the one now shown is dropped, so pages don't mix.
                if (pageNum == activity.page) {
                    activity.items.addAll(rows);
                    activity.handler.sendMessage(msg);
                }
            }
        });
    }
}
