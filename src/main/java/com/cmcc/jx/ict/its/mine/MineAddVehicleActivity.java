/*
 * Collects a plate number, plate type and engine number for the signed-in user and posts them as
 * an "addCarinfo" request, with this activity as the callback. onCreate builds the views and then
 * fills the type spinner. The bind button checks the input, opens a loading dialog and sends the
 * request, and whichever callback answers closes that dialog. A reply with resultCode "0" sends an
 * "update_vehicle" broadcast and closes the screen, and the server's resultMsg is shown either
 * way.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.net.HttpUtil;
import app.net.MsgCallback;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.widget.LoadingDialog;
import com.cmcc.jx.ict.its.widget.spinner.CommonSpinner;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerAdapter;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineAddVehicleActivity extends Activity implements View.OnClickListener,MsgCallback{
	
	private EditText flapperIdEdit;
	private EditText registIdEdit;
	
	CommonSpinner flapperTypeSpinner;
	
	/**
	 * Sent as the plate type "hpzl". The default "02" matches the first spinner entry, so the
	 * shown selection and the sent code agree before any selection happens.
	 */
	String vehicleType="02";//默认为小型汽车
	
	private LoadingDialog loadingDialog;
	
	private void initViews(){
		findViewById(R.id.btn_bind_vehicle).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		flapperIdEdit=(EditText)findViewById(R.id.et_flapper_id);
		flapperTypeSpinner=(CommonSpinner)findViewById(R.id.sp_flapper_type);
		flapperTypeSpinner.setGravity(0x11);
		flapperTypeSpinner.setOnItemSelectedListener(new MineAddVehicleSpinnerListener(this));
		registIdEdit=(EditText)findViewById(R.id.et_regist_id);
	}
	
	/**
	 * 初始化spinner
	 * 设置车牌类型
	 */
	private void initVehicleTypes(){
		// Items are added in display order: each code is what the server receives and each name is
		// what the user sees. The first item must stay "02" to match the vehicleType default.
		ArrayList spinnerItemList = new ArrayList();
        SpinnerItem singnerItem1 = new SpinnerItem();
        singnerItem1.setCode("02");
        singnerItem1.setName("小型汽车");
        spinnerItemList.add(singnerItem1);
        SpinnerItem singnerItem2 = new SpinnerItem();
        singnerItem2.setCode("01");
        singnerItem2.setName("大型汽车");
        spinnerItemList.add(singnerItem2);
        SpinnerItem singnerItem3 = new SpinnerItem();
        singnerItem3.setCode("06");
        singnerItem3.setName("外籍汽车");
        spinnerItemList.add(singnerItem3);
        SpinnerItem singnerItem4 = new SpinnerItem();
        singnerItem4.setCode("07");
        singnerItem4.setName("两、三轮摩托车");
        spinnerItemList.add(singnerItem4);
        SpinnerItem singnerItem5 = new SpinnerItem();
        singnerItem5.setCode("08");
        singnerItem5.setName("轻便摩托车");
        spinnerItemList.add(singnerItem5);
        SpinnerItem singnerItem6= new SpinnerItem();
        singnerItem6.setCode("13");
        singnerItem6.setName("农用运输车");
        spinnerItemList.add(singnerItem6);
        SpinnerItem singnerItem7 = new SpinnerItem();
        singnerItem7.setCode("14");
        singnerItem7.setName("拖拉机");
        spinnerItemList.add(singnerItem7);
        SpinnerItem singnerItem8 = new SpinnerItem();
        singnerItem8.setCode("15");
        singnerItem8.setName("挂车");
        spinnerItemList.add(singnerItem8);
		SpinnerAdapter sadapter = new SpinnerAdapter(this,spinnerItemList);
        flapperTypeSpinner.setAdapter(sadapter);
	}
	
	private void bindVehicle(){
		String flapperId=flapperIdEdit.getText().toString();
		String registId=registIdEdit.getText().toString();
		// Blank or whitespace-only input shows a toast and sends nothing, so no dialog is left
		// open. Values that pass are sent untrimmed, so " 123" goes out as " 123".
		if(flapperId.trim().equals("")||registId.trim().equals("")){
			Toast.makeText(this.getApplicationContext(), "请填写完整信息！", Toast.LENGTH_LONG).show();
			return;
		}
		// A new dialog is made for each request, and the network callbacks dismiss whichever
		// instance this field last held.
		loadingDialog=new LoadingDialog(this);
		loadingDialog.show();
		UserInfo userInfo=ITSApplication.getUserInfo(getApplicationContext());
		// The request body nests the field map under "content", beside the "msgType" selector.
		Map map=new HashMap();
		Map params=new HashMap();
		params.put("hphm", flapperId);//车牌号
		params.put("hpzl", vehicleType);//车牌类型
		params.put("userid", userInfo.getUserId());
		params.put("fdjh", registId);//发动机号
		map.put("content", params);
		map.put("msgType", "addCarinfo");
		HttpUtil.sendPostBatch(RequestType.THREAD_BIND_CAR, map, 90000, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_vehicle);
		// initViews must run first because initVehicleTypes uses the spinner reference that
		// initViews assigns.
		initViews();
		initVehicleTypes();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_bind_vehicle:
			bindVehicle();
			break;
		}
	}
	
	@Override
	public void onNetworkError(RequestType requestType) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType requestType, String data) {
		switch(requestType){
		case THREAD_BIND_CAR:
			String message="";
			try {
				JSONObject jsonObject=new JSONObject(data);
				message=jsonObject.getString("resultMsg");
				//绑定成功
				String resultCode = jsonObject.getString("resultCode");
				// Any other code leaves the screen open so the user can correct the input. The
				// "type" extra tells broadcast receivers that a vehicle was added.
				if(resultCode.equals("0")){
					//发送广播通知更新
					sendBroadcast(new Intent("update_vehicle").putExtra("type", "add_vehicle"));
					finish();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				message="解析数据发生异常！";
			}
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			break;
		}
		// Runs for every request type, not only THREAD_BIND_CAR, so the dialog closes after any
		// successful reply.
		loadingDialog.dismiss();
	}
}
