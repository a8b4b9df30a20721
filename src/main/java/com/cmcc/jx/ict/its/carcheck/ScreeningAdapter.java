/*
 * Feeds the screen activity's screenings into an expandable list. Groups are the keys in
 * activity.groups, and each group's children are the ScreeningItem list that
 * activity.screeningsByDate holds under that key. The adapter keeps no copy of the data, so its
 * methods always read the activity's current collections. Group rows show the key text; child rows
 * show the title, time range and remaining places.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;

/**
 * @description 可以预约的年检场次列表项的适配器类
 *
 */
class ScreeningAdapter extends BaseExpandableListAdapter  {
	final CarCheckScreenActivity activity;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * context must be an Activity, because it is cast to obtain the layout inflater.
	 */
	public ScreeningAdapter(CarCheckScreenActivity activity, Context context,ArrayList grandChildGroup) {
		this.activity = activity;
		this.context = context;
		inflater = ((Activity) this.context).getLayoutInflater();
	}

	@Override
	public Object getChild(int i, int j) {
		// Every key in groups must have a list in screeningsByDate, or t is null. Children are
		// addressed as group index i, then position j within that key's list.
		ArrayList t = activity.screeningsByDate.get(activity.groups.get(i));
		return t.get(j);
	}

	@Override
	public long getChildId(int i, int j) {
		return i;
	}

	@Override
	public View getChildView(int i, int j, boolean lastChild, View childview,
			ViewGroup parent) {
		// A recycled row is reused when the list passes one; a new row is inflated only when none
		// is passed.
		if (childview == null)
			childview = inflater.inflate(R.layout.item_carcheck_order_page_child, parent,false);
		
		TextView childItem = (TextView) childview.findViewById(R.id.tv_s_time);
		TextView childItemPlace = (TextView) childview.findViewById(R.id.tv_places);

		// Builds the text as title, space, start-end; for example, title "A", start "08:00" and
		// end "09:00" give "A 08:00-09:00".
		childItem.setText(((ScreeningItem)getChild(i, j)).getTitle() + " " + ((ScreeningItem)getChild(i, j)).getStartTime() + "-" + ((ScreeningItem)getChild(i, j)).getEndTime());
		childItemPlace.setText("剩余名额：" + ((ScreeningItem)getChild(i, j)).getRemaining());
		return childview;
	}

	@Override
	public int getChildrenCount(int i) {
		ArrayList t = activity.screeningsByDate.get(activity.groups.get(i));
		return t.size();
	}

	@Override
	public Object getGroup(int i) {
		return activity.groups.get(i);
	}

	@Override
	public int getGroupCount() {
		// A null groups list counts as zero groups, so the list can be bound before any data
		// arrives.
		return (activity.groups == null) ? 0 : activity.groups.size();
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public View getGroupView(int i, boolean isLastChild, View groupview,
			ViewGroup parent) {
		if (groupview == null)
			groupview = inflater.inflate(R.layout.item_carcheck_order_page_group, parent,false);
		
		TextView groupItem = (TextView) groupview.findViewById(R.id.tv_check_date);
		groupItem.setText(getGroup(i).toString());
		return groupview;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}
}
