/*
 * On a load-more request, pre-increments activity.searchMode and asks mapSearch for that POI page,
 * so with searchMode at 0 the first call requests page 1.
 */
package com.cmcc.jx.ict.its.map.route;

import com.cmcc.jx.ict.its.widget.pullToRefreshListView.OnLoadMoreListener;

class PoiPageLoader implements OnLoadMoreListener {
	final MapRouteActivity activity;

	PoiPageLoader(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		this.activity.mapSearch
				.goToPoiPage(++this.activity.searchMode);
	}
}
