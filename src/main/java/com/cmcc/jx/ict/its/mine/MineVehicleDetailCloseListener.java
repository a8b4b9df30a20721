/*
 * Click listener that closes MineVehicleDetailActivity by calling finish on it.
 */
package com.cmcc.jx.ict.its.mine;

import android.view.View;

class MineVehicleDetailCloseListener implements View.OnClickListener{
	final MineVehicleDetailActivity activity;

	MineVehicleDetailCloseListener(MineVehicleDetailActivity mineVehicleDetailActivity) {
		activity = mineVehicleDetailActivity;
	}

	@Override
	public void onClick(View p1) {
		activity.finish();
	}
}
