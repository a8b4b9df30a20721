/*
 * Handles taps on the car list of MoveCarAgreementActivity by looking up the tapped Vehicle in
 * displayVehicles and choosing a dialog. A vehicle with an engine number gets a notice that it
 * cannot be unbound here. The placeholder entry opens the add-temporary-vehicle form handled by
 * AddTempCarClickListener. Any other vehicle gets a delete confirmation handled by
 * DeleteTempCarClickListener and CancelClickListener.
 */
package com.cmcc.jx.ict.its.movecar;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;

class VehicleItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    final MoveCarAgreementActivity activity;
    
    VehicleItemClickListener(final MoveCarAgreementActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {
        Vehicle vehicle = activity.displayVehicles.get(position);
        // The three ifs are independent rather than else-if. The last one re-tests both earlier
        // conditions, so a vehicle with an engine number never gets the delete dialog.
        if (vehicle.getEngineNumber() != null) {
            new AlertDialog.Builder(this.activity).setTitle("温馨提示").setMessage("为了保证车辆信息完整，认证过的绑定车辆不能在此处解除绑定。如果确实需要解除，请回到首页绑定车辆处解除绑定！")
                    .setPositiveButton("确定", null).show();
        }
        if (vehicle.getPlateNumber().equals("登记车辆")) {
            LayoutInflater inflater = activity.getLayoutInflater();
            final View view = inflater.inflate(R.layout.item_movecar_select_item_alertdialog, null);
            final Spinner sp_movecar_cplx = (Spinner) view.findViewById(R.id.sp_movecar_cplx);
            final Spinner sp_movecar_cpjc = (Spinner) view.findViewById(R.id.sp_movecar_cpjc);
            final EditText et_movecar_hphm = (EditText) view.findViewById(R.id.et_movecar_hphm);
            
            new AlertDialog.Builder(activity).setTitle("添加新的临时停靠车辆").setView(view)
                    .setPositiveButton("确定", new AddTempCarClickListener(this, sp_movecar_cpjc, et_movecar_hphm, sp_movecar_cplx))
                    .show();
        }
        if (vehicle.getEngineNumber() == null && !vehicle.getPlateNumber().equals("登记车辆")) {
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定解除该车辆的临时停靠信息?")
                    .setPositiveButton("确定", new DeleteTempCarClickListener(this, vehicle))
                    .setNegativeButton("取消", new CancelClickListener(this)).show();
        }
    }
}
