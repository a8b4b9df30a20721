/*
 * Feeds the home fragment's banner pager straight from its pageViews list. A page view is added to
 * the pager when it is shown and removed when the pager drops it, and no pager state is saved or
 * restored.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class BannerPagerAdapter extends PagerAdapter {
	
	final HomeFragment fragment;
	
	BannerPagerAdapter(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(fragment.pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
		
		
		
	}

	@Override
	public int getCount() {
		return fragment.pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(fragment.pageViews.get(position), 0);
		// The view itself serves as the page key, which isViewFromObject relies on by comparing
		// identity.
		return fragment.pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
		
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
		
		
	}

}
