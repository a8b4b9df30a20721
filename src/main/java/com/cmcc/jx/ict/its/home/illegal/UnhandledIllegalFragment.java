/*
 * Lists the violations the server returns with status "0" for one vehicle, following the same
 * lifecycle as the handled list. onAttach takes the activity as the count listener, and onCreate
 * reads the vehicle from the intent. onCreateView clears the list, shows the loading dialog and
 * queries. onSuccess fills illegalList, reports its size under position 1 and dismisses the
 * dialog. vehicle and illegalList are package-visible because UnhandledIllegalAdapter and
 * PayClickListener read them.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import app.net.HttpUtil;
import app.net.MsgCallback;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnhandledIllegalFragment extends Fragment implements MsgCallback {
	private LoadingDialog loadingDialog;
	private ListView listView;
	private UnhandledIllegalAdapter adapter;
	/**
	 * Read by PayClickListener, which passes it to the pay screen along with the chosen violation.
	 */
	Vehicle vehicle;
	private IllegalCountListener countListener;
	/**
	 * Shared with UnhandledIllegalAdapter and PayClickListener, which index into it; only
	 * onSuccess adds to it and only onCreateView empties it.
	 */
	ArrayList illegalList = new ArrayList<Illegal>();

	/**
	 * Same request as the handled list except for status "0"; vehicle must already be set by
	 * onCreate.
	 */
	private void queryUnhandledIllegals() {
		UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
		Map paramMap = new HashMap<String, Object>();
		Map contentMap = new HashMap<String, String>();
		// the plate number is sent without its province prefix
		contentMap.put("hphm", vehicle.getPlateNumber().replace("赣", ""));
		contentMap.put("hpzl", vehicle.getPlateType());
		contentMap.put("userid", userInfo.getUserId());
		contentMap.put("status", "0");
		paramMap.put("content", contentMap);
		paramMap.put("msgType", "getCarWfinfoListByStatus");
		HttpUtil.sendPostBatch(RequestType.THREAD_ILLEGAL_INFO, paramMap, 1000 * 90, this);
	}

	private void initListView(View v) {
		listView = (ListView) v.findViewById(R.id.lv_illegal);
		adapter = new UnhandledIllegalAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onNetworkError(RequestType sType) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		}
		// Dismissed even when detached, so the dialog does not stay up after a failure.
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType sType, int code) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "错误码：" + code, Toast.LENGTH_LONG).show();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType sType, String content) {
		// Declared outside the try so the branch after parsing can tell a missing or non-"0"
		// result from a successful but empty one.
		String resultCode = null;
		try {
			JSONObject jb = new JSONObject(content);
			resultCode = jb.getString("resultCode");
			String resultMsg = jb.getString("resultMsg");
			if (resultCode.equals("0")) {
				JSONArray arr = jb.getJSONArray("resultList");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Illegal item = new Illegal();
					item.setSerialNo(obj.getString("xh"));
					item.setFee(obj.getString("wfcl"));
					item.setPenalty(obj.getString("fltw"));
					item.setReserved1(obj.getString("ylzd1"));
					item.setReserved2(obj.getString("ylzd2"));
					item.setReserved3(obj.getString("ylzd3"));
					item.setReserved4(obj.getString("ylzd4"));
					item.setReserved5(obj.getString("ylzd5"));
					item.setViolationCode(obj.getString("wfxw"));
					item.setPaymentFlag(obj.getString("jkbj"));
					item.setViolationAddress(obj.getString("wfdz"));
					item.setViolationTime(obj.getString("wfsj"));
					item.setPoints(obj.getString("wfjfs"));
					item.setDetectDepartment(obj.getString("cjjgmc"));
					item.setPaymentMethod(obj.getString("jtfs"));
					item.setViolationContent(obj.getString("wfnr"));
					// These four keys are read only in this list; they feed the decision-number
					// row, the status text and the pay-button check. A row lacking any of them
					// throws, which stops parsing but keeps the earlier rows.
					item.setDecisionNo(obj.getString("jdsbh"));
					item.setPunishId(obj.getString("punishid"));
					item.setStatus(obj.getString("zt"));
					item.setHandleStatus(obj.getString("wfzt"));
					illegalList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The size is reported under position 1 even when parsing failed, so the listener may
		// receive 0.
		countListener.onCountUpdated(1, illegalList.size());

		if (illegalList.size() != 0) {
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		} else if (resultCode == null || !resultCode.equals("0")) {
			getActivity();
		}

		loadingDialog.dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement IllegalCountListener, or attaching fails with a
			// ClassCastException naming the activity.
			countListener = (IllegalCountListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onIllegalCountListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getActivity().getIntent();
		// Reads the same "vehicle" extra as the handled list, so both tabs query one vehicle.
		vehicle = intent.getParcelableExtra("vehicle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_illegal_handle, container, false);

		// The list field outlives the view, so clearing it before each query keeps a recreated
		// view from duplicating rows.
		illegalList.clear();
		initListView(v);

		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		queryUnhandledIllegals();

		return v;
	}

}
