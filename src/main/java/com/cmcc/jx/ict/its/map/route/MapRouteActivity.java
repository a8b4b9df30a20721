/*
 * Collects a route's start, optional waypoint and end, keeping them in the shared RoutePlan from
 * ITSApplication, and then opens RouteActivity. The route button runs a chain: searchStart, then
 * searchAccess, then searchEnd, then startRouteActivity. Each step skips ahead when its point is
 * already set, or runs a city POI search through MKSearch and stops there. The search result comes
 * back in onGetPoiResult, which fills poiList and shows PoiResultDialog titled for the point being
 * searched. onResume redraws the three text fields from the shared plan, and onDestroy clears its
 * start, waypoint and end.
 */
package com.cmcc.jx.ict.its.map.route;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.widget.pullToRefreshListView.PullToRefreshListView;

import app.route.Location;
import app.route.RoutePlan;

import java.util.ArrayList;

/**
 * Handles clicks for its own views and for the buttons of both dialogs in one onClick. It is the
 * MKSearch listener, but only onGetPoiResult does any work.
 */
public class MapRouteActivity extends BaseActivity implements
		View.OnClickListener, MKSearchListener {
	
	private ImageView carIcon, busIcon, footIcon, flexIcon;
	private LinearLayout preferencesLayout, favoriteSettingsLayout, inputDeleteLayout;
	private ImageButton addPoiButton;
	
	/**
	 * A field showing the text "我的位置" stands for the plan point taken from getDestination;
	 * setMyLocationAsPoint matches on that exact text.
	 */
	EditText startEdit, accessEdit,endEdit;
	Button routeButton;
	/**
	 * True means the next tap on layout_favorite shows the preferences panel; each tap flips it.
	 */
	private boolean favoriteVisible = true;
	
	// 线路偏好选项
	private CheckBox avoidCrowdedBox, avoidHighSpeedsBox, avoidChargeBox;
	private TextView avoidCrowdedText, avoidHighSpeedsText, avoidChargeText;
	/**
	 * Offers "my location" or "pick on map" for the point chosen by pointType; its buttons are
	 * wired to this activity's onClick.
	 */
	private RouteOptionsDialog routeOptionsDialog;
	
	/** POI信息列表 */
	private PullToRefreshListView resultList;
	private ListView resultListView;
	
	private TextView titleView;
	private ProgressDialog progressDialog;
	private PoiResultAdapter poiAdapter = null;
	/**
	 * Raw list shared with PoiResultAdapter; onGetPoiResult clears it for a new search and appends
	 * to it otherwise.
	 */
	ArrayList poiList = new ArrayList();
	MKSearch mapSearch;
	/**
	 * Every search started here sets 0, and so does the btn_cancle click; any other value makes
	 * onGetPoiResult append rather than clear.
	 */
	int searchMode = 0; // 为0时新的搜索会清空结果列表
	/**
	 * Note the numbering differs from pointType: here 1/2/3, there 0/1/2 for the same three
	 * points.
	 */
	int searchType; // 搜索点的类型 1起点 2途经点 3终点
	/**
	 * Sent to RouteActivity as the "type" extra.
	 */
	private int travelMode = 0;	// 乘车方式 0（自驾）1（公交）2（步行）
	
	PoiResultDialog poiDialog;
	/**
	 * Set by the three direction buttons before routeOptionsDialog opens; read by
	 * setMyLocationAsPoint and passed to MapChooseActivity as "point_type".
	 */
	private int pointType; // 点类型 0起点 1途经点 2终点
		
	/**
	 * Both dialogs must exist before bindViews, which looks up routeOptionsDialog's buttons; the
	 * text watchers are added last because they need the bound EditTexts. MKSearch gets this
	 * activity as its listener, so POI results arrive in onGetPoiResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_route);
		
		
		routeOptionsDialog = new RouteOptionsDialog(this);
		poiDialog = new PoiResultDialog(this);
		bindViews();
		initPoiDialog();
		bindTextWatchers();
		
		mapSearch = new MKSearch();
		mapSearch.init(ITSApplication.getMapManager(getApplicationContext()), this);
	}
	
	/**
	 * Clearing the shared points makes the next visit start empty, so restoreInputs then falls
	 * back to "我的位置" for the start.
	 */
	@Override
	protected void onDestroy() {
		RoutePlan plan = ITSApplication.getSharedState(getApplicationContext());
		plan.setStart(null);
		plan.setEnd(null);
		plan.setWaypoint(null);
		super.onDestroy();
	}
	
	/**
	 * Each clickable view, including the three avoid rows and the dialog buttons, sends its clicks
	 * to onClick, which dispatches on the view id.
	 */
	private void bindViews(){
		startEdit = (EditText) findViewById(R.id.et_start);
		accessEdit = (EditText) findViewById(R.id.et_access);
		endEdit = (EditText) findViewById(R.id.et_end);
		routeButton = (Button) findViewById(R.id.btn_route);
		routeButton.setOnClickListener(this);
		preferencesLayout = (LinearLayout) findViewById(R.id.layout_preferences);
		favoriteSettingsLayout = (LinearLayout)findViewById(R.id.layout_favorite_settings);
		inputDeleteLayout = (LinearLayout)findViewById(R.id.layout_input_delete);
		carIcon = (ImageView)findViewById(R.id.iv_route_car);
		busIcon = (ImageView)findViewById(R.id.iv_route_bus);
		footIcon = (ImageView)findViewById(R.id.iv_route_foot);
		flexIcon = (ImageView)findViewById(R.id.iv_flex);
		carIcon.setOnClickListener(this);
		busIcon.setOnClickListener(this);
		footIcon.setOnClickListener(this);
		addPoiButton = (ImageButton)findViewById(R.id.ib_addpoi);
		addPoiButton.setOnClickListener(this);
		findViewById(R.id.ib_input_change).setOnClickListener(this);
		findViewById(R.id.ib_input_delete).setOnClickListener(this);
		findViewById(R.id.ib_start_direction).setOnClickListener(this);
		findViewById(R.id.ib_access_direction).setOnClickListener(this);
		findViewById(R.id.ib_end_direction).setOnClickListener(this);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.layout_favorite).setOnClickListener(this);
		
		// 绑定routeOptionsDialog界面button
		routeOptionsDialog.findViewById(R.id.btn_cancle).setOnClickListener(this);
		routeOptionsDialog.findViewById(R.id.iv_my_location).setOnClickListener(this);
		routeOptionsDialog.findViewById(R.id.iv_map_location).setOnClickListener(this);
		findViewById(R.id.layout_avoid_crowded).setOnClickListener(this);
		findViewById(R.id.layout_avoid_high_speeds).setOnClickListener(this);
		findViewById(R.id.layout_avoid_charge).setOnClickListener(this);
		
		avoidCrowdedBox = (CheckBox) findViewById(R.id.cb_avoid_crowded);
		avoidHighSpeedsBox = (CheckBox) findViewById(R.id.cb_avoid_high_speeds);
		avoidChargeBox = (CheckBox) findViewById(R.id.cb_avoid_charge);
		avoidCrowdedText = (TextView) findViewById(R.id.tv_avoid_crowded);
		avoidHighSpeedsText = (TextView) findViewById(R.id.tv_avoid_high_speeds);
		avoidChargeText = (TextView) findViewById(R.id.tv_avoid_charge);
	}

	// 绑定poiDialog界面view
	private void initPoiDialog() {
		// The pull-to-refresh widget wraps a ListView that shows poiList; onGetPoiResult calls
		// onRefreshComplete after each result.
		titleView = (TextView)poiDialog.findViewById(R.id.tv_title);
		resultList = (PullToRefreshListView) poiDialog.findViewById(R.id.pullrefresh);
		resultListView = (ListView) resultList.getRefreshableView();
		poiAdapter = new PoiResultAdapter(this, poiList);
		resultListView.setAdapter(poiAdapter);
		resultListView.setOnItemClickListener(new PoiItemClickListener(this));
		resultList.setOnRefreshListener(new PoiPageLoader(this));
		poiDialog.findViewById(R.id.btn_poi_cancle).setOnClickListener(this);;
		
	}
	
	/**
	 * Changes only the plan and leaves the waypoint alone; restoreInputs must run afterwards to
	 * update the fields. Example: start A, end unset gives start unset, end A; restoreInputs then
	 * shows "我的位置" as the start.
	 */
	private void swapStartAndEnd() {
		RoutePlan plan = ITSApplication.getSharedState(getApplicationContext());
		
		Location start = null;
		if(plan.getStart()!=null){
			start = new Location();
			start = plan.getStart();
		}
		
		if(plan.getEnd()!=null){
			plan.setStart(plan.getEnd());
		}else{
			plan.setStart(null);
		}
		
		if(start!=null){
			plan.setEnd(start);
		}else{
			plan.setEnd(null);
		}
	}
	
	 // 恢复数据
	private void restoreInputs(){
		// When no start is set, the start becomes getDestination with the "我的位置" label. When no
		// waypoint is set, the waypoint field keeps whatever text it holds. When no end is set,
		// the end field is cleared.
		RoutePlan plan = ITSApplication.getSharedState(getApplicationContext());
		if(plan.getStart()!=null){
			startEdit.setText(plan.getStart().getTitle());
			startEdit.setTextColor(Color.BLUE);;
		}else{ // 没有设置起点，就默认设为我的位置
			startEdit.setText("我的位置");
			startEdit.setTextColor(Color.BLUE);
			plan.setStart(plan.getDestination());
		}
		
		if(plan.getWaypoint()!=null){
			accessEdit.setText(plan.getWaypoint().getTitle());
			accessEdit.setTextColor(Color.BLUE);;
		}
		
		if(plan.getEnd()!=null){
			endEdit.setText(plan.getEnd().getTitle());
			endEdit.setTextColor(Color.BLUE);;
		}else{
			endEdit.setText("");
		}	
	}

	/*    绑定监听*/
	private void bindTextWatchers(){
		// Each watcher gets this activity, so it can reach its fields and methods.
		startEdit.addTextChangedListener(new StartPointWatcher(this));
		accessEdit.addTextChangedListener(new AccessTextWatcher(this));
		endEdit.addTextChangedListener(new EndPointWatcher(this));
	}

	// 把当前位置设为起点、途经点或者终点
	private void setMyLocationAsPoint(){
		// Puts getDestination into the chosen point and labels it "我的位置". Any other field showing
		// that label is emptied, turned grey and its plan point set to null. So at most one of the
		// three fields carries the label after this runs.
		RoutePlan plan = ITSApplication.getSharedState(getApplicationContext());
		if(pointType == 0){
			// 起始点设为当前点
			startEdit.setText("我的位置");
			startEdit.setTextColor(Color.BLUE);
			plan.setStart(plan.getDestination());
			
			// 判断另外两个点中是否有当前点
			if(endEdit.getText().toString().equals("我的位置")){
				endEdit.setText("");
				endEdit.setTextColor(Color.parseColor("#ff44454d"));
				plan.setEnd(null);
			}
			
			if (accessEdit.getText().toString().equals("我的位置")){
				accessEdit.setText("");
				accessEdit.setTextColor(Color.parseColor("#ff44454d"));
				plan.setWaypoint(null);
			}	
		}else if(pointType == 2){
			// 终点设为当前点
			endEdit.setText("我的位置");
			endEdit.setTextColor(Color.BLUE);
			plan.setEnd(plan.getDestination());
			
			// 判断另外两个点中是否有当前点
			if(startEdit.getText().toString().equals("我的位置")){
				startEdit.setText("");
				startEdit.setTextColor(Color.parseColor("#ff44454d"));
				plan.setStart((Location) null);
			}
			
			if (accessEdit.getText().toString().equals("我的位置")){
				accessEdit.setText("");
				accessEdit.setTextColor(Color.parseColor("#ff44454d"));
				plan.setWaypoint(null);
			}	
		}else if(pointType == 1){
			// 经过点设为当前点
			accessEdit.setText("我的位置");
			accessEdit.setTextColor(Color.BLUE);
			plan.setWaypoint(plan.getDestination());
			
			// 判断另外两个点中是否有当前点
			if(startEdit.getText().toString().equals("我的位置")){
				startEdit.setText("");
				startEdit.setTextColor(Color.parseColor("#ff44454d"));
				plan.setStart((Location) null);
			}
			
			if (endEdit.getText().toString().equals("我的位置")){
				endEdit.setText("");
				endEdit.setTextColor(Color.parseColor("#ff44454d"));
				plan.setEnd(null);
			}	
		}
	}
	
