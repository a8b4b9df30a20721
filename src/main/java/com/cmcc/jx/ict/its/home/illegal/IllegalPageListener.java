/*
 * Highlights the tab for the selected ViewPager page. It resets every tab's color on the activity,
 * then colors the text and shows the icon for page 0, 1 or 2, and records the page in
 * activity.currentPage.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

class IllegalPageListener implements ViewPager.OnPageChangeListener
{

	final HomeIllegalActivity activity;

	IllegalPageListener(HomeIllegalActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int arg0)
	{
		// Reselecting the current page skips the reset, but currentPage is still updated; a page
		// outside 0–2 gets the reset and no highlight.
		if (arg0 != activity.currentPage)
		{
			activity.resetTabColors();
			switch (arg0)
			{
			case 0:
				activity.infoText.setTextColor(Color.parseColor("#FFB04E"));
				activity.infoIcon.setVisibility(View.VISIBLE);
				break;
			case 1:
				activity.handleText.setTextColor(Color.parseColor("#FFB04E"));
				activity.handleIcon.setVisibility(View.VISIBLE);
				break;
			case 2:
				activity.unhandleText.setTextColor(Color.parseColor("#FFB04E"));
				activity.unhandleIcon.setVisibility(View.VISIBLE);
				break;
			}
		}
		activity.currentPage = arg0;

	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}
}
