/*
 * Negative-button handler for the delete confirmation dialog. It does nothing and leaves closing
 * the dialog to the dialog's own button handling.
 */
package com.cmcc.jx.ict.its.movecar;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final VehicleItemClickListener owner;
    
    CancelClickListener(final VehicleItemClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
