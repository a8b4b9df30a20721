/*
 * Click handler for the call button of MoveCarOrderActivity. It requires the plate text to be
 * seven characters and to differ from the text the view held at startup. It then posts the
 * caller's phone, an event id, the target plate and its type code to mce/add. The event id and
 * last plate are fields of the activity, so repeated presses for the same plate share one id.
 */
package com.cmcc.jx.ict.its.movecar;

import android.view.View;
import android.widget.Toast;

import com.cmcc.jx.ict.its.RequestType;

import app.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class CallServiceClickListener implements View.OnClickListener {
    final MoveCarOrderActivity activity;
    
    CallServiceClickListener(final MoveCarOrderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        // The dialog is shown before validation. The invalid branch dismisses it here, while a
        // sent request relies on the activity's callbacks to dismiss it.
        this.activity.loadingDialog.show();
        if (this.activity.plateText.getText().length() == 7 && !this.activity.plateText.getText().toString().equals(this.activity.originalPlate)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("USER", this.activity.userInfo.getPhone());
            // a new event id unless the same plate is called again
            if (this.activity.eventId == null || this.activity.eventId.isEmpty() || this.activity.lastPlate.equals("null")
                    || !this.activity.lastPlate.equals(this.activity.plateText.getText().toString()))
                this.activity.eventId = UUID.randomUUID().toString();
            // With lastPlate starting as the string "null", the first call for plate P makes a new
            // id, a second call for P reuses it, and a call for Q makes another.
            params.put("EVENT_ID", this.activity.eventId);
            params.put("TARGET_CARNUM", this.activity.plateText.getText().toString());
            // getCarTypeCode returns null for any text outside its eight names, and that null is
            // put into the map as is.
            params.put("TARGET_CARTYPE", this.activity.getCarTypeCode(this.activity.typeText.getText().toString()));
            HttpUtil.sendPostUrl("http://203.0.113.1:7809/", RequestType.THREAD_MOVECAR_POST_CALL, "mce/add", params, "one", false,
                    30000, this.activity);
            // The plate is recorded only after sending, so the next press compares against the
            // plate just called.
            this.activity.lastPlate = this.activity.plateText.getText().toString();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "请输入您要挪车的正确车牌", Toast.LENGTH_LONG).show();
            this.activity.loadingDialog.dismiss();
        }
    }
}
