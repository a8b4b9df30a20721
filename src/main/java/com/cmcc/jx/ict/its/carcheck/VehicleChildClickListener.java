/*
 * On a tap on a screening row, shows a dialog listing the bound plate numbers, or a toast when no
 * vehicle is bound. Tapping a plate runs VehicleChoiceListener with that plate's index. The
 * confirm button runs DefaultVehicleClickListener, which uses the first vehicle.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

/**
 * @description 年检场次列表项的点击监听类
 *
 */
class VehicleChildClickListener implements ExpandableListView.OnChildClickListener {
	final CarCheckScreenActivity activity;
	VehicleChildClickListener(CarCheckScreenActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		final ScreeningItem screeningItem = (ScreeningItem) activity.adapter.getChild(groupPosition, childPosition);

		if(activity.vehicles.size() >= 1){
			// Plates are listed in vehicles order, so the dialog's which index is also the
			// vehicles index.
			String plateNumbers[] = new String[activity.vehicles.size()]; 
			for(int i = 0; i < activity.vehicles.size(); i ++){
				plateNumbers[i] = activity.vehicles.get(i).getPlateNumber();
			}
			
			// Item 0 is preselected, and cancel only closes the dialog.
			new AlertDialog.Builder(activity).setTitle("请选择您要年检的车辆").setIcon(android.R.drawable.ic_dialog_info).
				setSingleChoiceItems(plateNumbers, 0, new VehicleChoiceListener(this,screeningItem)).setNegativeButton("取消", null).
				setPositiveButton("确定", new DefaultVehicleClickListener(this,screeningItem)).show();
			
			// Both branches return false, which reports the click as not consumed.
			return false;
		}else{
			Toast.makeText(activity.getApplicationContext(),"您还没有绑定车辆，请先回首页绑定车辆再来预约", Toast.LENGTH_LONG).show();
			return false;
		}
	}
}
