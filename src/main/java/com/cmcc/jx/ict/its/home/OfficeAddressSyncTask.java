/*
 * Downloads the office addresses on a background thread and replaces every row of the local office
 * table in one content-provider batch. It then posts message 0 to the activity's handler with a
 * "resultCode" in the bundle.
 */
package com.cmcc.jx.ict.its.home;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cmcc.jx.ict.its.provider.OfficeUri;
import com.cmcc.jx.ict.its.util.HttpUtil;

class OfficeAddressSyncTask implements Runnable {
	final OfficeAddressActivity act;
	OfficeAddressSyncTask(OfficeAddressActivity act) {
		this.act = act;
	}
    @Override
    public void run() {
        Message msg = new Message();
        Bundle data = new Bundle();
        msg.what = 0;
        try {
            // The response must be JSON with a "result" string and a "List" array; a missing key
            // throws and ends in the catch.
            String vs = HttpUtil.requestService("", 
            		"ajax_getPoliceAddr.action",  
            		"area=", 30000);
            
            JSONObject o = new JSONObject(vs);
            String resultCode = o.getString("result");
            JSONArray ja = o.getJSONArray("List");
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // The delete comes first in the same batch, so the inserts below replace the table
            // instead of appending to it.
            operations.add(ContentProviderOperation.newDelete(OfficeUri.OFFICE_URI)
                .build());
            
            ContentValues values = new ContentValues();
            for(int i = 0; i < ja.length(); i++) {
                o = ja.getJSONObject(i);
                // Cleared on each pass so that a field from the previous row cannot carry into
                // this one.
                values.clear();
                values.put("_address", o.getString("ADDRESS"));
                values.put("_country", o.getString("COUNTRY"));
                values.put("_name", o.getString("NAME"));
                values.put("_phone", o.getString("PHONE"));
                operations.add(ContentProviderOperation.newInsert(OfficeUri.OFFICE_URI).withValues(values).build());
            }
            act.getContentResolver().applyBatch(OfficeUri.OFFICE_URI.getAuthority(), operations); 
            // The server's code is passed on only after the batch has been applied. Any network,
            // JSON or provider failure reports "-1" instead.
            data.putString("resultCode", resultCode);
        } catch (Exception e) {
            e.printStackTrace();
            data.putString("resultCode", "-1");
        }
        msg.setData(data);
        // Sent on both paths, so the handler always gets a chance to dismiss its dialog.
        act.handler.sendMessage(msg);
    }
}
