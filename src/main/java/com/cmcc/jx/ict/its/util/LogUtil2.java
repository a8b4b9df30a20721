/*
 * Writes verbose log lines only while AppFlags.enabled is true, checked on each call.
 */
package com.cmcc.jx.ict.its.util;

import android.util.Log;

import com.cmcc.jx.ict.its.AppFlags;

public class LogUtil2 {
	
	public static void logVerbose(String tag, String msg) {
		if(AppFlags.enabled) {
			Log.v(tag, msg);
		}
	}
	
}
