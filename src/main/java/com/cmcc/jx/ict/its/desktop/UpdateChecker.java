/*
 * Coordinates the update check. checkUpdate fetches the update info on a background thread, which
 * fills updateUrl, updateDesc and forceUpdate before posting to updateHandler. The handler shows
 * the dialog on the thread that created this checker. Confirming starts the download service with
 * updateUrl, and a dismissal closes the main screen when the update is forced.
 */
package com.cmcc.jx.ict.its.desktop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;

import com.cmcc.jx.ict.its.update.VersionUpdateService;
import com.cmcc.jx.ict.its.util.MiscUtils;

class UpdateChecker {
	UpdateChecker(DesktopMainActivity mainActivity) {
		this.mainActivity = mainActivity;
		this.forceUpdate = false;
		// Built in the constructor, which runs from the main screen's onCreate, so messages are
		// handled on the main thread.
		this.updateHandler = new UpdateHandler(this);
	}

	final DesktopMainActivity mainActivity;
	boolean forceUpdate;
	Handler updateHandler;

	final void showUpdateDialog(String updateContent) {
		String serviceClass = VersionUpdateService.class.getName();
		// While an update download is already running, only a forced update closes the app
		if (MiscUtils.isServiceRunning(this.mainActivity
				.getApplicationContext(), serviceClass)) {
			if (this.forceUpdate) {
				this.mainActivity.finish();
			}
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this.mainActivity)
					.setTitle("软件更新")
					.setMessage(this.updateDesc.replace("\\n", "\n"))
					.setPositiveButton("更新",
							new UpdateConfirmListener(this))
					.setNegativeButton("取消",
							new UpdateCancelListener(this))
					.create();

			// Sizes the dialog window to the display's full width and height before showing it.
			WindowManager.LayoutParams alertDialogParams = alertDialog
					.getWindow().getAttributes();
			alertDialogParams.width = this.mainActivity.getWindowManager()
					.getDefaultDisplay().getWidth();
			alertDialogParams.height = this.mainActivity.getWindowManager()
					.getDefaultDisplay().getHeight();
			alertDialog.getWindow().setAttributes(alertDialogParams);
			alertDialog.show();
			alertDialog
					.setOnDismissListener(new UpdateDismissListener(this));
		}
	}

	String updateDesc;
	String updateUrl;

	final void startUpdateService() {
		this.mainActivity.startService(new Intent(this.mainActivity,
				VersionUpdateService.class).putExtra("url", this.updateUrl));
	}

	public void checkUpdate() {
		new Thread(new UpdateInfoFetcher(this)).start();
	}
}
