/*
 * Opens SaleServiceDetailActivity for a tapped service row, passing the row's ID as the
 * serviceItemId string extra.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ServiceItemClickListener implements AdapterView.OnItemClickListener{

	final SaleServiceListActivity activity;
	
	ServiceItemClickListener(SaleServiceListActivity ref)
	{
		activity = ref;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,SaleServiceDetailActivity.class);
		// The position indexes serviceItemList directly, the same list ServiceListAdapter draws
		// its rows from, so row and item match.
		intent.putExtra("serviceItemId",""+((HashMap)activity.serviceItemList.get(position)).get("ID"));
		activity.startActivity(intent);
	}
}
