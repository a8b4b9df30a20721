/*
 * A vertical layout with the list on top and a text footer below. It watches touches on their way
 * to the children to spot a finished upward drag at the list's end. The loading flag blocks
 * further requests until the caller reports completion.
 */
package com.cmcc.jx.ict.its.widget.pullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a label below it. Pulling up by more than the label's height while the list
 * shows its end asks the listener for more rows; the next pull waits for onRefreshComplete.
 */
public class PullToRefreshListView extends LinearLayout {

	private final ListView listView;
	private final TextView footer;
	private OnLoadMoreListener listener;
	private boolean loading;
	private float downY;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listView = new ListView(context);
		// A height of 0 with weight 1 lets the list take all the room the footer leaves.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = new TextView(context);
		// The footer's height, padding included, sets the pull threshold.
		footer.setPadding(0, 20, 0, 20);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setText("上拉加载更多");
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public ListView getRefreshableView() {
		return listView;
	}

	public void setOnRefreshListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * Must be called after each load; it re-arms the pull and restores the idle text.
	 */
	public void onRefreshComplete() {
		loading = false;
		footer.setText("上拉加载更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the down and up points count; the distance is measured between them, so the path in
		// between does not matter.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !loading && listener != null
				&& downY - ev.getY() > footer.getHeight() + 20 && !listView.canScrollVertically(1)) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
		// Every event still reaches the children, so the list scrolls normally.
		return super.dispatchTouchEvent(ev);
	}
}
