/*
 * Callback with no arguments, so the receiver must already know which pager it serves.
 */
package com.cmcc.jx.ict.its.widget;

/**
 * ChildViewPager 的点击回调：按下后在 10px 内松开时调用
 */
public interface TapListener {
	void onTap();
}
