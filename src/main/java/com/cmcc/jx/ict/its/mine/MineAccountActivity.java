/*
 * Runs the login screen. The user's phone and password are posted together with the device id and
 * the app version name. The response comes back through the three MsgCallback methods. On a "0"
 * result, the stored user row is replaced through a content-provider batch. A follow-up screen may
 * open, chosen by the launching intent's "type" extra. Then "update_vehicle" is broadcast and the
 * activity finishes.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.ServiceBookTransportTicketActivity;
import com.cmcc.jx.ict.its.movecar.MovecarMainActivity;
import com.cmcc.jx.ict.its.provider.UserUri;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.util.MiscUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 登录
 */
public class MineAccountActivity extends Activity implements OnClickListener,MsgCallback{
	private EditText usernameInput;
	private EditText passwordInput;
	private LoadingDialog loadingDialog;
	/**
	 * Read from the "type" extra in onCreate and compared in onSuccess with "GOTOBUSTICKET" and
	 * "MoveCar". It stays null when the extra is absent, and then no follow-up screen opens.
	 */
	private String fromType;
	/**
	 * Kept from doLogin so that onSuccess stores exactly the untrimmed text that was typed as
	 * _username.
	 */
	private String username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initViews();
		if(getIntent().hasExtra("type")){
			fromType=getIntent().getExtras().getString("type");
		}
	}
	
	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_findpwd).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		
		usernameInput=(EditText)findViewById(R.id.et_username);
		passwordInput=(EditText)findViewById(R.id.et_password);
	}
	
	private void doLogin() {
		username=usernameInput.getText().toString();
		String password=passwordInput.getText().toString();
		
		// Trimming is used only for the emptiness test. The untrimmed values are what get sent, so
		// an input of " " is rejected but " a" is sent with its leading space.
		if(username.trim().equals("")||password.trim().equals("")){
			Toast.makeText(getApplicationContext(), "请输入用户名和密码！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// A new dialog is made on each attempt. The callbacks dismiss whichever one this field
		// holds last.
		loadingDialog=new LoadingDialog(this);
		loadingDialog.show();
		
		// Uri.encode percent-encodes the phone and password so that an '&' or '=' in them cannot
		// split the form fields. For example, "a&b" is sent as "a%26b".
		String param="phone="+Uri.encode(username)+"&password="+Uri.encode(password)+"&imei="+DeviceUtils.getDeviceId(getApplicationContext())
				+"&version="+MiscUtils.getVersionNameSafe(getApplicationContext());
		// Passing this as the callback means the outcome arrives in onNetworkError, onErrorCode or
		// onSuccess below.
		HttpUtil.sendPost(RequestType.THREAD_LOGIN,
                "ajax_login.action",
                param, 30000, true, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_register:
			startActivity(new Intent(MineAccountActivity.this, MineRegisterActivity.class));
			// Finishing here removes the login screen from the back stack, so leaving registration
			// does not return to it.
			finish();
			break;
		case R.id.tv_findpwd:
			startActivity(new Intent(MineAccountActivity.this, MineGetPassWordActivity.class));
			finish();
			break;
		case R.id.btn_login:
			doLogin();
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
			result=json.getString("result");
			message=json.getString("msg");
			
			// Any value other than "0" shows the server's msg and leaves the form open for another
			// try.
			if(result.equals("0")){
				ArrayList<ContentProviderOperation> operations=new ArrayList<ContentProviderOperation>();
				// The delete runs before the insert within the batch, so the user table ends with
				// only the newly logged-in user.
				operations.add(ContentProviderOperation.newDelete(UserUri.USER_URI).build());
				ContentValues values=new ContentValues();
				// A missing key throws JSONException before applyBatch runs. Nothing is written to
				// the store, and the parse-error toast is shown instead.
				values.put("_uid",json.getString("userid"));
				values.put("_real_name", json.getString("name"));
				values.put("_id_number", json.getString("sfzh"));
				values.put("_username", username);
				operations.add(ContentProviderOperation.newInsert(UserUri.USER_URI).withValues(values).build());
				try {
					// A batch failure is only logged. Navigation, the broadcast and finish still
					// happen.
					getContentResolver().applyBatch("com.cmcc.jx.ict.its.provider", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				
				
				if("GOTOBUSTICKET".equals(fromType)){
					startActivity(new Intent(this, ServiceBookTransportTicketActivity.class));
				}
				if("MoveCar".equals(fromType)){
					startActivity(new Intent(this, MovecarMainActivity.class));
				}
				sendBroadcast(new Intent("update_vehicle").putExtra("type", "add_vehicle"));
				finish();
			}else{
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				loadingDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			message="解析数据发生异常！";
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			loadingDialog.dismiss();
		}
	}
	
	
}
