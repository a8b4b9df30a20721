/*
 * Click listener that closes the given main activity by calling its finish method when the clicked
 * view fires.
 */
package com.cmcc.jx.ict.its.movecar;

import android.view.View;

/**
 * 关闭界面的按钮
 * 
 */
class FinishClickListener implements View.OnClickListener {
    final MovecarMainActivity movecarMainActivity;
    FinishClickListener(MovecarMainActivity movecarMainActivity) {
    	this.movecarMainActivity = movecarMainActivity;
	}
	@Override
    public void onClick(View v) {
    	movecarMainActivity.finish();
    }
}
