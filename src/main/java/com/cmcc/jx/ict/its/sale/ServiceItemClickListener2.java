package com.cmcc.jx.ict.its.sale;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/*
 * 商品项点击监听器
 */
class ServiceItemClickListener2 implements AdapterView.OnItemClickListener {
	final SaleMainActivity activity;

	ServiceItemClickListener2(SaleMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 跳转商品详情
		Intent intent = new Intent(activity, SaleServiceDetailActivity.class);

		// The click position is used directly as an index into activity.serviceItems, so the list must
		// be backed by that list in the same order.
		HashMap<String, Object> storeDetail = (HashMap<String, Object>) activity.serviceItems
				.get(position);
		// A missing ID is sent on as the string "null".
		String itemId = "" + storeDetail.get("ID");

		intent.putExtra("serviceItemId", itemId);
		activity.startActivity(intent);
	}

}
