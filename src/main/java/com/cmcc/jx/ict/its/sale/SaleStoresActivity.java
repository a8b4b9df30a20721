/*
 * Lists service stores. onCreate creates the lists, wires the views and sends four GET requests
 * whose replies all come back through onSuccess, told apart by RequestType. Cities fill areas,
 * store types fill storeTypes, stores with STATUS 1 fill stores, and service items fill
 * storesByAllRequests as ID and STORE_ID pairs that StoreItemClickListener uses to map a tapped
 * store to a service item. The replies may be handled in any order, and the adapter is refreshed
 * only after the types and stores replies. Taps on the back button and on the city label go
 * through onClick.
 */
package com.cmcc.jx.ict.its.sale;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;

import app.net.HttpUtil;
import app.net.MsgCallback;
import app.route.RoutePlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleStoresActivity extends BaseActivity implements View.OnClickListener,MsgCallback{
	private ListView storeListView;
	/**
	 * AreaInfo objects from the city reply.
	 */
	private ArrayList areas;
	TextView cityTextView;
	/**
	 * One map per store type with ID, STORE_TYPE_NAME, DESCRIPTION and STORE_TYPE_SORT.
	 */
	ArrayList storeTypes;
	private StoresListAdapter storeAdapter;
	/**
	 * Maps for stores whose STATUS is 1, in reply order; StoreItemClickListener uses the tapped
	 * row position as an index into this list.
	 */
	ArrayList stores;
	/**
	 * Created on the first service item in a reply, so it stays null until one arrives;
	 * StoreItemClickListener checks for that null.
	 */
	ArrayList storesByAllRequests;
	/**
	 * Shared application state, set in initViews.
	 */
	RoutePlan dataService;
	private ImageButton backButton;
	/**
	 * Network failures and error codes do nothing here, so a failed request leaves its list as it
	 * was.
	 */
	@Override
	public void onNetworkError(RequestType requestType) {
	}

	@Override
	public void onErrorCode(RequestType requestType, int process) {
		
	}

	@Override
	public void onSuccess(RequestType requestType, String result) {
		// A JSONException anywhere ends the handling of that reply; items appended before the bad
		// one stay in their list.
		try {
			if(requestType==RequestType.THREAD_SALES_GETALLCITY){
				// The city reply wraps its array as a string under dataMessage, while the other
				// three replies are bare arrays.
				JSONObject responeObj=new JSONObject(result);
				String datastr = responeObj.getString("dataMessage");
				JSONArray carsArray = new JSONArray(datastr);
				// An empty array returns at once; requestType matches only one branch, so no other
				// branch is skipped.
				if(carsArray.length()==0){
					return;
				}
				for (int i = 0; i < carsArray.length(); i++) {
					JSONObject car = carsArray.getJSONObject(i);
					AreaInfo thiscar=new AreaInfo();
					  thiscar.setId(car.getString("id"));
					  thiscar.setAreaCode(car.getString("areaCode"));
					  thiscar.setAreaName(car.getString("areaName"));
					  thiscar.setSort(car.getInt("sort"));
					  thiscar.setType(car.getInt("type"));
					  thiscar.setStatus(car.getInt("status"));
					  areas.add(thiscar);
				}
			}
			if(requestType==RequestType. THREAD_SALES_GET_BY_STORE){
				JSONArray carsArray = new JSONArray(result);
				for (int i = 0; i < carsArray.length(); i++) {
					JSONObject car = carsArray.getJSONObject(i);
					
					  // Created inside the loop, so an empty reply leaves it null.
					  if(storesByAllRequests==null){
						  
						  storesByAllRequests=new ArrayList();
					  }
					  Map serviceItem=new HashMap();
					  // Only the item ID and its STORE_ID are kept; the tap handler needs nothing
					  // else.
					  serviceItem.put("ID", car.getInt("ID"));
					  serviceItem.put("STORE_ID", car.getInt("STORE_ID"));
					  storesByAllRequests.add(serviceItem);
				}
			}
			if(requestType==RequestType.THREAD_SALES_GETTYPES ){
				JSONArray carsArray = new JSONArray(result);
				if(carsArray.length()==0){
					return;
				}
				for (int i = 0; i <carsArray.length(); i++) {
					JSONObject car = carsArray.getJSONObject(i);
					Map storeType=new HashMap();
					storeType.put("ID", car.getInt("ID"));
					storeType.put("STORE_TYPE_NAME", car.getString("STORE_TYPE_NAME"));
					storeType.put("DESCRIPTION", car.getString("DESCRIPTION"));
					storeType.put("STORE_TYPE_SORT", car.getString("STORE_TYPE_SORT"));
					storeTypes.add(storeType);
				}
				// Refresh the list so the rows reflect the new store types.
				storeAdapter.notifyDataSetChanged();
			}
			if(requestType==RequestType.THREAD_SALES_GETALLSTORES ){
				JSONArray carsArray = new JSONArray(result);
				if(carsArray.length()==0){
					return;
				}
				for (int i = 0; i <carsArray.length(); i++) {
					
						 JSONObject car = carsArray.getJSONObject(i);
				//解析商家信息
				
						  Map store=new HashMap();
						  // Every field is read with getInt or getString, so one missing or
						  // non-numeric key throws and drops this store and all later ones in the
						  // reply.
						  store.put("ID", car.getInt("ID"));
						  store.put("STORE_NAME", car.getString("STORE_NAME"));
						  store.put("AREA_ID", car.getInt("AREA_ID"));
						  store.put("ADDRESS", car.getString("ADDRESS"));
						  store.put("POI", car.getString("POI"));
						  store.put("SERVICE_PHONE", car.getString("SERVICE_PHONE"));
						  store.put("STORE_TYPE_ID", car.getInt("STORE_TYPE_ID"));
						  store.put("ATLAS", car.getString("ATLAS"));
						  store.put("VERIFY", car.getInt("VERIFY"));
						  store.put("RECOMMEND", car.getInt("RECOMMEND"));
						  store.put("SUPPORTPAYMENT", car.getInt("SUPPORTPAYMENT"));
						  store.put("BUSINESSHOURS", car.getString("BUSINESSHOURS"));
						  store.put("SCOPE_TAGS", car.getString("SCOPE_TAGS"));
						  store.put("SUPPORT_CAR_MODELS", car.getString("SUPPORT_CAR_MODELS"));
						  store.put("STATUS", car.getInt("STATUS"));
						  // Stores whose STATUS is not 1 are parsed and then dropped; for example
						  // statuses 1, 0, 1 give two rows, and the third store ends up at
						  // position 1.
						  if(1==car.getInt("STATUS")){
							  stores.add(store);
						  }
					}	
				storeAdapter.notifyDataSetChanged();
			}
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.tvListCity:
			showCityDialog();
			break;
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_stores);
		
		
		// The lists must exist before requestData, since every reply appends to them.
		areas=new ArrayList();
		storeTypes=new ArrayList();
		stores=new ArrayList();
		initViews();
		
		requestData();
		
	}
	private void initViews() {
		dataService=ITSApplication.getSharedState(getApplicationContext());
		backButton=(ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		storeListView = (ListView)findViewById(R.id.lv_stores);
		// The adapter gets this activity both as its owner and as its context.
		storeAdapter = new StoresListAdapter(this,this);
		storeListView.setAdapter(storeAdapter);
		// Row taps go to StoreItemClickListener, which reads stores and storesByAllRequests.
		storeListView.setOnItemClickListener(new StoreItemClickListener(this));
		cityTextView=(TextView)findViewById(R.id.tvListCity);
		cityTextView.setOnClickListener(this);
		
	}
	
	private void requestData() {
		
		
		// All four requests go out together with a 30000 ms timeout, and each reply is handled in
		// onSuccess in whatever order it arrives.
		HttpUtil.sendGetUrl("http://203.0.113.1:7809/", RequestType.THREAD_SALES_GETALLCITY, "area/all", "", false, 30000, this);
		HttpUtil.sendGetUrl("http://203.0.113.1:7809/", RequestType.THREAD_SALES_GETTYPES, "storetype/getall", "", false, 30000, this);
		HttpUtil.sendGetUrl("http://203.0.113.1:7809/", RequestType.THREAD_SALES_GETALLSTORES, "store/getall", "", false, 30000, this);
		// Service items are fetched with a fixed trailing path segment, not one taken from the
		// store list.
		HttpUtil.sendGetUrl("http://203.0.113.1:7809/", RequestType. THREAD_SALES_GET_BY_STORE, "serviceitem/getall/360791", "", false, 30000, this);
		
		
	
	}
	private void showCityDialog() {
    	// Single-choice dialog over carcheck_citys with entry 0 preselected; a pick goes to
    	// CityChoiceListener, and the 确定 button has no listener, so it only closes the dialog.
    	new AlertDialog.Builder(this).setTitle("请选择您所在的城市")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(R.array.carcheck_citys, 0, new CityChoiceListener(this))
		.setNegativeButton("确定",null).show();		
    }
	/**
	 * Returns the distance in metres between the two points, from the Baidu map DistanceUtil.
	 */
	public Double distanceBetween(GeoPoint p1, GeoPoint p2) {
		return DistanceUtil.getDistance(p1, p2);
		
	}
}
