/*
 * A form screen opened for a result. Confirm packs the three fields' text into a result Intent and
 * closes. Back closes without setting any result.
 */
package com.cmcc.jx.ict.its.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cmcc.jx.ict.its.R;

/**
 * @file AddPassangersActivity.java
 * @package com.cmcc.jx.ict.its.train
 * @brief 添加乘客：填写姓名、身份证号、手机号，以 name、idcard、phone 交回订单确认界面
 */
public class AddPassangersActivity extends Activity implements
		View.OnClickListener {
	private EditText nameEdit;
	private EditText idcardEdit;
	private EditText phoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_passangers);
		nameEdit = (EditText) findViewById(R.id.add_passangers_name_et);
		idcardEdit = (EditText) findViewById(R.id.add_passangers_idcard_et);
		phoneEdit = (EditText) findViewById(R.id.add_passangers_phone_et);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add_passangers_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button calls finish without setResult, so the caller receives RESULT_CANCELED
		// and no data Intent.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add_passangers_ok:
			Intent data = new Intent();
			// Values go out as typed, with no trimming; an empty field arrives as an empty string
			// rather than a missing extra.
			data.putExtra("name", nameEdit.getText().toString());
			data.putExtra("idcard", idcardEdit.getText().toString());
			data.putExtra("phone", phoneEdit.getText().toString());
			// setResult must come before finish so the result reaches the caller.
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
