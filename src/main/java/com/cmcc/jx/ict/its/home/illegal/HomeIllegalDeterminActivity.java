/*
 * A screen where the user confirms a traffic violation before paying. It takes the vehicle and the
 * violation from the starting Intent, builds a full description of the offence for display, and
 * shows today's date. It also shows a loading dialog while it asks the server for the owner's
 * licence details. A successful reply enables the OK button and stores the licence. OK then
 * forwards vehicle, violation and licence to the punishment screen if the agreement box is ticked;
 * otherwise it shows a dialog naming the department to contact.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.MiscUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** 确认违法信息 */
public class HomeIllegalDeterminActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
	/**
	 * The agreement box; its state decides whether OK moves on or shows the objection dialog.
	 */
	private CheckBox checkBox;
	private TextView contentText;
	private TextView organText;
	private TextView dateText;
	
	/**
	 * Shown in onCreate before the request is sent; each of the three MsgCallback methods
	 * dismisses it.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Created lazily by getConfirmDialog and then reused. dialogMsgText is valid only after that
	 * first call.
	 */
	private Dialog confirmDialog;
	private TextView dialogMsgText;
	
	private Vehicle vehicle;
	private Illegal illegal;
	/**
	 * Stays null until onSuccess receives resultCode "0", and is then forwarded under the
	 * "license" extra.
	 */
	private DriverLicense driverLicense;

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		contentText = (TextView)findViewById(R.id.tv_content);
		organText = (TextView)findViewById(R.id.tv_organ);
		dateText = (TextView)findViewById(R.id.tv_date);
		checkBox = (CheckBox)findViewById(R.id.cb);
	}
	
	/** 获取提示对话框，首次调用时创建 */
	private Dialog getConfirmDialog() {
		// The dialog's OK button also reports to this activity's onClick, through the
		// btn_common_ok case.
		if (confirmDialog == null) {
			confirmDialog = new Dialog(this, R.style.CommonProgressDialog);
			confirmDialog.setContentView(R.layout.dialog_common);
			dialogMsgText = (TextView)confirmDialog.findViewById(R.id.tv_msg);
			
			confirmDialog.findViewById(R.id.btn_common_ok).setOnClickListener(this);
		}
		return confirmDialog;
	}
	
	/** 获取用户证件信息 */
	private void requestLicenseCheck() {
		// The request identifies the user by the stored user id, ID card and phone, and identifies
		// the car by plate type and plate number.
		UserInfo userInfo = ITSApplication.getUserInfo(getApplicationContext());

		Map<String, Object> dataMap = new HashMap<String, Object>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("userid", userInfo.getUserId());
		contentMap.put("hpzl", vehicle.getPlateType());
		contentMap.put("hphm", vehicle.getPlateNumber());
		// 身份证
		contentMap.put("sfzmhm", userInfo.getIdCard());
		// 手机号
		contentMap.put("sjhm", userInfo.getPhone());
		// The payload nests: the fields go under "content", and the server operation name goes
		// under "msgType".
		dataMap.put("content", contentMap);
		dataMap.put("msgType", "validateIsLicenseDealWf");
		// Uses a 90000 ms timeout. The reply comes back through onSuccess, onErrorCode or
		// onNetworkError on this activity.
		HttpUtil.sendPostBatch(RequestType.THRAED_LICENSE_DEAL, dataMap, 90000, this);
	}
	
	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType type, String response) {
		// An empty msg means there is nothing to show. It becomes non-empty on a server rejection
		// or a parse failure.
		String msg = "";
		try {
			JSONObject jObject = new JSONObject(response);
			String resultCode = jObject.getString("resultCode");
			// Only "0" counts as success. Any other code shows the server's resultMsg and leaves
			// driverLicense as it was.
			if (resultCode.equals("0")) {
				findViewById(R.id.btn_ok).setEnabled(true);
				
				// Fills only archive number, name, address, phone and issuing organ from the
				// reply. The other licence fields stay null.
				driverLicense = new DriverLicense();
				driverLicense.setArchiveNo(jObject.getString("dabh"));
				driverLicense.setName(jObject.getString("xm"));
				driverLicense.setAddress(jObject.getString("lxdz"));
				driverLicense.setPhone(jObject.getString("lxdh"));
				driverLicense.setOrgan(jObject.getString("fzjg"));
			} else {
				msg = jObject.getString("resultMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg = "解析数据发生异常！";
		}
		if (!msg.equals(""))
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		// Runs on every path, so the loading dialog always closes after a reply.
		loadingDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
			case R.id.btn_cancle:
				finish();
				break;
			case R.id.btn_ok:
				// 跳转到缴纳罚款界面
				if (checkBox.isChecked()) {
					// Needs the checkbox to be ticked. The three extras are read back under these
					// keys by the next screen.
					startActivity(new Intent(this, HomeIllegalPunishmentActivity.class)
							.putExtra("vehicle", vehicle)
							.putExtra("illegal", illegal)
							.putExtra("license", driverLicense));
				} else {
					// The message is set after show, which works because getConfirmDialog has
					// already bound dialogMsgText.
					confirmDialog = getConfirmDialog();
					confirmDialog.show();
					
					dialogMsgText.setText("如果您对交通违法行为有异议，请到" + illegal.getDetectDepartment() + "处理！");
				}
				break;
			case R.id.btn_common_ok:
				// Closes the objection dialog only if it is currently open.
				if (confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_determin);
		
		// 上级页面传递过来的车辆信息和违法信息
		vehicle = (Vehicle)getIntent().getParcelableExtra("vehicle");
		// Both "vehicle" and "illegal" must be present, because the description below dereferences
		// them without a null check.
		illegal = (Illegal)getIntent().getParcelableExtra("illegal");
		
		// 初始化界面
		initViews();
		
		// The dialog is shown before the request is sent, so it covers the whole wait.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// 请求车主信息
		requestLicenseCheck();
		
		// 显示违法信息
		String content = "车牌号码：" + vehicle.getPlateNumber() + 
				",车辆类型:" + MiscUtils.getVehicleType(Integer.valueOf(vehicle.getPlateType())) + "\n" +
				"        当事人于" +
				(illegal.getViolationTime()) +
				"在" + illegal.getViolationAddress() + "实施" + 
				illegal.getViolationContent() + "违法行为（代码" + illegal.getViolationCode() +
				")违反" + illegal.getPenalty() +
				",给予罚款" + illegal.getFee() + "元处罚,记分分值" + illegal.getPoints() + "分。";
		
		// The text joins plate number, vehicle type, time, place, offence, code, rule broken, fine
		// and points. The plate type must be a numeric string, because Integer.valueOf throws
		// otherwise.
		contentText.setText(content);
		
		// 违法受理机关
		organText.setText(illegal.getDetectDepartment());
		
		// 当前日期
		dateText.setText(MiscUtils.formatNow(new SimpleDateFormat("yyyy-MM-dd")));
	}
}
