/*
 * Caches display metrics from the first activity passed in; later calls return that cached density
 * and ignore their argument.
 */
package com.cmcc.jx.ict.its.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {

	private static DisplayMetrics dm = null;
	
	public static float getDensity(Activity activity) {
		if(dm == null) {
			dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return dm.density;
	}
}