/* ===============================实时查询、目的查询==================================*/	
	
	/**查询起点，起点已设置则继续查询途经点 */
	private void searchStart() {
		// The search runs in the city named by the plan's getName. After a search is issued, the
		// chain stops until a later step is called again.
		if (ITSApplication.getSharedState(getApplicationContext()).getStart()==null) {
			searchType = 1;
			searchMode = 0;
			String input = startEdit.getText().toString().trim();
			mapSearch.poiSearchInCity(ITSApplication.getSharedState(getApplicationContext()).getName(), input);
			progressDialog = ProgressDialog.show(this, null, "正在搜索:" + input, true, true);
		} else {
			searchAccess();
		}
	}
	
	// 查询途经点，未输入、未显示或已设置则查询终点 
	final void searchAccess() {
		// getVisibility() != 0 means the waypoint row is not VISIBLE. That happens after
		// ib_input_delete or any travel-mode tap, so a hidden row is skipped even when it still
		// holds text.
		if(accessEdit.getText().toString().trim().equals("")||inputDeleteLayout.getVisibility()!=0||ITSApplication.getSharedState(getApplicationContext()).getWaypoint()!=null){
			searchEnd();
		}else{ 
			searchType = 2;
			searchMode = 0;
			String input = accessEdit.getText().toString().trim();
			mapSearch.poiSearchInCity(ITSApplication.getSharedState(getApplicationContext()).getName(), input);
			progressDialog = ProgressDialog.show(this, null, "正在搜索:" + input, true, true);
		}
	}
	
	/* 查询终点，终点已设置则进入路线页面 */
	final void searchEnd() {
		// Only an unset end triggers a search; a set end goes straight to the route screen.
		if (ITSApplication.getSharedState(getApplicationContext()).getEnd()!=null) {
			startRouteActivity();
		}else{
			searchType = 3;
			searchMode = 0;
			String input = endEdit.getText().toString().trim();
			mapSearch.poiSearchInCity(ITSApplication.getSharedState(getApplicationContext()).getName(), input);
			progressDialog = ProgressDialog.show(this, null, "正在搜索:" + input, true, true);
		}
	}
	
	final void startRouteActivity() {
		Intent intent = new Intent(this, RouteActivity.class);
		// The extra is 0 for driving, 1 for bus, 2 for walking, from the last travel-mode tap.
		intent.putExtra("type", travelMode );
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_cancle:
				routeOptionsDialog.dismiss();
				searchMode = 0;
				break;
			case R.id.ib_back:
				this.finish();
				break;
			case R.id.iv_route_car:
				// Each travel-mode tap highlights its icon and dims the other two. It also hides
				// the favorite settings, the waypoint row and the add-point button, so
				// searchAccess will skip the waypoint.
				carIcon.setImageResource(R.drawable.car_directions_choose);
				busIcon.setImageResource(R.drawable.bus_directions_choose_dis);
				footIcon.setImageResource(R.drawable.foot_directions_choose_dis);
				
				favoriteSettingsLayout.setVisibility(View.GONE);
				inputDeleteLayout.setVisibility(View.GONE);
				addPoiButton.setVisibility(View.INVISIBLE);
				travelMode = 0;
				break;
			case R.id.iv_route_bus:
				carIcon.setImageResource(R.drawable.car_directions_choose_dis);
				busIcon.setImageResource(R.drawable.bus_directions_choose);
				footIcon.setImageResource(R.drawable.foot_directions_choose_dis);
				
				favoriteSettingsLayout.setVisibility(View.GONE);
				inputDeleteLayout.setVisibility(View.GONE);
				addPoiButton.setVisibility(View.INVISIBLE);
				travelMode = 1;
				break;
			case R.id.iv_route_foot:
				carIcon.setImageResource(R.drawable.car_directions_choose_dis);
				busIcon.setImageResource(R.drawable.bus_directions_choose_dis);
				footIcon.setImageResource(R.drawable.foot_directions_choose);
				
				favoriteSettingsLayout.setVisibility(View.GONE);
				inputDeleteLayout.setVisibility(View.GONE);
				addPoiButton.setVisibility(View.INVISIBLE);
				travelMode = 2;
				break;
			case R.id.btn_route:
				searchStart();
				break;
			case R.id.ib_input_change:
				// Swap first, then redraw, because swapStartAndEnd changes only the plan.
				swapStartAndEnd();
				restoreInputs();
				break;
			case R.id.ib_start_direction:
				pointType = 0;
				routeOptionsDialog.show();
				break;
			case R.id.ib_input_delete:
				// The plan's waypoint is kept, but searchAccess no longer uses it while the row is
				// hidden.
				inputDeleteLayout.setVisibility(View.GONE);
				addPoiButton.setVisibility(View.VISIBLE);
				break;
			case R.id.ib_access_direction:
				pointType = 1;
				routeOptionsDialog.show();
				break;
			case R.id.ib_addpoi:
				inputDeleteLayout.setVisibility(View.VISIBLE);
				addPoiButton.setVisibility(View.INVISIBLE);
				break;
			case R.id.ib_end_direction:
				pointType = 2;
				routeOptionsDialog.show();
				break;
			case R.id.layout_favorite:
				if (favoriteVisible) {
					preferencesLayout.setVisibility(View.VISIBLE);
					flexIcon.setImageResource(R.drawable.favorite_up);
					favoriteVisible = false;
				} else {
					preferencesLayout.setVisibility(View.GONE);
					flexIcon.setImageResource(R.drawable.favorite_down);
					favoriteVisible = true;
				}
				break;
			case R.id.layout_avoid_crowded: 
				// A checked option gets blue text and an unchecked one gets the same grey used for
				// cleared point fields.
				if (!avoidCrowdedBox.isChecked()) {
					avoidCrowdedBox.setChecked(true);
					avoidCrowdedText.setTextColor(Color.parseColor("#ff1e90ff"));
				} else {
					avoidCrowdedBox.setChecked(false);
					avoidCrowdedText.setTextColor(Color.parseColor("#ff44454d"));
				}
				break;
			case R.id.layout_avoid_high_speeds:
				if (!avoidHighSpeedsBox.isChecked()) {
					avoidHighSpeedsBox.setChecked(true);
					avoidHighSpeedsText.setTextColor(Color.parseColor("#ff1e90ff"));
				} else {
					avoidHighSpeedsBox.setChecked(false);
					avoidHighSpeedsText.setTextColor(Color.parseColor("#ff44454d"));
				}
				break;
			case R.id.layout_avoid_charge:
				if (!avoidChargeBox.isChecked()) {
					avoidChargeBox.setChecked(true);
					avoidChargeText.setTextColor(Color.parseColor("#ff1e90ff"));
				} else {
					avoidChargeBox.setChecked(false);
					avoidChargeText.setTextColor(Color.parseColor("#ff44454d"));
				}
				break;
			case R.id.iv_my_location:  // 使用我的位置
				routeOptionsDialog.dismiss();
				setMyLocationAsPoint();
				break;
			case R.id.iv_map_location:
				routeOptionsDialog.dismiss();
				// 进入地图选点
				Bundle tempBundle = new Bundle();
				tempBundle.putInt("point_type", pointType);
				Intent intent = new Intent(this, MapChooseActivity.class).putExtras(tempBundle);
				startActivity(intent);
				break;
			case R.id.btn_poi_cancle:
				poiDialog.dismiss();
				break;
		}
	}

	@Override
	protected void onResume() {
		// The fields are redrawn on every resume, so changes made to the shared plan while another
		// activity was in front show up here.
		restoreInputs();
		super.onResume();
	}
	
	
	/**
	 * This activity only runs POI searches, so this and the other result callbacks besides
	 * onGetPoiResult do nothing.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
		
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
		
	}

	// 搜索POI时的响应
	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		// The progress dialog is the one shown by whichever search step started this request.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		
		// For a new search the old list is dropped. An error code or a null result shows a toast
		// and returns before the results dialog opens.
		if(searchMode == 0){
			poiList.clear();
			// 检索出错或无结果
			if (error != 0 || result == null) {
				Toast.makeText(getApplicationContext(), "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
		}	
		
		// Appends this page's POIs. With searchMode not 0 the list is kept, so a refresh adds a
		// further page below the earlier ones.
		if (result.getCurrentNumPois() > 0) {
			ArrayList<MKPoiInfo> list = result.getAllPoi();
			for(MKPoiInfo poi:list){
				poiList.add(poi);
			}			
		}
		poiAdapter.notifyDataSetChanged();
		resultList.onRefreshComplete();
		
		// Each search hides the keyboard and sets the dialog title for its point.
		switch(searchType){
		case 1:
			// 隐藏虚拟键盘
			DeviceUtils.hideKeyboard(getApplicationContext(), startEdit);
			titleView.setText("请选择起点");
			break;
		case 2:
			DeviceUtils.hideKeyboard(getApplicationContext(), accessEdit);
			titleView.setText("请选择途经点");
			break;
		case 3:
			DeviceUtils.hideKeyboard(getApplicationContext(), endEdit);
			titleView.setText("请选择终点");
			break;
		}
		// Showing only when hidden keeps the dialog open while later pages are appended.
		if(!poiDialog.isShowing())
			poiDialog.show();

	}
	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		
		
	}
	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		
		
	}
	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		
		
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// pointType is stored under "point_type", the same key the map-pick intent uses.
		outState.putInt("point_type", pointType);
		super.onSaveInstanceState(outState);
	}
	
	
}
