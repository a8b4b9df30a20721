/*
 * Timer task that clears the main screen's exitPending flag, closing the double-back exit window.
 */
package com.cmcc.jx.ict.its.desktop;

import java.util.TimerTask;

class ExitResetTask extends TimerTask {
	ExitResetTask(DesktopMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	final DesktopMainActivity mainActivity;

	@Override
	public void run() {
		this.mainActivity.exitPending = false;
		cancel();
	}

}
