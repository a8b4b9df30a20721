/*
 * Hosts the four-tab main screen in a ViewPager whose pages are the fragments list read by
 * MainPagerAdapter. A tab tap calls setCurrentItem and a page selection calls selectTab, so the
 * highlighting follows the pager either way. While resumed, the activity polls the position; each
 * fix goes to MainLocationListener, which asks mkSearch to reverse-geocode it, and onGetAddrResult
 * stores and shows the city. Live weather results go to the home fragment. Back presses use
 * exitPending with ExitResetTask for a double-press exit.
 */
package com.cmcc.jx.ict.its.desktop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.find.FindFragment;
import com.cmcc.jx.ict.its.home.HomeFragment;
import com.cmcc.jx.ict.its.mine.MineFragment;
import com.cmcc.jx.ict.its.util.ActivityStack;

import java.util.ArrayList;
import java.util.Timer;

import ui.vip.VipFragment;

public class DesktopMainActivity extends FragmentActivity implements
		View.OnClickListener, com.amap.api.location.AMapLocalWeatherListener, MKSearchListener {
	private com.amap.api.location.LocationManagerProxy amapLocationManager;
	private HomeFragment homeFragment;
	private FindFragment findFragment;
	private VipFragment vipFragment;
	private MineFragment mineFragment;
	/**
	 * Package-visible because MainPagerAdapter reads it; the order of adds in initPager fixes each
	 * tab's page index.
	 */
	ArrayList fragments = new ArrayList();
	private ViewPager viewPager;
	/**
	 * normalIcons, pressedIcons, tabIconIds and tabTextIds are parallel by tab index 0 to 3, so a
	 * new tab needs an entry in each.
	 */
	private final int[] normalIcons = { R.drawable.icon_tab_home_normal,
			R.drawable.icon_tab_find_normal, R.drawable.icon_tab_vip_normal,
			R.drawable.icon_tab_mine_normal };
	private final int[] pressedIcons = { R.drawable.icon_tab_home_pressed,
			R.drawable.icon_tab_find_pressed, R.drawable.icon_tab_vip_pressed,
			R.drawable.icon_tab_mine_pressed };
	private int[] tabIconIds = { R.id.iv_home, R.id.iv_find, R.id.iv_vip,
			R.id.iv_mine };
	private int[] tabTextIds = { R.id.tv_home, R.id.tv_find, R.id.tv_vip,
			R.id.tv_mine };
	/**
	 * onClick compares against this to skip setCurrentItem for the tab already shown.
	 */
	private int currentTab = 0;

	/**
	 * Updates every tab rather than only the old and new ones, so the result does not depend on
	 * the prior state; e.g. selectTab(2) marks vip pressed and the other three normal.
	 */
	private void selectTab(int tab) {
		for (int i = 0; i < this.tabIconIds.length; i++) {
			((ImageView) findViewById(this.tabIconIds[i]))
					.setImageResource(tab == i ? this.pressedIcons[i]
							: this.normalIcons[i]);
			((TextView) findViewById(this.tabTextIds[i]))
					.setTextColor(tab == i ? getResources().getColor(
							R.color.main_tab_text_pressed) : getResources()
							.getColor(R.color.main_tab_text_normal));
		}
		this.currentTab = tab;
	}

	private void initViews() {
		this.viewPager = ((ViewPager) findViewById(R.id.vp_desktop));
		findViewById(R.id.layout_home).setOnClickListener(this);
		findViewById(R.id.layout_find).setOnClickListener(this);
		findViewById(R.id.layout_vip).setOnClickListener(this);
		findViewById(R.id.layout_mine).setOnClickListener(this);
	}

	private void initPager() {
		this.homeFragment = new HomeFragment();
		this.findFragment = new FindFragment();
		this.vipFragment = new VipFragment();
		this.mineFragment = new MineFragment();
		this.fragments.add(this.homeFragment);
		this.fragments.add(this.findFragment);
		this.fragments.add(this.vipFragment);
		this.fragments.add(this.mineFragment);
		MainPagerAdapter adapter = new MainPagerAdapter(this,
				getSupportFragmentManager());

		this.viewPager.setAdapter(adapter);
		// With four pages, a limit of 3 keeps every page within reach of the current one, so no
		// fragment is torn down while swiping.
		this.viewPager.setOffscreenPageLimit(3);
		this.viewPager.setOnPageChangeListener(this.pageChangeListener);
		// The first page is selected without a page change, so its tab is highlighted here.
		selectTab(0);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			DesktopMainActivity.this.selectTab(arg0);
		}
	};

	/**
	 * Package-visible so MainLocationListener can start reverse geocoding; its results return to
	 * this activity's MKSearchListener methods.
	 */
	MKSearch mkSearch;
	private LocationClient locationClient;

	/**
	 * Only configures the client; polling starts in onResume. Fixes come every 5000 ms with GPS on
	 * and no address lookup, since the city comes from mkSearch. Weather is requested once here.
	 */
	private void initLocation() {
		this.locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setScanSpan(5000);
		option.setIsNeedAddress(false);
		option.setNeedDeviceDirect(true);
		this.locationClient.setLocOption(option);

		this.mkSearch = new MKSearch();
		this.mkSearch.init(ITSApplication.getMapManager(getApplicationContext()), this);
		this.amapLocationManager = com.amap.api.location.LocationManagerProxy.getInstance(this);
		this.amapLocationManager.requestWeatherUpdates(
				com.amap.api.location.LocationManagerProxy.WEATHER_TYPE_LIVE, this);
	}

	/**
	 * Stops polling and unregisters the listener while paused.
	 */
	private void stopLocation() {
		if ((this.locationClient != null) && (this.locationClient.isStarted())) {
			this.locationClient.stop();
			this.locationClient.unRegisterLocationListener(this.locationListener);
		}
	}

	/**
	 * After registering, asks for an immediate fix instead of waiting for the first 5000 ms
	 * interval.
	 */
	private void startLocation() {
		this.locationClient.start();
		this.locationClient.registerLocationListener(this.locationListener);
		if ((this.locationClient != null) && (this.locationClient.isStarted())) {
			this.locationClient.requestLocation();
		}
	}

	private BDLocationListener locationListener = new MainLocationListener(this);

	boolean exitPending = false;

	/**
	 * The first press arms exitPending and shows a toast; a second press before the 2000 ms timer
	 * clears it finishes the activity. E.g. presses at 0 s and 1.5 s exit, but presses at 0 s and
	 * 2.5 s only toast twice.
	 */
	private void handleBackPress() {
		if (!this.exitPending) {
			this.exitPending = true;
			Toast.makeText(this, "再按一次退出智能交通", 0).show();
			new Timer().schedule(new ExitResetTask(this), 2000L);
		} else {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the home page delete buttons; otherwise a second press within 2s exits
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.homeFragment.hasDeleteButtonsVisible()) {
				this.homeFragment.hideDeleteButtons();
			} else {
				handleBackPress();
			}
		}
		return false;
	}

	/**
	 * Each tab layout maps to a fixed page index; highlighting is then updated by the page change
	 * listener, not here.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_home:
			if (this.currentTab != 0) {
				this.viewPager.setCurrentItem(0);
			}
			break;
		case R.id.layout_find:
			if (this.currentTab != 1) {
				this.viewPager.setCurrentItem(1);
			}
			break;
		case R.id.layout_vip:
			if (this.currentTab != 2) {
				this.viewPager.setCurrentItem(2);
			}
			break;
		case R.id.layout_mine:
			if (this.currentTab != 3) {
				this.viewPager.setCurrentItem(3);
			}
			break;
		}
	}

	/**
	 * Order matters: initViews finds the pager before initPager sets its adapter, and initLocation
	 * creates the client that onResume starts.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desktop);
		ActivityStack.pushActivity(this);
		initViews();
		initPager();
		initLocation();
		new UpdateChecker(this).checkUpdate();
	}

	/**
	 * Only a result with error argument 0 and type 1 is used; it saves the city in shared state
	 * and shows it on the home fragment.
	 */
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
		if (arg1 == 0) {
			switch (arg0.type) {
			case 1:
				ITSApplication.getSharedState(getApplicationContext()).setCity(
						arg0.addressComponents.city);
				this.homeFragment.showCity(arg0.addressComponents.city);
			}
		}
	}

	/**
	 * These search callbacks are required by MKSearchListener but unused, since only reverse
	 * geocoding is requested.
	 */
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
	}

	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
	}

	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	}

	public void onWeatherLiveSearched(com.amap.api.location.AMapLocalWeatherLive weather) {
		if (weather != null) {
			// Only a non-null update whose error code is 0 refreshes the weather on the home
			// fragment.
			if (weather.getAMapException().getErrorCode() == 0) {
				this.homeFragment.updateWeather(weather);
			}
		}
	}

	public void onWeatherForecaseSearched(com.amap.api.location.AMapLocalWeatherForecast arg0) {
	}

	/**
	 * Both are null-checked so teardown does not fail if they were never created.
	 */
	protected void onDestroy() {
		ActivityStack.popActivity(this);
		if (this.locationClient != null) {
			this.locationClient.stop();
		}
		if (this.amapLocationManager != null) {
			this.amapLocationManager.destroy();
		}
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		stopLocation();
	}

	public void onResume() {
		super.onResume();
		startLocation();
	}
}
