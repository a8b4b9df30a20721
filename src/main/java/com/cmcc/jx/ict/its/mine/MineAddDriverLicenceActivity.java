/*
 * Runs the form that binds a licence record to the current user. The two entered fields and the
 * stored user id are sent as an "addLisenceinfo" message. The reply arrives in the MsgCallback
 * methods. On resultCode "0", the local licence table is replaced with one row holding the entered
 * values and the returned bindid. Every onSuccess call ends by finishing the activity and showing
 * a message.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.provider.LicenseUri;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 绑定行驶证
 */
public class MineAddDriverLicenceActivity extends Activity implements OnClickListener,MsgCallback{
	private EditText driverIdInput;
	private EditText idInput;
	private LoadingDialog loadingDialog;
	/**
	 * Holds the et_driver_id text, which is sent as "sfzmhm". It is kept for onSuccess to write
	 * locally as _driver_id.
	 */
	private String driverId;
	/**
	 * Holds the et_id text, which is sent as "dabh". It is stored locally as _lid.
	 */
	private String licenceId;
	private boolean openListAfterBind=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_driver_licence);
		initViews();
	}
	
	private void initViews() {
		driverIdInput=(EditText)findViewById(R.id.et_driver_id);
		idInput=(EditText)findViewById(R.id.et_id);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_bind_license).setOnClickListener(this);
	}
	
	private void submitBinding() {
		licenceId=idInput.getText().toString();
		driverId=driverIdInput.getText().toString();
		if(licenceId.trim().equals("")||driverId.trim().equals("")){
			Toast.makeText(getApplicationContext(), "请输入完整信息！", Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is created once and reused across repeated submissions.
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(this);
		}
		loadingDialog.show();
		UserInfo userInfo=ITSApplication.getUserInfo(getApplicationContext());
		Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("dabh", licenceId);
        content.put("sfzmhm", driverId);
        content.put("userid", userInfo.getUserId());
        // The fields are nested under "content", next to a "msgType" key that names the request.
        // The argument 1000 * 90 works out to 90000.
        params.put("content", content);
        params.put("msgType", "addLisenceinfo");
        HttpUtil.sendMessage(RequestType.THREAD_BIND_DRIVER_LICENSE, params, 1000 * 90, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_bind_license:
			submitBinding();
			break;

		default:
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
	public void onSuccess(RequestType requestType, String response) {
		String result;
		String message;
		JSONObject json;
		try {
			json = new JSONObject(response);
			// This reply uses the keys resultCode and resultMsg, not the result and msg keys of
			// the login reply.
			result=json.getString("resultCode");
			message=json.getString("resultMsg");
			if("0".equals(result)){
				ArrayList<ContentProviderOperation> operations=new ArrayList<ContentProviderOperation>();
				// The delete of every licence row precedes the insert, so the table keeps a single
				// binding after success.
				operations.add(ContentProviderOperation.newDelete(LicenseUri.LICENSE_URI).build());
				ContentValues values=new ContentValues();
				values.put("_driver_id",driverId);
				values.put("_lid",licenceId);
				// A missing "bindid" throws JSONException before anything is written. The catch
				// then replaces the already-read resultMsg with the parse-error text.
				values.put("_bind_id",json.getString("bindid"));
				operations.add(ContentProviderOperation.newInsert(LicenseUri.LICENSE_URI).withValues(values).build());
				try {
					// A batch failure is only logged, and the form still closes below.
					getContentResolver().applyBatch("com.cmcc.jx.ict.its.provider", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				if(openListAfterBind){
					startActivity(new Intent(this, MineDriverLicenceActivity.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			message="解析数据发生异常！";
		}
		// This runs for every successful HTTP reply, including a non-zero resultCode, so a
		// rejected binding also closes the form. The toast shows resultMsg or the parse-error
		// text. It uses the application context, so it still appears after finish.
		finish();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        loadingDialog.dismiss();
	}
	
	
}
