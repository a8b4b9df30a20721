/*
 * Acts as its own scroll listener. Each time scrolling comes to rest with the last row on screen,
 * it calls onLoadMore, even while an earlier load is still running.
 */
package com.cmcc.jx.ict.its.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

/**
 * A list with one header row (the hint) that asks its listener for more rows when the user
 * scrolls to the last row and lets go.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private PullRefreshListener listener;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView hint = new TextView(context);
		hint.setText(R.string.pull_refresh_hint);
		hint.setGravity(Gravity.CENTER);
		hint.setPadding(0, 12, 0, 12);
		// The header cannot be selected but does count in getCount, so an empty list has a count
		// of 1 and its hint is the last row.
		addHeaderView(hint, null, false);
		// A list has only one scroll listener, so a caller's later setOnScrollListener replaces
		// this and stops the loading calls.
		setOnScrollListener(this);
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This is checked only when scrolling stops; with 20 rows plus the header, the last
		// visible position must be 20.
		if (scrollState == SCROLL_STATE_IDLE && listener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
