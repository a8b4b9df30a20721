/*
 * A clickable TextView. setAdapter keeps the adapter and shows item 0's name. Each click builds a
 * new ListPopupWindow anchored here over that adapter. A pick closes the popup and is handed to
 * the listener.
 */
package com.cmcc.jx.ict.its.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * A text field that shows the first item's name once it has an adapter; a tap drops down the
 * items below it, and the one picked goes to the ItemSelectedListener. The text after a pick is
 * the listener's to set.
 */
public class CommonSpinner extends TextView implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SpinnerAdapter adapter;
	private ItemSelectedListener listener;
	private ListPopupWindow popup;

	public CommonSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Public and called from the constructor; calling it again only re-registers this view as its
	 * own click listener.
	 */
	public void init() {
		setClickable(true);
		setOnClickListener(this);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		this.adapter = adapter;
		// An empty adapter leaves the text as it was. Item 0 must be a SpinnerItem for the cast to
		// succeed.
		if (adapter.getCount() > 0) {
			setText(((SpinnerItem) adapter.getItem(0)).getName());
		}
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks before setAdapter do nothing.
		if (adapter == null) {
			return;
		}
		// A new popup is built on every click; the field keeps the latest one so onItemClick can
		// dismiss it.
		popup = new ListPopupWindow(getContext());
		popup.setAnchorView(this);
		popup.setAdapter(adapter);
		// Modal, so a touch outside closes the popup without a pick.
		popup.setModal(true);
		popup.setOnItemClickListener(this);
		popup.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup closes before the listener runs, and the text is not changed here.
		popup.dismiss();
		if (listener != null) {
			listener.onItemSelected(parent, view, position, id);
		}
	}
}
