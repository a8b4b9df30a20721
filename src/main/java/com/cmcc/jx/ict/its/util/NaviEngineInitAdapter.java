/*
 * Forwards navigation engine init events to a NavigationCallback: failure calls onDismiss, start
 * calls onReject, and success calls onAccept. A null callback turns every event into a no-op.
 */
package com.cmcc.jx.ict.its.util;

import com.baidu.navisdk.BNaviEngineManager.NaviEngineInitListener;
import com.cmcc.jx.ict.its.map.navi.NavigationCallback;

class NaviEngineInitAdapter implements NaviEngineInitListener {

	private final NavigationCallback listener;

	NaviEngineInitAdapter(NavigationCallback listener) {
		this.listener = listener;
	}

	@Override
	public void engineInitFail() {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public void engineInitStart() {
		if (listener != null) {
			listener.onReject();
		}
	}

	@Override
	public void engineInitSuccess() {
		if (listener != null) {
			listener.onAccept();
		}
	}

}
