/*
 * A ListView that measures its height against a near-unbounded AT_MOST limit, so it sizes itself
 * to fit all its rows.
 */
package com.cmcc.jx.ict.its.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SaleListView extends ListView {

	public SaleListView(Context context) {
		super(context);
	}

	public SaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SaleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Shifting right by two keeps the size inside the spec's size bits, because the top two
		// bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		
	}

}
