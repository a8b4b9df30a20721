/*
 * ViewPager for use inside another scrolling parent. It claims every touch and keeps the parent
 * from intercepting. A press and release that barely moves is reported as a tap to its listener,
 * and other gestures go to normal paging.
 */
package com.cmcc.jx.ict.its.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ChildViewPager(Context context) {
		super(context);
	}
	PointF currentPoint = new PointF();
	TapListener listener;
	PointF downPoint = new PointF();
	public void performTap() {
		if (listener != null)
		{
			listener.onTap();
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always intercepting means child views never receive touches; taps reach the listener
		// only through performTap.
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		currentPoint.x = ev.getX();
		currentPoint.y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = ev.getX();
			downPoint.y = ev.getY();
			// Requested on both down and move, so the parent cannot take over partway through a
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP: {
			float dx = Math.abs(currentPoint.x - downPoint.x);
			float dy = Math.abs(currentPoint.y - downPoint.y);
			// a release within 10px of the press counts as a tap
			if (dx * dx + dy * dy < 100) {
				performTap();
				// A tap is consumed here, and the pager's own handling never sees that up.
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
