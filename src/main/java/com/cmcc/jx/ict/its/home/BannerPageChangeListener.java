/*
 * Keeps the banner's indicator dots in step with the pager: on each page selection it paints the
 * selected dot dark and every other dot plain.
 */
package com.cmcc.jx.ict.its.home;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.cmcc.jx.ict.its.R;

class BannerPageChangeListener implements OnPageChangeListener {
	
	final HomeFragment fragment;
	
	BannerPageChangeListener(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}

	@Override
	public void onPageSelected(int page) {
		
		// The loop runs over pageViews, so indicatorDots must hold at least as many entries as
		// there are pages.
		for (int j = 0; j < fragment.pageViews.size(); j++) {
			
			if (j != page) {
				fragment.indicatorDots[j].setImageResource(R.drawable.indicator_dot_bg);
			} else {
				fragment.indicatorDots[j].setImageResource(R.drawable.indicator_dot_bg_black);
			}
			
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
		
	}

}
