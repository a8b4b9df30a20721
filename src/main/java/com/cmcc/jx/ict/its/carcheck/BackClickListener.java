/*
 * Closes the station screen when the back button is tapped, by finishing the activity it was
 * given.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.view.View;

/**
 * @description 返回按钮的点击监听类
 *
 */
class BackClickListener implements View.OnClickListener {
	final CarCheckStationActivity activity;
	
	BackClickListener(CarCheckStationActivity a) {
		activity = a;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
