/*
 * Callback contract with three no-argument hooks: accept, reject and dismiss.
 */
package com.cmcc.jx.ict.its.map.navi;

public interface NavigationCallback {

	void onAccept();
	void onReject();
	void onDismiss();
	
}
