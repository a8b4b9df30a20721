/*
 * Pages over a list of prepared views. Each page's key object is the view itself.
 */
package com.cmcc.jx.ict.its.sale;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {

	final SaleMainActivity activity;
	private List views;

	public CarouselPagerAdapter(SaleMainActivity activity, List views) {
		this.activity = activity;
		this.views = views;
	}

	// 销毁辅助函数
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up by position in the same list that instantiateItem added it from.
		container.removeView((View) views.get(position));
	}

	@Override
	public int getCount() {

		return views.size();
	}

	// 实例化辅助函数
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inserting at index 0 puts the page first among the container's children. Returning the
		// view makes the identity test in isViewFromObject match it.
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
