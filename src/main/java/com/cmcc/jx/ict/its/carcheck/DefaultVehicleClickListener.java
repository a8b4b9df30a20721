/*
 * Handles the confirm button of the vehicle dialog, and always checks the first vehicle in the
 * activity's list. It refuses when that vehicle's inspection days are unknown or above 90, or when
 * the screening has no places left. Otherwise it packs the screening and vehicle details into a
 * Bundle and opens CarCheckPayment.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * @description 缺省选择车辆的监听类
 *
 */
class DefaultVehicleClickListener implements DialogInterface.OnClickListener {
	final VehicleChildClickListener parent;
	private final ScreeningItem item;
	
	DefaultVehicleClickListener(VehicleChildClickListener vl,ScreeningItem i) {
		parent = vl;
		item = i;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 exists because VehicleChildClickListener builds this dialog only when at least
		// one vehicle is bound.
		String remainNumber = parent.activity.vehicles.get(0).getInspectionDays();
		// 年检时间未知时不解析
		if(remainNumber == null || remainNumber.trim().equals("")){
			new AlertDialog.Builder(parent.activity).setTitle("系统提示").setMessage("暂时无法获得您的车辆的年检时间，请稍后再试！").setPositiveButton("确定", null).show();
			dialog.dismiss();
		}else if(Integer.valueOf(remainNumber).intValue() > 90){
			new AlertDialog.Builder(parent.activity).setTitle("系统提示").setMessage("您选择的车辆不在法定许可年检的时限内，年检时间仅可提前三个月！").setPositiveButton("确定", null).show();
			dialog.dismiss();
		}else{
			if(item.getRemaining() > 0){
				Intent intent = new Intent();  
				intent.setClass(parent.activity, CarCheckPayment.class);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", item.getScreenId());
				bundle.putString("checkDate", item.getDate());
				bundle.putString("checkTitle", item.getTitle());
				bundle.putString("checkTime", item.getStartTime() + "-" + item.getEndTime());
				bundle.putString("carNum", parent.activity.vehicles.get(0).getPlateNumber());
				bundle.putString("carType", parent.activity.vehicles.get(0).getPlateType());
				bundle.putString("checkFee", parent.activity.screeningParams.get("checkFee"));
				bundle.putString("serviceFee", parent.activity.screeningParams.get("serviceFee"));
				// orderId is always empty on this path, as the booking is new.
				bundle.putString("orderId", "");
				
				intent.putExtras(bundle);  
				parent.activity.startActivity(intent);
				dialog.dismiss();
			}else{
				new AlertDialog.Builder(parent.activity).setTitle("系统提示").setMessage("该场次已经被约满，可能后期有未支付订单被退回，请稍后再进来看看！").setPositiveButton("确定", null).show();
				dialog.dismiss();
			}
		}
	}
}
