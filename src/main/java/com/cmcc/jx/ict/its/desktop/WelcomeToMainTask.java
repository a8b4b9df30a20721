/*
 * Delayed runnable, used when no user is signed in, that finishes the welcome screen and opens the
 * main screen.
 */
package com.cmcc.jx.ict.its.desktop;

import android.content.Intent;

class WelcomeToMainTask implements Runnable {
	WelcomeToMainTask(DesktopWelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	final DesktopWelcomeActivity welcomeActivity;

	@Override
	public void run() {
		this.welcomeActivity.finish();
		this.welcomeActivity.startActivity(new Intent(
				this.welcomeActivity, DesktopMainActivity.class));
	}
}
