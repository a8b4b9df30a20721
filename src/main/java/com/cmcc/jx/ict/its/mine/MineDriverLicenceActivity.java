/*
 * Shows the driver licence bound to the current user and lets the user unbind it. onCreate wires
 * the views and immediately posts a detail request, and the unbind button posts a delete request.
 * Both requests go through HttpUtil with this activity as the MsgCallback, and onSuccess tells
 * them apart by RequestType. Whichever request runs first creates the shared progressDialog, and
 * every callback path dismisses it, so the callbacks assume a request has already shown it. A
 * successful unbind wipes the locally stored licence data before closing the screen.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.DriverLicense;
import com.cmcc.jx.ict.its.provider.LicenseUri;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineDriverLicenceActivity extends Activity implements
		View.OnClickListener, MsgCallback {

	private DriverLicense license;
	private LoadingDialog progressDialog;

	private TextView nameView, phoneView, carTypeView, scoreView, statusView,
			validToView;
	private Button unboundButton;

	// 驾驶证状态代码转换为显示文字
	private String statusText(String statusCode) {
		// Only the first character of the code is examined, so "A" and "AB" both give the normal
		// text. A letter with no case here, such as F or O, leaves the empty string, which blanks
		// the status view.
		String text = "";
		switch (statusCode.charAt(0)) {
		case 'A':
			text = "正常";
			break;
		case 'B':
			text = "超分";
			break;
		case 'C':
			text = "转出";
			break;
		case 'D':
			text = "暂扣";
			break;
		case 'E':
			text = "撤销";
			break;
		case 'G':
			text = "注销";
			break;
		case 'H':
			text = "违法未处理";
			break;
		case 'I':
			text = "事故未处理";
			break;
		case 'J':
			text = "停止使用";
			break;
		case 'K':
			text = "协查";
			break;
		case 'L':
			text = "锁定";
			break;
		case 'M':
			text = "逾期未换证";
			break;
		case 'N':
			text = "延期换证";
			break;
		case 'P':
			text = "延期体检";
			break;
		case 'R':
			text = "逾期未体检";
			break;
		case 'S':
			text = "逾期未审验";
			break;
		case 'Z':
			text = "其他";
			break;
		}
		return text;
	}

	private void showLicense(DriverLicense license) {
		nameView.setText(license.getName());
		phoneView.setText(license.getPhone());
		carTypeView.setText(license.getCarType());
		// Points arrive from the server as a string and get the unit suffix appended, e.g. "12"
		// shows as "12分".
		scoreView.setText(license.getPoints() + "分");
		statusView.setText(statusText(license.getStatus()));
		validToView.setText(license.getValidUntil());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_licence);
		initViews();
		// The request is posted right after the views are bound. The unbind button is only made
		// visible by a successful detail response.
		requestLicenseDetail();
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.tv_name);
		phoneView = (TextView) findViewById(R.id.tv_telphone);
		carTypeView = (TextView) findViewById(R.id.tv_cartype);
		scoreView = (TextView) findViewById(R.id.tv_score);
		statusView = (TextView) findViewById(R.id.tv_status);
		validToView = (TextView) findViewById(R.id.tv_todate);
		unboundButton = (Button) findViewById(R.id.btn_unbound);
		unboundButton.setOnClickListener(this);
	}

	private void requestLicenseDetail() {
		// The dialog is created lazily and then reused, so repeated requests share one instance.
		if (progressDialog == null)
			progressDialog = new LoadingDialog(this);
		progressDialog.show();

		UserInfo user = ITSApplication.getUserInfo(getApplicationContext());
		Map<String, Object> mapData = new HashMap<String, Object>();
		Map<String, String> mapContent = new HashMap<String, String>();
		// The request identifies both the user and the device, and the reply is handled in
		// onSuccess under THREAD_DRIVER_LICENSE_DETAIL.
		mapContent.put("userid", user.getUserId());
		mapContent.put("imei", DeviceUtils.getDeviceId(this));
		mapData.put("content", mapContent);
		mapData.put("msgType", "getBindingLisenceinfo");
		HttpUtil.sendPostBatch(RequestType.THREAD_DRIVER_LICENSE_DETAIL,
				mapData, 90000, this);
	}

	private void requestUnbind() {
		if (progressDialog == null)
			progressDialog = new LoadingDialog(this);
		progressDialog.show();
		// The licence number comes from the application-level cache, not from the license field
		// filled by the detail response.
		DriverLicense dl = ITSApplication
				.getDriverLicense(getApplicationContext());
		UserInfo user = ITSApplication.getUserInfo(getApplicationContext());
		Map<String, Object> mapData = new HashMap<String, Object>();
		Map<String, String> mapContent = new HashMap<String, String>();
		mapContent.put("bindid", dl.getLicenseNo());
		mapContent.put("userid", user.getUserId());
		mapData.put("content", mapContent);
		mapData.put("msgType", "deleteLisenceinfo");
		HttpUtil.sendPostBatch(RequestType.THREAD_UNBOUND_DRIVER_LICENSE,
				mapData, 90000, this);
	}

	@Override
	public void onNetworkError(RequestType reqType) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
				Toast.LENGTH_LONG).show();
		// The dismiss call relies on progressDialog having been created by requestLicenseDetail or
		// requestUnbind.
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
			String resultCode = jsonObject.getString("resultCode");
			switch (reqType) {
			case THREAD_DRIVER_LICENSE_DETAIL:
				// A resultCode of "0" means success. Anything else stores resultMsg, which is
				// shown below before the screen closes.
				if (resultCode.equals("0")) {
					JSONArray array = jsonObject.getJSONArray("resultList");
					// Each entry overwrites the license field and redraws the views, so when
					// several are returned the last one is what the user sees.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						license = new DriverLicense();
						license.setIdNumber(obj.getString("sfzmhm"));
						license.setArchiveNo(obj.getString("dabh"));
						license.setCarType(obj.getString("zjcx"));
						license.setStatus(obj.getString("zt"));
						license.setOrgan(obj.getString("fzjg"));
						license.setAddress(obj.getString("lxdz"));
						license.setPhone(obj.getString("sjhm"));
						license.setName(obj.getString("xm"));
						license.setValidUntil(obj.getString("yxqz"));
						license.setPoints(obj.getString("ljjf"));
						showLicense(license);
						unboundButton.setVisibility(View.VISIBLE);
					}
				} else
					errorMsg = jsonObject.getString("resultMsg");
				break;
			case THREAD_UNBOUND_DRIVER_LICENSE:
				if (resultCode.equals("0")) {
					// Local cleanup runs in this order: delete every licence row in the provider,
					// clear the application's in-memory copy, then store false under the "license"
					// preference key.
					ContentResolver cr = getContentResolver();
					cr.delete(LicenseUri.LICENSE_URI, null, null);
					ITSApplication.clearDriverLicense();
					SharedPreferences sp = PreferenceHolder
							.getPreferences(getApplicationContext());
					sp.edit().putBoolean("license", false).commit();
					finish();
				} else
					errorMsg = jsonObject.getString("resultMsg");
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key lands here and is reported the same way as a
			// server-side failure.
			e.printStackTrace();
			errorMsg = "解析数据发生异常！";
		}
		// Any non-empty message, whether from the server or from parsing, is shown and then the
		// activity closes.
		if (!errorMsg.equals("")) {
			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG)
					.show();
			finish();
		}
		// The dialog is dismissed on every path, including after finish() has been called.
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_unbound:
			requestUnbind();
			break;
		default:
			break;
		}
	}
}
