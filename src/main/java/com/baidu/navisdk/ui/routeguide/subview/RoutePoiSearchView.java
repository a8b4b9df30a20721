/*
 * Nearby POI search panel shown during route guidance. It inflates its layout into the given
 * container, wires four category items, an info board, a close icon and a toggle to its own
 * onClick, and registers an observer with the POI searcher singleton. A category click decodes a
 * hex catalog code, picks a search center and radius, and starts an asynchronous search: offline
 * when local search was created, online otherwise. selectPoi shows a chosen result on the info
 * board, and tapping the board adds it as a via point. destroy detaches the view and unregisters
 * the observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.LocationProvider;
import com.baidu.navisdk.ui.routeguide.control.MapStateManager;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideViewManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;
import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;

public class RoutePoiSearchView extends RouteGuideSubView implements View.OnClickListener {

	// Top menu
	private LinearLayout backLayout;
	private TextView backText;
	ImageButton lineButton;
	
	// Bottom menu
	private LinearLayout bottomLayout;

	private RelativeLayout item0Layout;
	private ImageView item0Icon;
	private TextView item0Text;

	private RelativeLayout item1Layout;
	private ImageView item1Icon;
	private TextView item1Text;
	
	private RelativeLayout item2Layout;
	private ImageView item2Icon;
	private TextView item2Text;
	
	private RelativeLayout item3Layout;
	private ImageView item3Icon;
	private TextView item3Text;

	/**
	 * Dividers between the four bottom items, themed in applyTheme; entries that were not found
	 * are skipped there.
	 */
	private View[] separators;
	
	// Info board
	private RelativeLayout infoLayout;
	private TextView infoDistance;
	private TextView poiNameText;
	private ImageView infoCloseIcon;
	
	// Toggle
	private LinearLayout toggleLayout;

	// indexation for search catalog
	private String[] catalogCodes;
	private String[] extraCodes;
	
	// UI position & state
	Activity activity;
	private ViewGroup container;
	private View rootView;
	
	// Searching configurations
	private int searchType = -1;
	/**
	 * Catalog id decoded from hex in onClick and passed unchanged to the searcher; for example, a
	 * code string "1a" becomes 26.
	 */
	int searchCatalog;
	int locationMode = 0; // (0 - current position, 1 - map center)
	/**
	 * True from enterSearchMode until exitSearch. It decides whether back leaves search mode and
	 * whether selectPoi shows the toggle or the back bar.
	 */
	private boolean searching = false;
	/**
	 * Replaced on every searchNearby call and read by centerMapOnSearch, so centering must only
	 * happen after a search has run.
	 */
	SearchCircle searchCircle;

	// Via point
	private SearchPoi viaPoi;
	
	private BNPoiSearcherObserver poiSearchObserver = new PoiSearchObserver(this);
	/**
	 * False after construction; when it is true, resumeSearch repeats the last search.
	 */
	boolean pendingRefresh;

	/**
	 * Builds the whole view tree at once and adds the root to the container as its last step; the
	 * info board starts hidden and the line button starts invisible and unclickable.
	 */
	public RoutePoiSearchView(Activity activity, ViewGroup container, RouteGuideController controller) {
		this.activity = activity;
		this.panel = controller;
		this.container = container;
		rootView = JarUtils.inflate(activity, R.layout.activity_getpwd_update, null);

		// Top menu 
		backLayout = (LinearLayout) rootView.findViewById(R.id.search_close);
		backText = (TextView) rootView.findViewById(R.id.search_title);
		
		// Bottom menu
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.layout);
		
		item0Layout = (RelativeLayout) rootView.findViewById(R.id.gas_station_layout);
		item0Icon = (ImageView) rootView.findViewById(R.id.gas_station_img);
		item0Text = (TextView) rootView.findViewById(R.id.gas_station_text);
		item1Layout = (RelativeLayout) rootView.findViewById(R.id.hotel_layout);
		item1Icon = (ImageView) rootView.findViewById(R.id.hotel_img);
		item1Text = (TextView) rootView.findViewById(R.id.hotel_text);
		
		item2Layout = (RelativeLayout) rootView.findViewById(R.id.food_layout);
		item2Icon = (ImageView) rootView.findViewById(R.id.food_img);
		item2Text = (TextView) rootView.findViewById(R.id.food_text);
		
		item3Layout = (RelativeLayout) rootView.findViewById(R.id.parking_layout);
		item3Icon = (ImageView) rootView.findViewById(R.id.parking_img);
		item3Text = (TextView) rootView.findViewById(R.id.parking_text);

		separators = new View[3];
		separators[0] = rootView.findViewById(R.id.sep0);
		separators[1] = rootView.findViewById(R.id.sep1);
		separators[2] = rootView.findViewById(R.id.sep2);

		// Info board
		infoLayout = (RelativeLayout) rootView.findViewById(R.id.search_save);
		infoDistance = (TextView) rootView.findViewById(R.id.fuc_what);
		poiNameText = (TextView) rootView.findViewById(R.id.search_desc);
		infoCloseIcon = (ImageView) rootView.findViewById(R.id.search_save_image);

		// Toggle
		toggleLayout = (LinearLayout) rootView.findViewById(R.id.search_everywhere);
		// Starts with no POI on the info board, and with the back bar shown in place of the
		// toggle.
		infoLayout.setVisibility(View.GONE);
		setModeVisible(false);
		
		// Line Button
		lineButton = (ImageButton)rootView.findViewById(R.id.star_route_button);
		// INVISIBLE keeps the button's layout space until setLineVisible is called, and
		// setLineVisible(false) uses GONE instead.
		lineButton.setVisibility(View.INVISIBLE);
		lineButton.setClickable(false);
		setLineIcon(R.drawable.line_blue);
		lineButton.setOnClickListener(new BackClickListener(this));

		// Category codes
		catalogCodes = JarUtils.getResources().getStringArray(R.style.AppTheme);
		extraCodes = JarUtils.getResources().getStringArray(R.style.AppBaseTheme);
		
		// Hook
		backLayout.setOnClickListener(this);
		item0Layout.setOnClickListener(this);
		item1Layout.setOnClickListener(this);
		item2Layout.setOnClickListener(this);
		item3Layout.setOnClickListener(this);
		infoCloseIcon.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		toggleLayout.setOnClickListener(this);
		// The observer stays registered until destroy removes it.
		BNPoiSearcher.getInstance().setObserver(poiSearchObserver);
		
		pendingRefresh = false;
		container.addView(rootView);
	}

	/**
	 * With an empty list, pushes an empty cache for the current searchType, clears it and hides
	 * layer 4. Otherwise it collects each POI's view point into the cache, shows and refreshes
	 * layer 4, and recenters the map on the search circle.
	 */
	private void updateBkgLayer2(ArrayList pois) {
		LogUtil.e("RouteGuide", "updateBkgLayer()");
		ArrayList bkgCache = new ArrayList();
		bkgCache.clear();
		
		// Hide background layer
		if (pois.size() == 0) {
			BNPoiSearcher.getInstance().updateBkgCache(bkgCache, searchType);
			BNPoiSearcher.getInstance().clearBkgCache();
			MapStateManager.getInstance().hideLayer(4);
		} else {
			// Elements are cast to SearchPoi, so a list holding any other type throws
			// ClassCastException here.
			for (SearchPoi searchPoi: (ArrayList<SearchPoi>)pois) {
				bkgCache.add(searchPoi.mViewPoint);
			}
			BNMapController.getInstance().showLayer(4, true);
			BNPoiSearcher.getInstance().updateBkgCache(bkgCache, searchType);
			BNMapController.getInstance().updateLayer(4);
			centerMapOnSearch(pois);
		}
	}
	
	/**
	 * Centers on the search circle's center rather than on a result, at level 15 with no overlook
	 * or offset, using 500 as the setMapStatus duration argument. It reads searchCircle, which
	 * only searchNearby sets.
	 */
	private void centerMapOnSearch(ArrayList list) {
		MapStatus status = MapStateManager.getInstance().getMapStatus();
		if (status != null) {
			// E6 coordinates are divided by 100000.0 before LL2MC converts them to map
			// coordinates; for example, 11600000 becomes 116.0.
			Bundle bundle = JNITools.LL2MC(((double) this.searchCircle.mCenter.getLongitudeE6()) / 100000.0d, ((double) this.searchCircle.mCenter.getLatitudeE6()) / 100000.0d);
			status._CenterPtX = bundle.getInt("MCx");
			status._CenterPtY = bundle.getInt("MCy");
			status._Level = 15f;
			status._Rotation = 1;
			status._Overlooking = 0;
			status._Xoffset = 0;
			status._Yoffset = 0;
		}
		MapStateManager.getInstance().setMapStatus(status, 500);
	}
	
	/**
	 * The toggle and the back bar are mutually exclusive; the hidden one is made INVISIBLE, so it
	 * keeps its space in the layout.
	 */
	private void setModeVisible(boolean visible) {
		if (toggleLayout != null && backLayout != null) {
			if(visible) {
				toggleLayout.setVisibility(View.VISIBLE);
				backLayout.setVisibility(View.INVISIBLE);
			} else {
				toggleLayout.setVisibility(View.INVISIBLE);
				backLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Hides the info board, shows a progress dialog and cancels any running query before it builds
	 * a new search circle. Each path that does not start a search dismisses the dialog again.
	 */
	private void searchNearby() {
		if (infoLayout != null) {
			infoLayout.setVisibility(View.GONE);
		}
		RouteGuideViewManager.getInstance().showProgressDialog(JarUtils.getResources().getString(R.dimen.indicator_right_padding));

		BNPoiSearcher.getInstance().cancelQuery();

		GeoPoint center = new GeoPoint();

		int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
		// Mode 0 uses the current position and falls back to the point under the screen center
		// when that position is invalid; any other mode uses the screen center directly. The
		// center is half the width by half of (height minus status bar), for example (540, 930) on
		// a 1080 by 1920 screen with a 60-pixel status bar.
		if (locationMode == 0) {
			center = LocationProvider.getInstance().getCurrentPosition();
			if (!center.isValid()) {
				center = MapStateManager.getInstance().getGeoPosByScreenPos(ScreenUtil.getWidth(activity) / 2, (ScreenUtil.getHeight(activity) - statusBarHeight) / 2);
			}
		} else {
			center = MapStateManager.getInstance().getGeoPosByScreenPos(ScreenUtil.getWidth(activity) / 2, (ScreenUtil.getHeight(activity) - statusBarHeight) / 2);
		}

		// The radius is 60000 for searchType 3, the fourth category item, and 5000 for all others.
		int radius = (this.searchType == 3) ? 60000 : 5000;
		searchCircle = new SearchCircle(center, radius);

		// Whether local search was created decides the mode: 0 (offline) with at most 100 results,
		// otherwise 1 (online) with at most 20.
		boolean isSupportLocalSearch = BNPoiSearcher.getInstance().isCreateSuccess(0);
		LogUtil.e("RouteGuide", "searchSpace. isSupportLocalSearch = " + isSupportLocalSearch);
		int netMode;
		if (isSupportLocalSearch) {
			LogUtil.e("RouteGuide", "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OffLine");
			netMode = 0;
		} else {
			LogUtil.e("RouteGuide", "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OnLine");
			netMode = 1;
		}

		int resultLimit = 0;
		if (netMode == 0) {
			resultLimit = 100;
		} else if (netMode == 1) {
			resultLimit = 20;
		}
		// Online mode without a network shows a toast and skips the search; offline mode searches
		// regardless of connectivity.
		if (!NetworkUtils.isNetworkAvailable(activity) && netMode == 1) {
			TipTool.onCreateToastDialog(activity, JarUtils.getResources().getString(R.dimen.ButtonCornerSize));
			RouteGuideViewManager.getInstance().dismissProgressDialog();
		} else {
			LogUtil.e("RouteGuide", "searchSpace by catalog:" + searchCatalog + " center:" + searchCircle + " in netMode:" + netMode);
			boolean status = BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(searchCatalog, searchCircle, resultLimit, netMode);
			// A false return means no search was started, so the dialog is dismissed; otherwise it
			// is left showing.
			if (!status) {
				RouteGuideViewManager.getInstance().dismissProgressDialog();
			}
		}
	}
	
	/**
	 * Adds the POI from the last selectPoi call; a failure is only logged. viaPoi is null until
	 * selectPoi first runs.
	 */
	private void addViaPoint() {
		if (!LocationProvider.getInstance().addViaPoint(viaPoi)) {
			LogUtil.e("RouteGuide", "addViaPtToCalcRoute Failed");
		}
	}
	
	private void zoomToRoute() {
		BNRoutePlaner.getInstance().zoomToRouteBound();
	}
	
	/**
	 * Sends the same state machine event that onBackPressed sends outside search mode, then
	 * refreshes the simple guide view and restarts guidance before clearing the search flag.
	 */
	private void exitSearch() {
		RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		RouteGuideViewManager.getInstance().refreshSimpleGuideView();
		RouteGuideViewManager.getInstance().startGuide();
		searching = false;
	}
	
	public void setLineIcon(int icon) {
		lineButton.setImageDrawable(JarUtils.getResources().getDrawable(icon));
	}
	
	/**
	 * Hiding uses GONE here, unlike the INVISIBLE set in the constructor.
	 */
	public void setLineVisible(boolean visible) {
		if (this.lineButton != null) {
			if (visible) {
				this.lineButton.setVisibility(View.VISIBLE);
			} else {
				this.lineButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * viaPoi is replaced by an empty SearchPoi before the bounds check, so a null list or an index
	 * past the end returns with viaPoi empty and the map unmoved; with 5 POIs, index 5 is rejected
	 * because 5 > 4.
	 */
	public void selectPoi(int poiIndex) {
		LogUtil.e("RouteGuide", "poiIndex = " + poiIndex);

		PoiSearchModel poModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		viaPoi = new SearchPoi();
		if (poModel.getPoiList() == null || poiIndex > poModel.getPoiList().size() - 1) {
			return;
		}
		viaPoi = (SearchPoi) poModel.getPoiList().get(poiIndex);
		
		// Recenters on the POI but leaves the zoom level as it is, using 300 as the setMapStatus
		// duration argument.
		MapStatus status = MapStateManager.getInstance().getMapStatus();
		if (status != null) {
			Bundle bundle = JNITools.LL2MC((double) (viaPoi.mViewPoint.getLongitudeE6()) / 100000.0, (double) (viaPoi.mViewPoint.getLatitudeE6()) / 100000.0);
			status._CenterPtX = bundle.getInt("MCx");
			status._CenterPtY = bundle.getInt("MCy");
			status._Rotation = 1;
			status._Overlooking = 0;
			status._Xoffset = 0;
			status._Yoffset = 0;
		}
		MapStateManager.getInstance().setMapStatus(status, 300);
		infoLayout.setVisibility(View.VISIBLE);
		// In search mode the toggle is shown; otherwise the back bar is shown.
		setModeVisible(searching);
		infoCloseIcon.setVisibility(View.VISIBLE);
		poiNameText.setText(viaPoi.mName);
	}
	
	/**
	 * Returns without changing anything if any checked view is missing. Otherwise every
	 * background, icon and text color is switched to its day or night variant.
	 */
	public void applyTheme(boolean dayMode) {
		if (backLayout == null || lineButton == null ||
			lineButton == null || bottomLayout == null || infoLayout == null || item0Text == null ||
			item1Text == null || item3Text == null || item2Text == null || infoDistance == null || poiNameText == null || 
			backText == null) {
			return;
		}
		
		backLayout.setBackgroundDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources().getDrawable(R.drawable.add_vehicle_d));
		
		lineButton.setBackgroundDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources().getDrawable(R.drawable.add_vehicle_d));
		if (lineButton.isClickable()) {
			lineButton.setImageDrawable(dayMode ? 
					JarUtils.getResources().getDrawable(R.drawable.line_orange) : JarUtils.getResources().getDrawable(R.drawable.line_blue));
		} else {
			lineButton.setImageDrawable(dayMode ? 
					JarUtils.getResources().getDrawable(R.drawable.line_orange) : JarUtils.getResources().getDrawable(R.drawable.line_blue));
		}
		
		bottomLayout.setBackgroundDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources().getDrawable(R.drawable.add_vehicle_d));
		
		infoLayout.setBackgroundDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources().getDrawable(R.drawable.add_vehicle_d));
		
		item0Layout.setBackgroundDrawable(dayMode ?
				JarUtils.getResources().getDrawable(R.drawable.btn_arrow_down_selector) : JarUtils.getResources().getDrawable(R.drawable.btn_arrow_left_selector));

		item1Layout.setBackgroundDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.btn_arrow_down_selector) : JarUtils.getResources().getDrawable(R.drawable.btn_arrow_left_selector));

		item3Layout.setBackgroundDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.btn_arrow_down_selector) : JarUtils.getResources().getDrawable(R.drawable.btn_arrow_left_selector));

		item2Layout.setBackgroundDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.btn_arrow_down_selector) : JarUtils.getResources().getDrawable(R.drawable.btn_arrow_left_selector));

		// Text colors are opaque ARGB values, with alpha 0xFF in the top byte.
		item0Text.setTextColor(dayMode ? 0xFF3F484B : 0xFF88969E);
		item1Text.setTextColor(dayMode ? 0xFF3F484B : 0xFF88969E);
		item3Text.setTextColor(dayMode ? 0xFF3F484B : 0xFF88969E);
		item2Text.setTextColor(dayMode ? 0xFF3F484B : 0xFF88969E);
		infoDistance.setTextColor(dayMode ? 0xFF3F484B : 0xFF7D8487);
		poiNameText.setTextColor(dayMode ? 0xFF333333 : 0xFFB2DDC1);

		
		item1Icon.setImageDrawable(dayMode ? 
				JarUtils.getResources().getDrawable(R.drawable.listitem_bg_n) : JarUtils.getResources().getDrawable(R.drawable.listitem_bg_h));

		item0Icon.setImageDrawable(dayMode ?
				JarUtils.getResources().getDrawable(R.drawable.item_selected) : JarUtils.getResources().getDrawable(R.drawable.item_forbidden));
		item2Icon.setImageDrawable(dayMode ?
				JarUtils.getResources().getDrawable(R.drawable.label_start) : JarUtils.getResources().getDrawable(R.drawable.item_unselected));
		item3Icon.setImageDrawable(dayMode ?
				JarUtils.getResources().getDrawable(R.drawable.list_right) : JarUtils.getResources().getDrawable(R.drawable.list_blockbg_divider));

		backText.setTextColor(dayMode ? 0xFF3F484B : 0xFF88969E);
		
		for( int i=0; i<separators.length; i++) {
			if (separators[i] != null) {
				separators[i].setBackgroundDrawable(dayMode ? 
					JarUtils.getResources().getDrawable(R.drawable.icon_traffic_camera_fucos) : 
					JarUtils.getResources().getDrawable(R.drawable.icon_travel));
			}
		}
	}
	
	/**
	 * Nulls rootView after removing it, so a second call skips the removal and onShow and onHide
	 * then do nothing; the observer is unregistered in every case.
	 */
	public void destroy() {
		if (container != null && rootView != null) {
			container.removeView(rootView);
			rootView = null;
		}
		BNPoiSearcher.getInstance().deleteObserver(poiSearchObserver);
	}

	/**
	 * rootView is null after destroy, so showing a destroyed panel changes no view visibility.
	 */
	@Override
	protected void onShow() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
		super.onShow();
	}
	
	@Override
	protected void onHide() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
		super.onHide();
	}
	
	/**
	 * Repeats searchNearby with the stored searchCatalog, searchType and locationMode, but only
	 * when pendingRefresh is set.
	 */
	public void resumeSearch() {
		if (pendingRefresh) {
			searchNearby();
		}
	}
	
	/**
	 * Sets searching first, so that back presses and POI selection behave as in search mode. It
	 * then zooms to the whole route, sets map mode 3, shows layers 3 and 4 and hides layer 14.
	 */
	public void enterSearchMode() {
		searching = true;
		setModeVisible(true);
		zoomToRoute();
		MapStateManager.getInstance().setMapMode(3);
		MapStateManager.getInstance().setLayerVisible(3, true);
		MapStateManager.getInstance().setLayerVisible(4, true);
		MapStateManager.getInstance().setLayerVisible(14, false);
	}
	
	/**
	 * In search mode, back fully exits search, including the guide refresh and restart; otherwise
	 * it only sends the back event to the state machine.
	 */
	public void onBackPressed() {
		if (searching) {
			exitSearch();
		} else {
			RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		}
	}

	/**
	 * Each category item prefixes its catalogCodes entry with 0x, decodes it with Integer.decode,
	 * stores its index as searchType and then searches. A malformed code throws
	 * NumberFormatException.
	 */
	@Override
	public void onClick(final View view) {
		final int viewId = view.getId();
		if (R.id.search_close == viewId) {
			onBackPressed();
		} else if (R.id.gas_station_layout == viewId) {
			searchCatalog = Integer.decode("0x" + catalogCodes[0]);
			searchType = 0;
			searchNearby();
		} else if (R.id.hotel_layout == viewId) {
			searchCatalog = Integer.decode("0x" + catalogCodes[1]);
			searchType = 1;
			searchNearby();
		} else if (R.id.food_layout == viewId) {
				searchCatalog = Integer.decode("0x" + catalogCodes[2]);
				searchType = 2;
				searchNearby();
		} else if (R.id.parking_layout == viewId) {
			searchCatalog = Integer.decode("0x" + catalogCodes[3]);
			searchType = 3;
			searchNearby();
		} else if (R.id.search_save_image == viewId) {
			// The close icon hides only the info board and leaves viaPoi as it is.
			infoLayout.setVisibility(View.GONE);
		} else if (R.id.search_save == viewId) {
			// Tapping the info board adds the currently selected POI as a via point.
			addViaPoint();
		} else if (R.id.search_everywhere == viewId) {
			// The toggle leaves search mode whether or not searching is set.
			exitSearch();
		}
	}
}
