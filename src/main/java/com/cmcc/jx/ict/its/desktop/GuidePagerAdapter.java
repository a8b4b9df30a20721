/*
 * Pager adapter over a fixed list of already inflated guide views. Each page object is the view
 * itself, so isViewFromObject compares by identity. The page change callbacks do nothing.
 */
package com.cmcc.jx.ict.its.desktop;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {
	private List pages;

	public GuidePagerAdapter(DesktopGuideActivity guideActivity,
			List pages) {
		this.guideActivity = guideActivity;
		this.pages = pages;
	}

	final DesktopGuideActivity guideActivity;

	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		arg0.removeView((View) this.pages.get(arg1));
	}

	public int getCount() {
		return this.pages.size();
	}

	/**
	 * Adds the stored view at child index 0 and returns that same view as the key that destroyItem
	 * later removes.
	 */
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		arg0.addView((View) this.pages.get(arg1), 0);
		return this.pages.get(arg1);
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int arg0) {
	}
}
