/*
 * Extends the map SDK's RouteOverlay so that a tap on a route item is first handled by the base
 * overlay, then reported by index to a RoutePointListener if one is set.
 */
package com.cmcc.jx.ict.its.map.route;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;

/**
 * 继承自RouteOverlay，点击路线中的点时通知监听器
 */

public class TapRouteOverlay extends RouteOverlay {

	private RoutePointListener listener;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            MapView所在的Activity
	 * @param mapview
	 *            地图对象
	 */
	public TapRouteOverlay(Activity activity, MapView mapview) {
		super(activity, mapview);
	}

	@Override
	protected boolean onTap(int i) {
		// The base handling runs first; true is returned even with no listener, so the tap always
		// counts as consumed.
		super.onTap(i);
		if (listener != null) {
			listener.onPointSelected(i);
		}
		return true;
	}

}
