/*
 * When the popup is dismissed, sets the first record whose reserved1 is "-1" back to "1", resets
 * the fragment's selectedPosition to -1, and refreshes the adapter.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.widget.PopupWindow;

/**
 * popup消失监听器，恢复状态
 *
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final IllegalInfoFragment fragment;
	
	PopupDismissListener(IllegalInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss() {
		//取消选择，刷新视图
		for(Illegal illegal:fragment.illegals) {
			if(illegal.getReserved1().equals("-1")) {
				illegal.setReserved1("1");
				fragment.selectedPosition = -1;
				break;
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}
	
}
