/*
 * Static helpers that read the external storage path and the telephony device identifier, and that
 * hide the soft keyboard for an input field.
 */
package com.cmcc.jx.ict.its.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DeviceUtils {
	public static String getSdCardPath() {
		String path  = null;
		String sdcardPresent = Environment.MEDIA_MOUNTED;
		// Only the mounted state yields a path. Any other state, including read-only, leaves the
		// result null, so callers must handle null.
		if(Environment.getExternalStorageState().equalsIgnoreCase(sdcardPresent)) 
		{
			path = Environment.getExternalStorageDirectory().toString();
		}
		return path;
	}
	
	public static String getDeviceId2(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		return imei;
	}
	
	/**
	 * getDeviceId and getImei both delegate to getDeviceId2, so all three return the same value.
	 */
	public static String getDeviceId(Context context) {
		return getDeviceId2(context);
	}

	public static String getImei(Context context) {
		return getDeviceId2(context);
	}
	
	public static void hideKeyboard(Context context,EditText mEditText) {   
        InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE);   
        // Flag 0 asks for the keyboard to be hidden with no HIDE_IMPLICIT_ONLY or HIDE_NOT_ALWAYS
        // condition.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);   
    }
}
