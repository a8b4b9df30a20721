/*
 * Holds the six text views of one row, plus the HandledIllegalAdapter passed in, so the row's
 * views can be reused without looking them up again.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.widget.TextView;

/**
 * viewholder实现类
 *
 */
class IllegalItemHolder {
	final HandledIllegalAdapter adapter;
	/**
	 * 违法时间
	 */
	TextView timeView;
	/**
	 * 违法地点
	 */
	TextView placeView;
	/**
	 * 违法行为
	 */
	TextView actionView;
	/**
	 * 罚款金额
	 */
	TextView amountView;
	/**
	 * 扣分
	 */
	TextView scoreView;
	/**
	 * 状态
	 */
	TextView statusView;
	
	IllegalItemHolder(HandledIllegalAdapter adapter) {
		this.adapter = adapter;
	}
}
