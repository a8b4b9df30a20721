/*
 * Runs on the UI thread for the two office-address background tasks. Message 0 comes from
 * OfficeAddressSyncTask with a "resultCode" in its bundle; the handler reports failures and closes
 * the progress dialog. Message 1 comes after the query task has stored a grouped cursor in the
 * activity; the handler binds that cursor to the list.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.trainticket.AddressTreeAdapter;

class OfficeAddressHandler extends Handler {
	
	final OfficeAddressActivity act;
	OfficeAddressHandler(OfficeAddressActivity act) {
		this.act = act;
	}
    @Override
    public void handleMessage(Message msg) {
        String resultCode;
        Bundle mReserveInfo;
        switch (msg.what) {
            case 0:
                mReserveInfo = msg.getData();
                resultCode = mReserveInfo.getString("resultCode");
                // "0" is success and shows nothing, while "-1" is what the sync task sets when it
                // catches any exception.
                if (!resultCode.equals("0")) {
                    if (resultCode.equals("-1")) {
                         Toast.makeText(act, "与服务器通信发生异常！", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                act, 
                                "",
                                Toast.LENGTH_LONG).show();
                    }
                }
                // This runs whatever the result code, so the dialog closes after both success and
                // failure.
                if(act.progressDialog != null && act.progressDialog.isShowing()) {
                	act.progressDialog.dismiss();
                }
                break;
            case 1:
            	// act.cursor must already be set by the query task before message 1 arrives;
            	// startManagingCursor ties the cursor's lifecycle to the activity.
            	act.adapter = new AddressTreeAdapter(act.cursor, act);
            	act.listView.setAdapter(act.adapter);
            	act.startManagingCursor(act.cursor);
            	act.loadOfficeAddresses();
                break;
        }
    }

}
