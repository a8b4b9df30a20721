/*
 * On a load-more pull, advances to the next page and loads it. If a fetch is already running, the
 * pull is ignored and the page count stays unchanged.
 */
package com.cmcc.jx.ict.its.home;

import com.cmcc.jx.ict.its.widget.pulltorefresh.PullRefreshListener;

class OrderListLoadMoreListener implements PullRefreshListener {
	
	final ServiceTicketOrderListActivity orderListActivity;
	
	OrderListLoadMoreListener(ServiceTicketOrderListActivity carpoolMatchListActivity) {
		this.orderListActivity = carpoolMatchListActivity;
	}

	@Override
	public void onLoadMore() {
		
		if (!orderListActivity.loading) {
			
			orderListActivity.page++;
			
			orderListActivity.loadOrders();
			
		}
		
	}
	
}
