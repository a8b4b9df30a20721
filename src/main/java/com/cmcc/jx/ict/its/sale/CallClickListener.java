/*
 * Asks for confirmation before calling the store's service phone, showing the number from
 * storeData; "是" hands off to CallConfirmListener, while "否" only closes the dialog.
 */
package com.cmcc.jx.ict.its.sale;

import android.app.AlertDialog;
import android.view.View;

class CallClickListener implements View.OnClickListener {
	final SaleServiceDetailActivity activity;
	
	CallClickListener(SaleServiceDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(this.activity).setTitle("拨打服务电话？")
				.setMessage("" + this.activity.storeData.get("SERVICE_PHONE"))
				.setPositiveButton("是", new CallConfirmListener(this))
				.setNegativeButton("否", null).show();
	}
}
