/*
 * Screen for recovering a password with an SMS code. It attaches the back, send and next buttons
 * to separate listener classes that each receive this activity. Those helpers share state through
 * the package-private fields. While the activity lives it listens for incoming SMS broadcasts, and
 * onDestroy releases the receiver and countdown set up in onCreate and initViews.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cmcc.jx.ict.its.R;

import java.security.SecureRandom;

public class MineGetPassWordActivity extends Activity {
	private static final SecureRandom CODE_RANDOM = new SecureRandom();
	private ImageView backView;
	private Button registerButton;
	EditText usernameEdit;
	EditText codeEdit;
	Button captchaButton;
	MineGetPassWordCountdown countDownTimer;
	ProgressDialog progressDialog;
	String smsCode;
	Handler handler = new GetPassWordHandler(this);
	private MineGetPassWordSmsReceiver smsReceiver;

	private void initViews() {

		// The countdown is created as part of initViews, so it exists before onDestroy cancels it.
		countDownTimer = new MineGetPassWordCountdown(this, 60000L, 1000L);

		usernameEdit = (EditText) findViewById(R.id.username_register_edittext_getpwd);
		codeEdit = (EditText) findViewById(R.id.et_code_getpwd);
		registerButton = (Button) findViewById(R.id.btn_register_register_getpwd);
		captchaButton = (Button) findViewById(R.id.btn_account_captcha_getpwd);
		backView = (ImageView) findViewById(R.id.iv_back);
		backView.setOnClickListener(new GetPassWordBackListener(this));
		registerButton.setOnClickListener(new GetPassWordNextListener(this));
		captchaButton.setOnClickListener(new GetPassWordSendListener(this));

	}

	/**
	 * 生成四位随机数字串
	 */
	final String generateCode() {
		// Each of the four draws is 0 to 9 and is appended as text, so leading zeros survive, e.g.
		// draws 0, 7, 3, 9 give "0739".
		String code = "";
		for (int i = 1; i <= 4; i++) {
			int temp = CODE_RANDOM.nextInt(10);
			code = code + String.valueOf(temp);
		}
		return code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpwd);

		initViews();
		smsReceiver = new MineGetPassWordSmsReceiver(this);
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// The receiver gets the highest possible priority, so for ordered delivery it is offered
		// the message before lower-priority receivers.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, pairing with its registration in
		// onCreate.
		unregisterReceiver(smsReceiver);
		countDownTimer.cancel();
		super.onDestroy();
	}

}
