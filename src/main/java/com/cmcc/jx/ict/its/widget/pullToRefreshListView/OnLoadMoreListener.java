/*
 * Takes no arguments; the listener must later call onRefreshComplete, or no further pull is
 * reported.
 */
package com.cmcc.jx.ict.its.widget.pullToRefreshListView;

/**
 * Called when the user pulls up at the end of a PullToRefreshListView.
 */
public interface OnLoadMoreListener {

	void onLoadMore();
}
