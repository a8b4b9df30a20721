/*
 * Serves pager pages straight from the activity's fragments list, so page i is the list's i-th
 * entry and the list must be filled before the pager first asks for a count.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class IllegalPagerAdapter extends FragmentPagerAdapter
{

	final HomeIllegalActivity activity;

	public IllegalPagerAdapter(HomeIllegalActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int index)
	{
		return (Fragment) activity.fragments.get(index);
	}

	@Override
	public int getCount()
	{
		return activity.fragments.size();
	}

	@Override
	public int getItemPosition(Object object)
	{
		return super.getItemPosition(object);
	}

}
