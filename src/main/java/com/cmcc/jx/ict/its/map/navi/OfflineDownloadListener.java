/*
 * Gives a BNavigatorActivity's SDK jump-to-offline-download request an empty handler, so the
 * request does nothing.
 */
package com.cmcc.jx.ict.its.map.navi;

import com.baidu.navisdk.ui.widget.RoutePlanObserver.IJumpToDownloadListener;

class OfflineDownloadListener implements IJumpToDownloadListener {
	final BNavigatorActivity activity;

	OfflineDownloadListener(BNavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onJumpToDownloadOfflineData() {
	}
}
