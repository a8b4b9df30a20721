/*
 * Shows one traffic violation next to the holder's licence and vehicle data, then lets the user
 * confirm handling it after an SMS code check. onCreate reads the vehicle, violation and licence
 * from the launching intent and fills the screen. The code button makes a four-digit code, posts
 * it with the user's phone and starts the countdown. The OK button compares the typed code with
 * that stored randomCode before posting the handling request. Both requests report back through
 * the MsgCallback methods, which share one lazily created loading dialog.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.ActivityStack;
import com.cmcc.jx.ict.its.util.MiscUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeIllegalPunishmentActivity extends BaseActivity implements
		View.OnClickListener, MsgCallback {

	private Vehicle vehicle;
	private Illegal illegal;
	private DriverLicense driverLicense;

	private TextView nameView;
	private TextView archiveIdView;
	private TextView cardIdView;
	private TextView organView;
	private TextView addressView;
	private TextView flapperTypeView;
	private TextView flapperIdView;
	private TextView contentView;
	private TextView dateView;
	private EditText smsCodeEdit;
	private CheckBox agreeCheckBox;

	Button smsButton, okButton;
	private SmsCountDownTimer smsTimer;

	private LoadingDialog loadingDialog;

	/**
	 * Four-digit code from the latest requestSmsCode call, replaced on every new request so only
	 * the newest code matches. It is null until the code button is pressed, so a submit before
	 * that always fails the match with the "incorrect" toast.
	 */
	private String randomCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_punishment);
		// The extras keyed vehicle, illegal and license must all be present, because showDetails
		// dereferences them without null checks.
		vehicle = getIntent().getParcelableExtra("vehicle");// 车辆
		illegal = getIntent().getParcelableExtra("illegal");// 违法
		driverLicense = getIntent().getParcelableExtra("license");// 驾驶证
		// Built with a 60000 ms total and a 1000 ms step; it is started from onClick, not here.
		smsTimer = new SmsCountDownTimer(this, 60 * 1000, 1000);// 验证码倒计时
		bindViews();
		showDetails();
	}

	private void bindViews() {
		nameView = (TextView) findViewById(R.id.tv_name);
		archiveIdView = (TextView) findViewById(R.id.tv_archiveid);
		cardIdView = (TextView) findViewById(R.id.tv_cardid);
		organView = (TextView) findViewById(R.id.tv_organ);
		addressView = (TextView) findViewById(R.id.tv_address);
		flapperTypeView = (TextView) findViewById(R.id.tv_flapper_type);
		flapperIdView = (TextView) findViewById(R.id.tv_flapper_id);
		contentView = (TextView) findViewById(R.id.tv_content);
		dateView = (TextView) findViewById(R.id.tv_date);
		smsCodeEdit = (EditText) findViewById(R.id.et_smscode);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb);
		agreeCheckBox.setOnCheckedChangeListener(new PunishmentCheckListener(
				this));
		smsButton = (Button) findViewById(R.id.btn_smscode);
		smsButton.setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	private void showDetails() {

		UserInfo user = ITSApplication.getUserInfo(getApplicationContext());
		nameView.setText(driverLicense.getName());
		archiveIdView.setText(driverLicense.getArchiveNo());
		cardIdView.setText(user.getIdCard());
		organView.setText(driverLicense.getOrgan());
		addressView.setText(driverLicense.getAddress());
		// The plate type must be a numeric string, or Integer.valueOf throws
		// NumberFormatException; for example "02" parses to 2 before the lookup.
		flapperTypeView.setText(MiscUtils.getVehicleType(Integer.valueOf(vehicle
				.getPlateType())));
		flapperIdView.setText(vehicle.getPlateNumber());
		// One sentence built from the violation's time, place, content, code, penalty clause, fine
		// in yuan and points.
		contentView.setText("当事人于" + illegal.getViolationTime() + "在" + illegal.getViolationAddress() + "实施"
				+ illegal.getViolationContent() + "违法行为（代码" + illegal.getViolationCode() + ")违反" + illegal.getPenalty()
				+ ",给予罚款" + illegal.getFee() + "元处罚,记分分值" + illegal.getPoints() + "分。");

		// The date shown is today's in yyyy-MM-dd form, not the violation time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateView.setText(MiscUtils.formatNow(sdf));
	}

	private void requestSmsCode() {

		// Created on the first request and reused afterwards. The callbacks dismiss it without a
		// null check, which holds because both request paths create it before posting.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();

		UserInfo user = ITSApplication.getUserInfo(getApplicationContext());
		// The code is generated here and sent with the phone under msgType getRandomNum. onSuccess
		// does not parse the reply to this request; it only closes the dialog.
		randomCode = MiscUtils.randomDigits(4);

		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, String> content = new HashMap<String, String>();
		content.put("phone", user.getPhone());
		content.put("randomnum", randomCode);
		param.put("content", content);
		param.put("msgType", "getRandomNum");
		
		HttpUtil.sendPostBatch(RequestType.THREAD_HANDLE_SMSCODE, param, 90000,
				this);
	}

	private void submitPunishment() {

		String code = smsCodeEdit.getText().toString();
		// Blank or whitespace-only input stops here. The exact comparison below is not trimmed, so
		// " 1234" fails against 1234.
		if (code.trim().equals("")) {
			Toast.makeText(getApplicationContext(),
					"请输入短信验证码!", Toast.LENGTH_LONG)
					.show();
			return;
		} else if (!code.equals(randomCode)) {
			Toast.makeText(getApplicationContext(),
					"您输入的短信验证码不正确!", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();

		UserInfo user = ITSApplication.getUserInfo(getApplicationContext());

		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, String> content = new HashMap<String, String>();
		content.put("userid", user.getUserId());
		content.put("hpzl", vehicle.getPlateType());// 号牌种类
		// Every 赣 character is removed from the plate before sending, so a plate prefixed with it
		// is sent without that prefix.
		content.put("hphm", vehicle.getPlateNumber().replace("赣", ""));// 号牌号码
		content.put("sfzmhm", user.getIdCard());// 驾驶人身份证号码
		content.put("sjhm", user.getPhone());
		content.put("xh", illegal.getSerialNo());// 违法数据序号
		param.put("content", content);
		param.put("msgType", "dealCarWfinfoByOwn");
		
		HttpUtil.sendPostBatch(RequestType.THREAD_HANDLE_ILLEGAL, param,
				90000, this);
	}

	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(),
				"亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG)
				.show();
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(),
				"错误码：" + errorCode, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType type, String data) {

		String msg = null;

		// Only the handling reply is parsed; an SMS-code success falls to default and just closes
		// the dialog.
		switch (type) {
		case THREAD_HANDLE_ILLEGAL:

			try {
				JSONObject json = new JSONObject(data);
				msg = json.getString("resultMsg");
				String resultcode = json.getString("resultCode");
				// A resultCode of "0" means success. The activities above HomeIllegalActivity are
				// finished, and an update_vehicle broadcast reaches receivers registered for it,
				// such as the vehicle list screen.
				if (resultcode.equals("0")) {
					ActivityStack.finishActivitiesUntil(HomeIllegalActivity.class);
					sendBroadcast(new Intent("update_vehicle").putExtra("type",
							"add_vehicle"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg = "解析数据发生异常！";
			}
			// The toast shows the server's resultMsg for success and failure alike, or the
			// parse-error text when a key is missing.
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_smscode:// 验证码
			requestSmsCode();
			// The countdown starts as soon as the request is sent, whatever its outcome.
			smsTimer.start();
			break;
		case R.id.btn_cancle:// 取消
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_ok:// 确定
			submitPunishment();
			break;

		default:
			break;
		}
	}
}
