/*
 * Receives route-guidance events from the Baidu navigation SDK for a BNavigatorActivity and acts
 * on only two of them. It closes the SDK wait dialog when guidance starts, and it finishes the
 * activity on page jumps. Every other event is ignored.
 */
package com.cmcc.jx.ict.its.map.navi;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;

/**
 * 导航事件监听接口IBNavigatorListener的实现类
 *
 */
class NavigatorActivityListener implements IBNavigatorListener {
	final BNavigatorActivity activity;

	NavigatorActivityListener(BNavigatorActivity activity) {
		this.activity = activity;
	}
	@Override
	public void notifyStartNav() {
		BaiduNaviManager.getInstance().dismissWaitProgressDialog();
	}

	@Override
	public void notifyLoacteData(LocData locData) {
	}

	@Override
	public void onYawingRequestSuccess() {
	}

	@Override
	public void onYawingRequestStart() {
	}

	@Override
	public void onPageJump(int jumpTiming, Object arg) {
		// Timing values 1 and 2 both finish the activity, and any other value leaves it open.
		if (1 == jumpTiming) {
			activity.finish();
		} else if (2 == jumpTiming) {
			activity.finish();
		}
	}

	@Override
	public void notifyViewModeChanged(int vmMode) {
	}

	@Override
	public void notifyGPSStatusData(int gpsStatus) {
	}

	@Override
	public void notifySensorData(SensorData arg0) {
	}

	@Override
	public void notifyNmeaData(String nmea) {
	}
}
