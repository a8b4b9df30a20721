/*
 * A form for having another person handle a violation. The user enters a name, phone number and ID
 * card number, and the violation comes from the "illegal" Intent extra. Pressing OK checks that
 * all three fields are non-blank, then sends the phone, the ID card, the violation serial number
 * and the current user's id to the server. Whatever message the server returns is shown in a
 * toast.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** 委托他人办理界面 */
public class HomeIllegalDeterminByOthersActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
	private EditText nameText;
	private EditText telephoneText;
	private EditText cardIdText;
	
	/**
	 * Created anew on each valid submit. The callbacks dismiss whichever instance was created
	 * last.
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * Read from the "illegal" extra in onCreate. Its serial number identifies the violation in the
	 * request.
	 */
	private Illegal illegal;

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		nameText = (EditText)findViewById(R.id.et_name);
		telephoneText = (EditText)findViewById(R.id.et_telephone);
		cardIdText = (EditText)findViewById(R.id.et_cardid);
	}
	
	/** 提交 */
	private void submitHandleRequest() {
		// The raw field texts are read once and reused for both the check and the payload.
		String name = nameText.getText().toString();
		String tel = telephoneText.getText().toString();
		String cardId = cardIdText.getText().toString();
		// A value made only of spaces counts as empty. The values sent on are the untrimmed
		// originals.
		if (name.trim().equals("") || tel.trim().equals("") || cardId.trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写完整信息！", Toast.LENGTH_LONG).show();
		} else {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			
			UserInfo userInfo = ITSApplication.getUserInfo(getApplicationContext());
			
			// The name field is checked for blanks here but is not added to the payload.
			Map<String, Object> dataMap = new HashMap<String, Object>();
			Map<String, Object> contentMap = new HashMap<String, Object>();
			contentMap.put("userid", userInfo.getUserId());
			contentMap.put("sfzmhm", cardId);
			contentMap.put("sjhm", tel);
			contentMap.put("xh", illegal.getSerialNo());
			dataMap.put("content", contentMap);
			dataMap.put("msgType", "dealCarWfinfoByOtherFirst");
			// Uses a 90000 ms timeout, with this activity as the callback for the reply.
			HttpUtil.sendPostBatch(RequestType.THREAD_HANDLE_ILLEGAL_OTHERS, dataMap, 90000, this);
		}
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
		// On any parsed reply, whether it succeeds or fails, the server's resultMsg is shown
		// unchanged. A parse failure shows the fixed text instead.
		String msg = "";
		try {
			JSONObject jObject = new JSONObject(response);
			msg = jObject.getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
			msg = "解析数据发生异常！";
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_ok:
				submitHandleRequest();
				break;
		}
	}
	
	/**
	 * The extra is read before initViews, so it is set before any click can reach
	 * submitHandleRequest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_determin_by_others);
		
		// 违法信息
		illegal = (Illegal)getIntent().getParcelableExtra("illegal");
		
		// 页面控件初始化
		initViews();
	} 
}
