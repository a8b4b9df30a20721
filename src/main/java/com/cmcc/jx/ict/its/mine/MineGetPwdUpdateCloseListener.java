/*
 * Click listener that closes MineGetPwdUpdateActivity by calling finish on it.
 */
package com.cmcc.jx.ict.its.mine;

import android.view.View;

class MineGetPwdUpdateCloseListener implements View.OnClickListener{
	final MineGetPwdUpdateActivity activity;

	MineGetPwdUpdateCloseListener(MineGetPwdUpdateActivity mineVehicleDetailActivity) {
		activity = mineVehicleDetailActivity;
	}

	@Override
	public void onClick(View p1) {
		activity.finish();
	}
}
