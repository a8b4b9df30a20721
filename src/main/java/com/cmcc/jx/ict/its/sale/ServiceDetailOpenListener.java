/*
 * Handles a choice in a dialog: takes the chosen item's ID from the owner activity's allItems by
 * dialog index, opens SaleServiceDetailActivity with it and finishes the current activity.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

class ServiceDetailOpenListener implements DialogInterface.OnClickListener{

	final CarModelClickListener owner;
	
	ServiceDetailOpenListener(CarModelClickListener ref)
	{
		owner = ref;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Integer thisServiceItemId=(Integer)((HashMap)owner.activity.allItems.get(which)).get("ID");
		Intent intent = new Intent(owner.activity,SaleServiceDetailActivity.class);
		// The ID goes in as a string extra; a missing ID becomes the text "null".
		intent.putExtra("serviceItemId",""+thisServiceItemId);
		owner.activity.startActivity(intent);
		owner.activity.finish();
       
		dialog.dismiss();
		
	}

}
