/*
 * Copies a spinner choice into MineAddVehicleActivity. The adapter item at the chosen position
 * must be a SpinnerItem; its name becomes the text of flapperTypeSpinner and its value goes into
 * vehicleType, so the label and the stored value always match.
 */
package com.cmcc.jx.ict.its.mine;

import android.view.View;
import android.widget.AdapterView;

import com.cmcc.jx.ict.its.widget.spinner.ItemSelectedListener;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerItem;

class MineAddVehicleSpinnerListener implements ItemSelectedListener {

	final MineAddVehicleActivity activity;

	MineAddVehicleSpinnerListener(final MineAddVehicleActivity mineaddvehicleactivity) {
		super();
		activity = mineaddvehicleactivity;
	}

	@Override
	public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
		final SpinnerItem item = (SpinnerItem) parent.getAdapter().getItem(position);
		activity.flapperTypeSpinner.setText(item.getName());
		activity.vehicleType = item.getValue();
	}
}
