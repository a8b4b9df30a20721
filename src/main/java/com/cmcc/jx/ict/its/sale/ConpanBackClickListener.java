/*
 * Back button of the coupon screen. A click just finishes SaleConpanActivity.
 */
package com.cmcc.jx.ict.its.sale;

import android.view.View;

class ConpanBackClickListener implements View.OnClickListener{

	final SaleConpanActivity activity;

	ConpanBackClickListener(SaleConpanActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//退出代金卷
		activity.finish();
	}

}
