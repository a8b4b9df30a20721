/*
 * Registration screen with SMS verification. Tapping the code button checks the phone number,
 * creates a 4-digit code locally, sends it with the phone number to the server and starts a
 * countdown. Tapping register compares the typed code with that stored code, checks the two
 * passwords and sends the registration request. Both requests report back through the MsgCallback
 * methods, which tell them apart by RequestType. An SMS receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.cmcc.jx.ict.its.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.util.MiscUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MineRegisterActivity extends BaseActivity implements
		View.OnClickListener, MsgCallback {

	private EditText p_Username;
	private EditText p_Password;
	private EditText p_Password_Two;

	EditText et_sms_code;
	Button btn_sms_code;

	private MineRegisterCountdown smsTimer;
	private LoadingDialog loadingDialog;
	private MineRegisterSmsReceiver smsReceiver;

	/**
	 * Stays empty until the first code request, and register() rejects every attempt while it is
	 * empty.
	 */
	String code = "";

	private void initViews() {
		btn_sms_code = (Button) findViewById(R.id.btn_sms_code);
		btn_sms_code.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		p_Username = (EditText) findViewById(R.id.et_username);
		p_Password = (EditText) findViewById(R.id.et_password);
		p_Password_Two = (EditText) findViewById(R.id.et_password_two);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		// Runs for 60000 ms with a tick every 1000 ms, which gives 60 ticks.
		smsTimer = new MineRegisterCountdown(this, 60000L, 1000L);

		smsReceiver = new MineRegisterSmsReceiver(this);

		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");

		// At the highest priority this receiver gets SMS_RECEIVED before lower-priority receivers
		// of the ordered broadcast.
		filter.setPriority(Integer.MAX_VALUE);

		registerReceiver(smsReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate. The timer is cancelled so it stops
		// ticking once the activity is gone.
		unregisterReceiver(smsReceiver);
		smsTimer.cancel();
		super.onDestroy();
	}

	private void sendSmsCode() {
		String uname = p_Username.getText().toString();

		// Only the emptiness check trims. The untrimmed text goes to isPhoneNumber and into the
		// request.
		if (uname.trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入手机号码!",
					Toast.LENGTH_LONG).show();
		} else if (!MiscUtils.isPhoneNumber(uname)) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码!",
					Toast.LENGTH_LONG).show();
		} else {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();

			// send code
			code = MiscUtils.randomDigits(4);

			String params = "phone=" + uname + "&random=" + code;
			HttpUtil.sendGet(RequestType.THREAD_REGISTER_SMS,
					"ajax_getRandomNum.action", params, 30000, this);

			// start timer
			smsTimer.start();
		}
	}

	private void register() {
		String password = p_Password.getText().toString();
		String password2 = p_Password_Two.getText().toString();
		String username = p_Username.getText().toString();
		String smscode = et_sms_code.getText().toString();

		// The code is checked first, so a wrong code is reported even when other fields are empty.
		if (code.equals("") || !smscode.equals(code)) {
			Toast.makeText(getApplicationContext(), "输入短信验证码错误!",
					Toast.LENGTH_LONG).show();
		} else if (password.trim().equals("") || password2.trim().equals("")
				|| username.trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入完整的信息!",
					Toast.LENGTH_LONG).show();
		} else if (!password.equals(password2)) {
			Toast.makeText(getApplicationContext(), "2次输入的密码不一致!",
					Toast.LENGTH_LONG).show();
		} else {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();

			// The passwords are passed through Uri.encode so that characters like '&' or '='
			// cannot split the query string. The phone number is sent as typed.
			String params = "phone=" + username + "&password=" + Uri.encode(password)
					+ "&confirm_password=" + Uri.encode(password2) + "&is_person=&zzjgdm=";

			HttpUtil.sendGet(RequestType.THREAD_REGISTER, "ajax_register.action",
					params, 30000, this);
		}

	}

	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
				Toast.LENGTH_LONG).show();

		// Every request shows the dialog before it is sent, so it already exists by the time a
		// callback arrives.
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode,
				Toast.LENGTH_LONG).show();

		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType type, String result) {

		String msg = "";
		try {
			JSONObject resultJson = new JSONObject(result);

			switch (type) {
			case THREAD_REGISTER_SMS:
				msg = resultJson.getString("msg");
				break;
			case THREAD_REGISTER:
				String ret = resultJson.getString("result");
				msg = resultJson.getString("msg");

				// A result of "0" means success. The userid and sfzh values are discarded, but if
				// either is missing getString throws, which skips navigation and shows the
				// parse-error message.
				if ("0".equals(ret)) {
					resultJson.getString("userid");
					resultJson.getString("sfzh");

					startActivity(new Intent(MineRegisterActivity.this,
							MineAccountActivity.class));
				}
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();

			msg = "解析数据发生异常！";
		}

		// Shown for every outcome. If the type matches neither case, msg is the empty string.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

		loadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_sms_code:
			sendSmsCode();
			break;
		case R.id.btn_register:
			register();
			break;
		}
	}
}
