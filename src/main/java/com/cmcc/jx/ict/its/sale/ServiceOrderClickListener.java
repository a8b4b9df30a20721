/*
 * Moves from the service detail screen to payment, sending the price, discount, store name and car
 * model from the activity's views and the ids and title from itemData, then closes the detail
 * screen.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Intent;
import android.view.View;

class ServiceOrderClickListener implements View.OnClickListener {
	final SaleServiceDetailActivity activity;

	ServiceOrderClickListener(SaleServiceDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// car_model is the part after the first full-width colon of the label, so "X：Y" gives "Y";
		// the index 1 lookup needs that colon to be there.
		this.activity.startActivity(new Intent(this.activity,
				SaleServiceItemPaymentActivity.class)
				.putExtra("price", "" + this.activity.priceView.getText())
				.putExtra("VIP_DISCOUNT",
						"" + this.activity.itemData.get("VIP_DISCOUNT"))
				.putExtra("STORE_ID",
						"" + this.activity.itemData.get("STORE_ID"))
				.putExtra("SERVICE_ITEM_ID",
						"" + this.activity.itemData.get("ID"))
				.putExtra("ITEM_TITLE",
						"" + this.activity.itemData.get("ITEM_TITLE"))
				.putExtra("discount", (CharSequence) this.activity.discountView.getText())
				.putExtra("store_name", "" + this.activity.storeNameView.getText())
				.putExtra("car_model", (("" + this.activity.carModelView
						.getText()).split("："))[1]));
		this.activity.finish();
	}
}
