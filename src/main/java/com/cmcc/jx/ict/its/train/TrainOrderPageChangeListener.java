/*
 * Keeps the order list's two tab labels and its sliding cursor in step with the ViewPager. On each
 * page change it recolors the tabs, slides the cursor from the old page's offset to the new one
 * and records the page in the activity's currentIndex.
 */
package com.cmcc.jx.ict.its.train;

import android.graphics.Color;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TrainOrderPageChangeListener implements
		OnPageChangeListener {

	final TrainOrderListActivity activity;
	int tabOffset;
	int secondTabOffset;

	public TrainOrderPageChangeListener(TrainOrderListActivity activity) {
		this.activity = activity;
		// The activity's tabStep and cursorOffset must already be set, since the offsets are fixed
		// here. Example: tabStep 100 and cursorOffset 20 give tabOffset 120 and secondTabOffset
		// 240, so leaving page 1 for page 0 slides the cursor from 120 back to 0.
		tabOffset = this.activity.tabStep + this.activity.cursorOffset;
		secondTabOffset = tabOffset * 2;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		Animation animation = null;
		switch (page) {
		case 0: { // 在第一页
			this.activity.tabOne.setTextColor(Color.rgb(0, 129, 204));
			this.activity.tabTwo.setTextColor(Color.rgb(0, 0, 0));
			if (this.activity.currentIndex == 1) {
				animation = new TranslateAnimation(tabOffset, 0, 0, 0);
			} else if (this.activity.currentIndex == 2) {
				animation = new TranslateAnimation(secondTabOffset, 0, 0, 0);
			}
			break;
		}
		case 1: { // 在第二页
			this.activity.tabOne.setTextColor(Color.rgb(0, 0, 0));
			this.activity.tabTwo.setTextColor(Color.rgb(0, 129, 204));
			if (this.activity.currentIndex == 0) {
				animation = new TranslateAnimation(0, tabOffset, 0, 0);
			} else if (this.activity.currentIndex == 2) {
				animation = new TranslateAnimation(secondTabOffset, tabOffset,
						0, 0);
			}
			break;
		}
		}
		this.activity.currentIndex = page;
		// setFillAfter keeps the cursor at its end position after the 300 ms slide instead of
		// letting it snap back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		this.activity.cursor.startAnimation(animation);
	}
}
