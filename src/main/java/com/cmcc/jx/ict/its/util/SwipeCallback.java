/*
 * Owner hooks that veto a swipe and report a finished dismissal.
 */
package com.cmcc.jx.ict.its.util;

import android.view.View;

public interface SwipeCallback {
	boolean canDismiss(Object shelf);
	void onDismissed(View view,Object shelf);
}
