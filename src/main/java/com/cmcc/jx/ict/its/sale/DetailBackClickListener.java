/*
 * Back button of the service detail screen. A click just finishes SaleServiceDetailActivity.
 */
package com.cmcc.jx.ict.its.sale;

import android.view.View;

class DetailBackClickListener implements View.OnClickListener {
   final SaleServiceDetailActivity activity;
   DetailBackClickListener(SaleServiceDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
