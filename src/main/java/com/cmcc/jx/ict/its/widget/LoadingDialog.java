/*
 * Applies the LoadingDialog theme and the dialog_loading layout at construction; it adds no
 * behaviour.
 */
package com.cmcc.jx.ict.its.widget;

import android.app.Dialog;
import android.content.Context;

import com.cmcc.jx.ict.its.R;

/**
 * 请求进行中显示的加载框
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
	}
}
