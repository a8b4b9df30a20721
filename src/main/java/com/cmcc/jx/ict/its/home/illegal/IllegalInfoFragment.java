/*
 * Shows the violation records for the vehicle passed in the host activity's intent. The records
 * are fetched by a POST request when the view is created and parsed in onSuccess into illegals,
 * the list behind the list adapter. The adapter, the popup and PopupDismissListener share this
 * fragment's illegals, selectedPosition and popup views. The popup's handle button opens a dialog
 * for handling the record yourself or for someone else. Handling it yourself needs a stored driver
 * license; without one, the fragment either sends a binding request or opens the add-licence
 * screen, depending on a saved flag.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.MineAddDriverLicenceActivity;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.provider.LicenseUri;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示违法信息的fragment
 * 
 */
public class IllegalInfoFragment extends Fragment implements View.OnClickListener,
		MsgCallback {
	private ListView listView;
		
	/**
	 * Both text views stay null until createHandlePopup runs, so setAmountAndScore must not be
	 * called before the popup exists.
	 */
	private TextView scoreView;
	private TextView amountView;
	/** listview的adapter */
	IllegalListAdapter adapter;

	/**
	 * 选择项popup
	 */
	PopupWindow popupWindow;
	private Dialog operateDialog;
	private LoadingDialog loadingDialog;

	/**
	 * Only onSuccess adds to this list, and it never clears it; the adapter and
	 * PopupDismissListener read it directly.
	 */
	ArrayList<Illegal> illegals = new ArrayList<Illegal>();
	/**车辆信息*/
	Vehicle vehicle;
	private IllegalCountListener countListener;
	/**
	 * -1 means no record is selected. btn_self and btn_others index illegals with it, so it must
	 * hold a valid position when either is tapped. PopupDismissListener sets it back to -1.
	 */
	int selectedPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_illegal_info, container,
				false);

		initListView(view);

		// The loading dialog stays up until one of the three network callbacks dismisses it.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();

		// This depends on vehicle, which onCreate reads before onCreateView runs.
		requestIllegalInfo();

		return view;
	}

	/**
	 * 初始化listview
	 * 
	 * @param view
	 *            当前view
	 */
	private void initListView(View view) {
		listView = (ListView) view.findViewById(R.id.lv_illegal);
		adapter = new IllegalListAdapter(this);

		listView.setAdapter(adapter);
	}

	/**
	 * 请求已绑定的驾驶证信息
	 */
	private void requestDriverLicenseInfo(UserInfo bindInfo) {
		// This guard lets the request run even if onCreateView has not created the dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("userid", userInfo.getUserId());
		contentMap.put("imei",DeviceUtils.getDeviceId2(getActivity()));
		bodyMap.put("content", contentMap);
		bodyMap.put("msgType", "getBindingLisenceinfo");
		// The reply comes back to onSuccess under THREAD_GET_BIND_DRIVER_LICENSE.
		HttpUtil.sendPostBatch(RequestType.THREAD_GET_BIND_DRIVER_LICENSE, bodyMap, 90000, this);
	}


	void setAmountAndScore(String amount, String score) {
		amountView.setText(amount);
		scoreView.setText(score);
	}

	/**
	 * 请求违法信息
	 */
	private void requestIllegalInfo() {
		UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		// Every "赣" character is removed from the plate, so "赣A12345" is sent as "A12345".
		contentMap.put("hphm", vehicle.getPlateNumber().replace("赣", ""));
		contentMap.put("hpzl", vehicle.getPlateType());
		contentMap.put("fdjh", vehicle.getEngineNumber());
		contentMap.put("userid", userInfo.getUserId());

		bodyMap.put("content", contentMap);
		bodyMap.put("msgType", "getCarWfinfo");
		HttpUtil.sendPostBatch(RequestType.THREAD_ILLEGAL_INFO, bodyMap, 90000, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement IllegalCountListener; otherwise attaching fails at once with
			// a ClassCastException that names the activity.
			countListener = (IllegalCountListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onIllegalCountListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The vehicle is null if the intent has no "vehicle" extra, and requestIllegalInfo would
		// then throw when it reads the plate.
		vehicle = getActivity().getIntent().getParcelableExtra("vehicle");
	}
	
	

	/**
	 * 操作对话框，本人办理，代人办理
	 * 
	 * @return dialog
	 */
	private Dialog getOperateDialog() {
		// The dialog is built only once and then reused; both of its buttons send their clicks
		// back to onClick.
		if (operateDialog == null) {
			operateDialog = new Dialog(getActivity(),
					R.style.CommonProgressDialog);
			operateDialog.setContentView(R.layout.dialog_illegal_operate);
			operateDialog.findViewById(R.id.btn_self).setOnClickListener(this);
			operateDialog.findViewById(R.id.btn_others)
					.setOnClickListener(this);
		}
		return operateDialog;
	}

	/**
	 * 如果popup尚未初始化则初始化，否则关闭正在显示的popup
	 */
	void toggleHandlePopup() {
		// The first call only builds the popup and does not show it; each later call dismisses it
		// if it is showing.
		if (popupWindow == null) {
			createHandlePopup();
		} else {
			if(popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * 创建popup
	 */
	private void createHandlePopup() {
		View popView = getActivity().getLayoutInflater().inflate(
				R.layout.popup_illegal_handle, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// A background drawable is set so that the outside-touch and focus settings can dismiss
		// the popup when the user touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		amountView = (TextView) popView.findViewById(R.id.tv_amount);
		scoreView = (TextView) popView.findViewById(R.id.tv_score);

		popView.findViewById(R.id.btn_handle).setOnClickListener(this);
		// Dismissing the popup clears the marked record and the selection.
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_self:
			// btn_self and btn_others exist only inside the operate dialog, so this null check
			// just confirms the dialog was built.
			if (operateDialog != null) {
				
				DriverLicense dl = ITSApplication
						.getDriverLicense(getActivity());
				UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
				// If a license is already stored, the confirm screen opens directly with the
				// selected record.
				if(dl != null) {
					startActivity(new Intent(getActivity(),
							HomeIllegalDeterminActivity.class).putExtra(
							"vehicle", vehicle).putExtra(
							"illegal", illegals.get(selectedPosition)));
				} else {
					boolean hasLicense = false;	//是否已请求过绑定驾驶证信息
					SharedPreferences preferences = PreferenceHolder.getPreferences(getActivity());
					// onSuccess sets this flag after the first binding reply. If it is true, the
					// server has already been asked, so the user goes to the add-licence screen
					// instead of sending another request.
					hasLicense = preferences.getBoolean("license", false);
					if(hasLicense) {	//需要添加、绑定
						startActivity(new Intent(getActivity(),
								MineAddDriverLicenceActivity.class));
					} else {
						requestDriverLicenseInfo(userInfo);
					}
				}
				
				operateDialog.dismiss();
			}
			break;
		case R.id.btn_others:
			if (operateDialog != null) {
				startActivity(new Intent(getActivity(),
						HomeIllegalDeterminByOthersActivity.class).putExtra(
						"illegal", illegals.get(selectedPosition)));
				operateDialog.dismiss();
			}
			break;
		case R.id.btn_handle:
			operateDialog = getOperateDialog();
			operateDialog.show();
			break;
		}
	}

	@Override
	public void onNetworkError(RequestType requestType) {
		// getActivity is null once the fragment is detached, so the toast is skipped; the dialog
		// is still dismissed.
		if(getActivity() != null) {
			Toast.makeText(getActivity(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {
		if(getActivity() != null) {
			Toast.makeText(getActivity(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType requestType, String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			// If either key is missing, getString throws a JSONException. That skips the switch,
			// but the count update and the dialog dismissal below still run.
			final String resultCode = jsonObject.getString("resultCode");
			/** 返回信息 */
			final String resultMsg = jsonObject.getString("resultMsg");

			switch (requestType) {
			case THREAD_ILLEGAL_INFO:
				JSONArray resultArray;
				// Any result code other than "0" leaves illegals unchanged.
				if (resultCode.equals("0")) {
					// 正确返回信息
					resultArray = jsonObject.getJSONArray("resultList");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						Illegal illegal = new Illegal();
						illegal.setSerialNo(obj.getString("xh"));
						illegal.setFee(obj.getString("wfcl"));
						illegal.setPenalty(obj.getString("fltw"));
						illegal.setReserved1(obj.getString("ylzd1"));
						illegal.setReserved2(obj.getString("ylzd2"));
						illegal.setReserved3(obj.getString("ylzd3"));
						illegal.setReserved4(obj.getString("ylzd4"));
						illegal.setReserved5(obj.getString("ylzd5"));
						illegal.setViolationCode(obj.getString("wfxw"));
						illegal.setPaymentFlag(obj.getString("jkbj"));
						illegal.setViolationAddress(obj.getString("wfdz"));
						illegal.setViolationTime(obj.getString("wfsj"));
						illegal.setPoints(obj.getString("wfjfs"));
						illegal.setDetectDepartment(obj.getString("cjjgmc"));
						illegal.setPaymentMethod(obj.getString("jtfs"));
						illegal.setViolationContent(obj.getString("wfnr"));

						illegals.add(illegal);
					}
				}
				break;
			case THREAD_GET_BIND_DRIVER_LICENSE:
				if ("0".equals(resultCode)) {	//成功
					resultArray = jsonObject.getJSONArray("resultList");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						// A delete on LICENSE_URI with no selection, then the insert of this
						// entry.
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(); 
						// 首先删除原先数据
						ContentProviderOperation operation = ContentProviderOperation
								.newDelete(LicenseUri.LICENSE_URI).build(); 
						// The delete and the insert go into one applyBatch call on the provider
						// authority, so the stored binding is replaced rather than added to.
						ops.add(operation);
						
						ContentValues values = new ContentValues();
						values.put("_driver_id",
								obj.getString("sfzmhm"));
						values.put("_lid",
								obj.getString("dabh"));
						values.put("_bind_id",
								obj.getString("bindid"));
						operation = ContentProviderOperation
								.newInsert(LicenseUri.LICENSE_URI)
								.withValues(values).build();
						ops.add(operation);
						try {
							getActivity().getContentResolver().applyBatch(
									"com.cmcc.jx.ict.its.provider",ops);
						} catch (RemoteException e) {
							// A failed batch is only logged, and the confirm screen still opens.
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}

						// The first entry is stored and opens the one confirm screen, with the
						// current selectedPosition.
						startActivity(new Intent(getActivity(),
								HomeIllegalDeterminActivity.class).putExtra(
								"vehicle", vehicle).putExtra(
								"illegal", illegals.get(selectedPosition)));
						break;
					}
				} else {
					// A non-"0" reply means no license is bound, so the user is sent to add one.
					startActivity(new Intent(getActivity(),
							MineAddDriverLicenceActivity.class));
				}
				//设置显示标志
				SharedPreferences preferences = PreferenceHolder.getPreferences(getActivity());
				// The flag is set on both outcomes. After this, tapping btn_self with no stored
				// license goes straight to the add-licence screen.
				preferences.edit().putBoolean("license", true).commit();
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after both request types. After a binding reply, illegals is unchanged, so the
		// count is reported again, and the no-records toast also appears if the list is empty.
		countListener.onCountUpdated(0, illegals.size());
		if (illegals.size() != 0) {
			// requestLayout is called together with notifyDataSetChanged so the list picks up rows
			// appended by the loop above.
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		} else {
			if(getActivity() != null) {
				Toast.makeText(getActivity(), "您目前没有任何违法记录，请继续保持！", Toast.LENGTH_LONG).show();
			}
		}
		// This is reached on every path out of onSuccess that does not throw.
		loadingDialog.dismiss();
	}

}
