/*
 * Handles a pick in the city dialog of SaleStoresActivity by copying the chosen entry of
 * carcheck_citys into the city label and closing the dialog; which is an index into that same
 * array.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.DialogInterface;

import com.cmcc.jx.ict.its.R;

class CityChoiceListener implements DialogInterface.OnClickListener{

	final SaleStoresActivity activity;
	
	CityChoiceListener(SaleStoresActivity ref)
	{
		activity = ref;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cityTextView.setText(activity.getResources()
		.getStringArray(R.array.carcheck_citys)[which].toString());
		
		dialog.dismiss();
	}

}
