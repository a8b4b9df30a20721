/*
 * Lets the date list handle group taps itself; returning false leaves the default expand and
 * collapse in place.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * @description 日期列表项的点击监听类
 *
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final CarCheckScreenActivity activity;
	
	GroupClickListener(CarCheckScreenActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		return false;
	}

}
