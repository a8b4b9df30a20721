/*
 * Handles the navigation SDK's start callbacks for one activity: the navigator callback opens
 * BNavigatorActivity with the SDK's bundle as extras, and the downloader callback does nothing.
 */
package com.cmcc.jx.ict.its.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager.OnStartNavigationListener;
import com.cmcc.jx.ict.its.map.navi.BNavigatorActivity;

class NavigatorStartListener implements OnStartNavigationListener {

	private final Activity activity;

	NavigatorStartListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onJumpToDownloader() {

	}

	@Override
	public void onJumpToNavigator(Bundle bundle) {
		Intent intent = new Intent(activity, BNavigatorActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
