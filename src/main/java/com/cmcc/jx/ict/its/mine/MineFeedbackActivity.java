/*
 * Collects free-text feedback and submits it to the server as a GET request, closing the screen
 * once the server answers. submitFeedback validates the text and builds the query string, then
 * HttpUtil calls back into this MsgCallback. Each callback dismisses the dialog that
 * submitFeedback created.
 */
package com.cmcc.jx.ict.its.mine;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFeedbackActivity extends BaseActivity implements
		View.OnClickListener, MsgCallback {

	private EditText feedbackEdit;
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_feedback);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		feedbackEdit = (EditText) findViewById(R.id.et_content);
	}

	private void submitFeedback() {
		String content = feedbackEdit.getText().toString();
		// Whitespace-only input is rejected without a network call, so the dialog is only created
		// once real text exists.
		if (content.trim().equals(""))
			Toast.makeText(getApplicationContext(), "请输入您的意见！",
					Toast.LENGTH_LONG).show();
		else {
			if (progressDialog == null)
				progressDialog = new LoadingDialog(this);
			progressDialog.show();

			UserInfo user = ITSApplication.getUserInfo(getApplicationContext());
			String params = null;
			// The text is percent-encoded so characters such as & or = cannot break the query
			// string built below.
			content = Uri.encode(content);
			// Without a logged-in user only the description is sent. Otherwise user_id and phone
			// come first, giving user_id=<id>&phone=<phone>&feed_desc=<text>.
			if (user == null)
				params = "feed_desc=" + content;
			else
				params = "user_id=" + user.getUserId() + "&phone="
						+ user.getPhone() + "&feed_desc=" + content;
			HttpUtil.sendGet(RequestType.THREAD_SUBMIT_FEEDBACK,
					"ajax_getFeedBack.action", params, 30000, this);
		}
	}

	@Override
	public void onNetworkError(RequestType reqType) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
				Toast.LENGTH_LONG).show();
		progressDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType reqType, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode,
				Toast.LENGTH_LONG).show();
		progressDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType reqType, String json) {
		String errorMsg = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The server's msg is shown whatever it says, so success and failure replies take the
			// same path despite the variable name.
			errorMsg = jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			errorMsg = "数据解析异常！";
		}
		progressDialog.dismiss();
		Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG)
				.show();
		// The screen closes after any reply, parsed or not. It stays open on network and
		// error-code failures, so the text can be submitted again.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit:
			submitFeedback();
			break;
		default:
			break;
		}
	}
}
