/*
 * Timer step that advances the activity's shared page counter and hands it to bannerHandler, where
 * CarouselHandler wraps it.
 */
package com.cmcc.jx.ict.its.sale;

import android.os.Message;

import java.util.TimerTask;

class CarouselTask extends TimerTask {
	final SaleMainActivity activity;

	CarouselTask(SaleMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The counter grows without bound. Only the handler reduces it to a page number.
		activity.pageIndex += 1;
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = activity.pageIndex;
		activity.bannerHandler.sendMessage(msg);
	}
}
