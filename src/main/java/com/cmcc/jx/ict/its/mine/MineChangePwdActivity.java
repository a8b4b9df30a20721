/*
 * Shows a password change form whose username field is prefilled with the stored user's phone
 * number. Click handling and the Handler live in separate classes that each receive this activity,
 * and the package-private view fields let those classes in the same package read the form.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;

public class MineChangePwdActivity extends Activity {
	
	EditText usernameEdit;
	EditText password1Edit;
	EditText password2Edit;
	private Button registerButton;
	private ImageView backButton;
	ProgressDialog progressDialog;
		
	/**
	 * Built during construction, before onCreate runs, so it already exists when the click
	 * listeners are attached.
	 */
	Handler handler = new ChangePwdHandler(this);
	
	/**
	 * 初始化组件
	 */
	private void initViews(){
		usernameEdit=(EditText)findViewById(R.id.username_pwd_edittext);
		password1Edit=(EditText)findViewById(R.id.password1_pwd_edittext);
		password2Edit=(EditText)findViewById(R.id.password2_pwd_edittext);
		registerButton=(Button)findViewById(R.id.btn_pwd_register);
		backButton=(ImageView)findViewById(R.id.iv_back);
		
		UserInfo userInfo=ITSApplication.getUserInfo(getApplicationContext());
		usernameEdit.setText(userInfo.getPhone());
		registerButton.setOnClickListener(new ChangePwdClickListener(this));
		
		backButton.setOnClickListener(new ChangePwdBackListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		initViews();
	}
}
