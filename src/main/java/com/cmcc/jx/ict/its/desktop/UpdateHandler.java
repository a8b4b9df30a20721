/*
 * Main-thread handler for the update check result. For message 0 it shows the dialog only when
 * is_update is "0"; "-1", "-2" and other values do nothing.
 */
package com.cmcc.jx.ict.its.desktop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateChecker checker;

	UpdateHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	public void handleMessage(Message msg) {
		Bundle data = null;
		switch (msg.what) {
		case 0:
			data = msg.getData();
			String isUpdate = data.getString("is_update");
			if (isUpdate.equals("0")) {
				this.checker.showUpdateDialog(data
						.getString("update_content"));
			} else if (isUpdate.equals("-1")) {
			} else if (isUpdate.equals("-2")) {
			} else {
			}
		}
	}
}
