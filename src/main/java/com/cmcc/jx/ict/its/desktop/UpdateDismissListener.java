/*
 * Runs on any dismissal of the update dialog, from either button, and closes the main screen when
 * the update is forced.
 */
package com.cmcc.jx.ict.its.desktop;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnDismissListener {
	final UpdateChecker checker;

	UpdateDismissListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.checker.forceUpdate)
			this.checker.mainActivity.finish();
	}
}
