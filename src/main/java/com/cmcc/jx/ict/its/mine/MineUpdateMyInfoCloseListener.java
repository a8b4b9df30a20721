/*
 * Click listener that closes MineUpdateMyInfoActivity by calling finish on it.
 */
package com.cmcc.jx.ict.its.mine;

import android.view.View;

class MineUpdateMyInfoCloseListener implements View.OnClickListener{
	final MineUpdateMyInfoActivity activity;

	MineUpdateMyInfoCloseListener(MineUpdateMyInfoActivity mineUpdateMyInfoActivity) {
		activity = mineUpdateMyInfoActivity;
	}
	
	@Override
	public void onClick(View p1) {
		activity.finish();
	}
}
