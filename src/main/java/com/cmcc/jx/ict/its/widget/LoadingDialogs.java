/*
 * Returns a new LoadingDialog for the activity, not yet shown.
 */
package com.cmcc.jx.ict.its.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * 创建加载框，见 LoadingDialog
 */
public class LoadingDialogs {
	public static Dialog create(Activity activity) {
		return new LoadingDialog(activity);
	}
}
