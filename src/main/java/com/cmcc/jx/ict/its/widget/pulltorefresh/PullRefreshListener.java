/*
 * Called on the UI thread from the list's scroll callback, possibly again before a load finishes.
 */
package com.cmcc.jx.ict.its.widget.pulltorefresh;

/**
 * Told by a {@link PullRefreshListView} that the user has scrolled to its end.
 */
public interface PullRefreshListener {
	void onLoadMore();
}
