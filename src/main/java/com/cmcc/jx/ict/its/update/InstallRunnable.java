/*
 * Posted by the handler after a successful download: removes notification 0, then opens the
 * install intent as a new task, because it is started from a Service rather than an activity.
 */
package com.cmcc.jx.ict.its.update;

import android.content.Intent;

class InstallRunnable implements Runnable {

	final ServiceHandler handler;
	private final Intent intent;

	InstallRunnable(ServiceHandler handler, Intent intent) {
		this.handler = handler;
		this.intent = intent;
	}

	@Override
	public void run() {

		handler.service.notificationManager.cancel(0);
		handler.service.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

	}

}
