/*
 * Shows the violations the server returns with status "1" for one vehicle. onAttach takes the host
 * activity as the count listener, and onCreate reads the vehicle from the activity's intent.
 * onCreateView then clears the list, wires the adapter, shows a loading dialog and sends the
 * query. The network callbacks fill illegalList, report its size under position 2 and dismiss the
 * dialog. The adapter reads the same list, so notifying it redraws the rows.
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

public class HandledIllegalFragment extends Fragment implements MsgCallback
{
	private LoadingDialog loadingDialog;
	private ListView listView;
	private HandledIllegalAdapter adapter;
	private Vehicle vehicle;
	private IllegalCountListener countListener;
	/**
	 * Shared with HandledIllegalAdapter, which reads it by index; only onSuccess adds to it and
	 * only onCreateView empties it.
	 */
	ArrayList illegalList = new ArrayList<Illegal>();
	
	/**
	 * Sends getCarWfinfoListByStatus with status "1", the plate number and plate type, and the
	 * user id, passing 90000 (1000 * 90) as the timeout argument. Replies come back to this
	 * fragment's callbacks. vehicle must already be set by onCreate, or getPlateNumber throws a
	 * NullPointerException.
	 */
	private void queryHandledIllegals()
	{
		UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
		Map paramMap = new HashMap<String, Object>();
		Map contentMap = new HashMap<String, String>();
		// the plate number is sent without its province prefix
		contentMap.put("hphm", vehicle.getPlateNumber().replace("赣", ""));
		contentMap.put("hpzl", vehicle.getPlateType());
		contentMap.put("userid", userInfo.getUserId());
		contentMap.put("status", "1");
		paramMap.put("content", contentMap);
		paramMap.put("msgType", "getCarWfinfoListByStatus");
		HttpUtil.sendPostBatch(RequestType.THREAD_ILLEGAL_INFO, paramMap, 1000 * 90, this);
	}
	
	private void initListView(View v)
	{
		listView = (ListView) v.findViewById(R.id.lv_illegal);
		adapter = new HandledIllegalAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onNetworkError(RequestType sType)
	{
		if (getActivity() != null)
		{
			Toast.makeText(getActivity(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		}
		// The dialog is dismissed even when the fragment is detached, so it does not stay up after
		// a failed request.
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType sType, int code)
	{
		if (getActivity() != null)
		{
			Toast.makeText(getActivity(), "错误码：" + code, Toast.LENGTH_LONG).show();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType sType, String content)
	{
		try {
			// Expects an object with resultCode and resultMsg, and parses rows only when
			// resultCode is "0". A JSONException (a missing key or a wrong type) stops parsing but
			// keeps the rows already added.
			JSONObject jb = new JSONObject(content);
			String resultCode = jb.getString("resultCode");
			String resultMsg = jb.getString("resultMsg");
			
			if(resultCode.equals("0"))
			{								
				JSONArray arr = jb.getJSONArray("resultList");
				for(int i = 0; i < arr.length(); i++){
					JSONObject obj = arr.getJSONObject(i);
					Illegal item = new Illegal();
					// Maps each short server key onto an Illegal setter. getString throws if any
					// of these keys is missing, which abandons that row and every row after it.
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
					illegalList.add(item);
				}		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs even after a parse error or a non-zero result, so the activity can receive a count
		// of 0; 2 is the position this fragment reports under.
		countListener.onCountUpdated(2, illegalList.size());
		
		if(illegalList.size() != 0)
		{
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		}
		else
		{
			getActivity();
		}
		
		loadingDialog.dismiss();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try {
			// The host activity must implement IllegalCountListener; otherwise attaching fails
			// with a ClassCastException naming the activity.
			countListener = (IllegalCountListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onIllegalCountListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getActivity().getIntent();
		// Both list fragments read the same "vehicle" extra from the launch intent, so they query
		// the same vehicle.
		vehicle = intent.getParcelableExtra("vehicle");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_illegal_handled, container, false);
		
		// The list field outlives the view, so clearing it before each new query keeps a recreated
		// view from showing the rows twice.
		illegalList.clear();
		initListView(v);
		
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		queryHandledIllegals();
		
		return v;
	}

}
