/*
 * Click listener that closes the owning SaleServiceListActivity by calling finish.
 */
package com.cmcc.jx.ict.its.sale;

import android.view.View;

class BackClickListener implements View.OnClickListener{

	final SaleServiceListActivity activity;
	
	BackClickListener(SaleServiceListActivity ref)
	{
		activity = ref;
	}
	
	@Override
	public void onClick(View v) {
		// 返回
		activity.finish();
	}
}
