/*
 * Fragment pager adapter that serves the main screen's fragments list by index, so page count and
 * order follow that list.
 */
package com.cmcc.jx.ict.its.desktop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
	public MainPagerAdapter(DesktopMainActivity mainActivity,
			FragmentManager fm) {
		super(fm);
		this.mainActivity = mainActivity;
	}

	final DesktopMainActivity mainActivity;

	public Fragment getItem(int arg0) {
		return (Fragment) this.mainActivity.fragments.get(arg0);
	}

	public int getCount() {
		return this.mainActivity.fragments.size();
	}

	/**
	 * Keeps the default answer, so existing pages are treated as unchanged.
	 */
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
