/*
 * Opens a list dialog of car models taken from the items array given by the caller; a tap on an
 * item goes to ServiceDetailOpenListener, which receives this listener and, through it, the
 * activity field.
 */
package com.cmcc.jx.ict.its.sale;

import android.app.AlertDialog;
import android.view.View;

class CarModelClickListener implements View.OnClickListener {
	final SaleServiceDetailActivity activity;
	private final String[] items;
	
	CarModelClickListener(SaleServiceDetailActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(this.activity).setTitle("请选择车型")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(this.items, new ServiceDetailOpenListener(this))
				.setNegativeButton("关闭", null).show();
	}
}
