/*
 * Serves a fixed list of prebuilt page views to the order list's ViewPager. A page's view is added
 * to the pager when it is instantiated and removed when it is destroyed, and the view itself
 * serves as the page key.
 */
package com.cmcc.jx.ict.its.train;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class TrainOrderPagerAdapter extends PagerAdapter {

	final TrainOrderListActivity activity;
	public List pages;

	public TrainOrderPagerAdapter(TrainOrderListActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public void destroyItem(View view, int page, Object object) {
		((ViewPager) view).removeView((View) pages.get(page));
	}

	@Override
	public void finishUpdate(View view) {

	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View view, int page) {
		((ViewPager) view).addView((View) pages.get(page), 0);
		return pages.get(page);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View view) {

	}

}
