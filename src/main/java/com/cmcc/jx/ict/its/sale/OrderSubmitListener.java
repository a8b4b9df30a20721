/*
 * On click, posts a new order to saleorder/add with the mobile number, store ID and service item
 * ID given at construction plus the amount due; the reply goes back to the payment activity as a
 * THREAD_GET_ORDER_ADD callback.
 */
package com.cmcc.jx.ict.its.sale;

import android.view.View;

import com.cmcc.jx.ict.its.RequestType;

import app.net.HttpUtil;

import java.util.HashMap;

//订单提交
class OrderSubmitListener implements View.OnClickListener{
	
	final SaleServiceItemPaymentActivity activity;
	
	private final String mobile;
	private final String storeId;
	private final String serviceItemId;

	OrderSubmitListener(SaleServiceItemPaymentActivity ref, String m, String sID, String srvItemID)
	{
		activity = ref;
		
		mobile = m;
		storeId = sID;
		serviceItemId = srvItemID;
	}
	
	@Override
	public void onClick(View v) {
		HashMap map=new HashMap();
		
		map.put("mobile", mobile);
		map.put("STORE_ID", storeId);
		map.put("SERVICE_ITEM_ID", serviceItemId);
		// The amount is read at click time, so it is the VIP price when isVip is set and the
		// ordinary discount price otherwise.
		map.put("DUE", activity.isVip ? activity.vipDiscount : activity.discount);
		 
		
		HttpUtil.sendPostUrl("http://203.0.113.1:7809/",RequestType.THREAD_GET_ORDER_ADD,"saleorder/add",map,"",true,30000,activity);
		
	}
	
	
	
}
