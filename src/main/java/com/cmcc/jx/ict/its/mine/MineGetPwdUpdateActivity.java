/*
 * Password-reset screen where the user enters a new password twice. It reads the phone number
 * passed in the launching Intent and binds the two password fields and a submit button. Clicks on
 * the back icon and on submit go to separate listener objects that each receive this activity, so
 * they work through its package-visible fields.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cmcc.jx.ict.its.R;

public class MineGetPwdUpdateActivity extends Activity {

	EditText passwordEdit;
	EditText password2Edit;

	private Button pwdSubmitButton;

	ProgressDialog progressDialog;
	String phone;
	private ImageView closebtn_register_getpwdupdate;

	/**
	 * Built during field initialisation, before onCreate runs, and holds a reference to this
	 * activity.
	 */
	Handler handler = new MineGetPwdUpdateHandler(this);

	private void initViews() {
		// Stays null if the launching Intent carries no "phone" extra. It is read before any
		// listener is attached, so it is set by the time a click arrives.
		phone = getIntent().getStringExtra("phone");
		passwordEdit = (EditText) findViewById(R.id.password1_pwd_edittext_getpwdupdate);
		password2Edit = (EditText) findViewById(R.id.password2_pwd_edittext_getpwdupdate);

		pwdSubmitButton = (Button) findViewById(R.id.btn_pwd_register_getpwdupdate);

		closebtn_register_getpwdupdate=(ImageView)findViewById(R.id.iv_back);
		closebtn_register_getpwdupdate.setOnClickListener(new MineGetPwdUpdateCloseListener(this));
		pwdSubmitButton.setOnClickListener(new MineGetPwdUpdateSubmitListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpwd_update);
		initViews();
	}

}
