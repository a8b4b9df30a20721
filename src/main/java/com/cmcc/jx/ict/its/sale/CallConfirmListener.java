/*
 * Places the call once the user confirms, reading the number again from the activity that
 * CallClickListener holds.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallConfirmListener implements DialogInterface.OnClickListener {
	final CallClickListener parent;
	
	CallConfirmListener(CallClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		String number = "" + this.parent.activity.storeData.get("SERVICE_PHONE");
		// ACTION_CALL starts dialing directly instead of opening the dialer, so the dialog before
		// this is the only confirmation step.
		Intent

		intent = new Intent("android.intent.action.CALL", Uri
				.parse("tel:" + number));
		this.parent.activity.startActivity(intent);
	}
}
