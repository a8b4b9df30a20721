/*
 * Serves both CommonSpinner's initial text and its popup rows, reading straight from the caller's
 * list.
 */
package com.cmcc.jx.ict.its.widget.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The rows of a CommonSpinner's drop-down list, one per item, each showing its name. */
public class SpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SpinnerItem> items;

	public SpinnerAdapter(Context context, List<SpinnerItem> items) {
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference, not copied, so the caller's later edits show on the next
		// redraw.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a given convertView is reused and only its text is reset.
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which makes the cast below valid.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(items.get(position).getName());
		return convertView;
	}
}
