/*
 * Confirm-button handler for a plate edit dialog: it reads the province prefix from the dialog's
 * spinner and the number from its text field, then either shows the combined plate in the order
 * activity or restores the previous one.
 */
package com.cmcc.jx.ict.its.movecar;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cmcc.jx.ict.its.R;

class PlateConfirmListener implements DialogInterface.OnClickListener {
    private final View rootView;
final MoveCarOrderActivity orderActivity;
    PlateConfirmListener(MoveCarOrderActivity orderActivity,View rootView) {
		this.orderActivity = orderActivity;
	   this.rootView=rootView;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
        Spinner spJc = (Spinner) rootView.findViewById(R.id.sp_movecar_jc);
        String province = spJc.getSelectedItem().toString();
        EditText et = (EditText) rootView.findViewById(R.id.et_movecar_carnum);
        // Upper-casing the number before joining means that typing "ab123" with prefix X is
        // checked and shown as "XAB123".
        String carnum = et.getText().toString().toUpperCase();
        String newPlate = province + carnum;
        // Validity is decided only by the activity's isValidPlate on the joined string.
        if (orderActivity.isValidPlate(newPlate)) {
        	orderActivity.plateText.setText(newPlate);
        } else {
        	// On a rejected plate the label goes back to the activity's originalPlate and a long
        	// toast asks the user to enter the plate again.
        	orderActivity.plateText.setText(orderActivity.originalPlate);
            Toast.makeText(
            		orderActivity.getApplicationContext(),
                    "您输入的是错误的车牌号码，请重新输入",
                    Toast.LENGTH_LONG).show();
        }
    }
}
