package com.cmcc.jx.ict.its.home.illegal;

import android.support.v4.app.Fragment;

class IllegalPagerAdapter extends android.support.v4.app.s
{

	final HomeIllegalActivity activity;

	public IllegalPagerAdapter(HomeIllegalActivity activity, android.support.v4.app.m_2 fm)
	{
		super(fm);
		this.activity = activity;
	}

	/**
	 * The page index is the index into activity.fragments, so this and getCount must read the same
	 * list.
	 */
	@Override
	public Fragment a(int index)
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
