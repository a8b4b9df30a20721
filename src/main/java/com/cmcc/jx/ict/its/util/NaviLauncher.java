/*
 * Static entry points for the navigation SDK. initNavi starts engine setup with the SD card path
 * and reports through NaviEngineInitAdapter. launchNavigation plans a route between two points,
 * and NavigatorStartListener opens BNavigatorActivity when the SDK calls back.
 */
package com.cmcc.jx.ict.its.util;

import android.app.Activity;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.cmcc.jx.ict.its.map.navi.NavigationCallback;

public class NaviLauncher {
	
	public static void launchNavigation(Activity activity, BNaviPoint startPoint, BNaviPoint endPoint) {
		BaiduNaviManager.getInstance().launchNavigator(activity, startPoint, endPoint,
				2 /* 算路方式 */, true /* 真实导航 */, 1 /* 实时路况播报 */,
				new NavigatorStartListener(activity));
	}
	
	public static void initNavi(Activity activity, NavigationCallback listener) {
		
		BNaviEngineManager.NaviEngineInitListener enginInitListener= new NaviEngineInitAdapter(listener);
		
		BaiduNaviManager.getInstance().initEngine(activity, DeviceUtils.getSdCardPath(), enginInitListener, null /* LBSAuthManagerListener */);
	}
	
}
