/*
 * Cancel button of the update dialog: it only dismisses the dialog, and the dismiss listener then
 * decides whether to close.
 */
package com.cmcc.jx.ict.its.desktop;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	UpdateCancelListener(UpdateChecker checker) {
		this.checker = checker;
	}

	final UpdateChecker checker;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
