/*
 * Caches one SharedPreferences file named "info", opened in private mode (0). It is created on the
 * first getPreferences call, and every later call returns that instance whatever context it is
 * given.
 */
package com.cmcc.jx.ict.its;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 往preference存取的值，先手动调用getPreferences
 * 
 */
public class PreferenceHolder {
	private static SharedPreferences preferences;
	public static SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("info", 0);
		}
		
		return preferences;
	}
}
