/*
 * Update button of the dialog: it starts the download service with the stored URL, then dismisses,
 * which triggers the force check.
 */
package com.cmcc.jx.ict.its.desktop;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	UpdateConfirmListener(UpdateChecker checker) {
		this.checker = checker;
	}

	final UpdateChecker checker;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.checker.startUpdateService();
		dialog.dismiss();
	}

}
