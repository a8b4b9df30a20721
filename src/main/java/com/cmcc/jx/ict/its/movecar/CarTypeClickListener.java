/*
 * Single-choice handler for the vehicle type dialog in MoveCarOrderActivity. It copies the chosen
 * item into typeText, taken from the same array the dialog shows, and then closes the dialog.
 */
package com.cmcc.jx.ict.its.movecar;

import android.content.DialogInterface;

class CarTypeClickListener implements DialogInterface.OnClickListener {
    final MoveCarOrderActivity activity;
    private final String[] items;
    
    CarTypeClickListener(final MoveCarOrderActivity activity, final String[] items) {
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        this.activity.typeText.setText(this.items[position].toString());
        dialog.dismiss();
    }
}
