/*
 * Runs on the thread whose looper it was built on and turns message 0 into a banner page change,
 * without animation.
 */
package com.cmcc.jx.ict.its.sale;

import android.os.Handler;
import android.os.Message;

class CarouselHandler extends Handler {

	final SaleMainActivity activity;

	CarouselHandler(SaleMainActivity activity) {
		this.activity = activity;
	}

	// 收到msg后在UI线程更新Banner
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int pageIndex = msg.arg1;
			// The running counter is wrapped to page 0 or 1, so arg1 5 gives page 1.
			pageIndex = pageIndex % 2;
			activity.bannerPager.setCurrentItem(pageIndex, false);
			break;
		}
	}

}
