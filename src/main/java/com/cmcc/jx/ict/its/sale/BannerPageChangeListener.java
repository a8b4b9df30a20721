/*
 * Writes each newly selected page straight into SaleMainActivity's pageIndex and pagerIndicator
 * fields.
 */
package com.cmcc.jx.ict.its.sale;

import android.support.v4.view.ViewPager;

/**
 * 轮播图翻页时，指示器的圆点跟随当前页，轮播从这一页接着翻
 */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final SaleMainActivity activity;

	BannerPageChangeListener(SaleMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Only a settled selection acts; drag progress and scroll state are ignored, so the dots jump
	 * when a page lands rather than following the drag.
	 */
	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
		activity.pagerIndicator.setSelectedIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
