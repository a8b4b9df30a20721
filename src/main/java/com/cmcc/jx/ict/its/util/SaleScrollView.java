/*
 * A ScrollView that never intercepts touch events, so children receive every gesture and it
 * scrolls only from events its children leave unhandled.
 */
package com.cmcc.jx.ict.its.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SaleScrollView extends ScrollView {

	public SaleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SaleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

}
