/*
 * Profile screen that shows the current user's name and a masked ID number taken from
 * ITSApplication's user info. Submit and back clicks go to listener objects that receive this
 * activity. On a successful response, onSuccess refreshes the fields, then replaces the stored
 * user record in the content provider with one delete and one insert in a single batch. After that
 * it clears the cached user info and broadcasts "update_vehicle". progressDialog is never created
 * here; it is dismissed only if it is set and showing.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.provider.UserUri;

import app.net.MsgCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineUpdateMyInfoActivity extends Activity implements MsgCallback {

	private EditText usernameEdit;
	private EditText idCardEdit;

	private Button updateMyInfoButton;

	ProgressDialog progressDialog;
	private ImageView closebtn_register_getpwdupdate;

	// Replaces count characters from start with '*'; a negative count masks to the end
	private String maskText(String input, int start, int count) {
		if (count < 0) {
			// This runs before start is clamped. With a negative start, count therefore exceeds
			// the length, and masking still reaches the end.
			count = input.length() - start;
		}

		if (start < 0) {
			start = 0;
		}

		String masked = "";
		String str = null;
		int end = 1;
		for (int i = 0; i < input.length(); i++) {
			// Because end is always i + 1, this takes a single character. For example, "abcdefgh"
			// with start 2 and count 3 becomes "ab***fgh".
			str = input.substring(i, end);
			if (i >= start && i < (start + count)) {
				masked += "*";
			} else {
				masked += str;
			}
			end++;
		}

		return masked;
	}

	private void initViews() {
		usernameEdit = (EditText) findViewById(R.id.username_updateinfo_edittext);
		idCardEdit = (EditText) findViewById(R.id.idcard_updateinfo_edittext);

		UserInfo userInfo = ITSApplication.getUserInfo(getApplicationContext());
		String username = userInfo.getName();
		String idCard = userInfo.getIdCard();
		usernameEdit.setText(username);
		// For an 18-character ID the count is 8, so indices 6 to 13 are masked and the first 6 and
		// last 4 characters stay visible. An ID shorter than 10 gives a negative count, which
		// masks everything from index 6 onward.
		idCardEdit.setText(maskText(idCard, 6, idCard.length() - 10));

		closebtn_register_getpwdupdate = (ImageView) findViewById(R.id.iv_back);
		updateMyInfoButton = (Button) findViewById(R.id.btn_updateinfo);

		updateMyInfoButton
				.setOnClickListener(new MineUpdateMyInfoSubmitListener(this));
		closebtn_register_getpwdupdate
				.setOnClickListener(new MineUpdateMyInfoCloseListener(this));
	}

	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
				Toast.LENGTH_LONG).show();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode,
				Toast.LENGTH_LONG).show();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onSuccess(RequestType type, String result) {
		String msg = "";
		try {
			JSONObject jsonResult = new JSONObject(result);
			String ret = jsonResult.getString("result");
			msg = jsonResult.getString("msg");

			if ("0".equals(ret)) {
				String name = jsonResult.getString("name");
				String iden = jsonResult.getString("sfzh");
				String id = jsonResult.getString("userid");

				usernameEdit.setText(name);
				idCardEdit.setText(maskText(iden, 6, iden.length() - 10));

				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				// This delete has no selection and is applied in the same batch, before the insert
				// of the new row.
				ContentProviderOperation op = ContentProviderOperation
						.newDelete(UserUri.USER_URI).build();
				operationList.add(op);

				ContentValues values = new ContentValues();
				values.put("_uid", id);
				values.put("_real_name", name);
				values.put("_id_number", iden);
				// The phone number comes from the cached user info. It must be read here, before
				// clearUserInfo() runs further down.
				values.put("_username",
						ITSApplication.getUserInfo(getApplicationContext())
								.getPhone());
				op = ContentProviderOperation.newInsert(UserUri.USER_URI)
						.withValues(values).build();
				operationList.add(op);

				// Any failure is only printed. The fields have already been updated, and the cache
				// is still cleared and the broadcast sent.
				try {
					getContentResolver().applyBatch(
							"com.cmcc.jx.ict.its.provider",
							operationList);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}

				// This runs after the provider write, so the cache is emptied only once the new
				// row has been submitted.
				ITSApplication.clearUserInfo();

				sendBroadcast(new Intent("update_vehicle").putExtra("type",
						"add_vehicle"));
			}
		} catch (JSONException e) {
			e.printStackTrace();

			msg = "解析数据发生异常！";
		}

		// The dialog is dismissed before the toast on every path, including a parse failure.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatemyinfo);

		initViews();
	}
}
