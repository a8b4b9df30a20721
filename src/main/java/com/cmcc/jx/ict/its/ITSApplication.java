/*
 * Application subclass whose onCreate starts the thread pools, installs the crash handler, creates
 * the map manager and fills the weather-name-to-icon table. It then serves process-wide objects
 * through static getters. User and driver-license records are read from their content providers on
 * first request and cached in static fields. A matching clear method nulls a record, so the next
 * getter call queries again. getWeatherIcon reads weatherIcons, which only onCreate fills, so it
 * relies on the application having been created first.
 */
package com.cmcc.jx.ict.its;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.cmcc.jx.ict.its.home.illegal.DriverLicense;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.provider.LicenseUri;
import com.cmcc.jx.ict.its.provider.UserUri;
import com.cmcc.jx.ict.its.util.ThreadPools;
import app.crash.CrashHandler;
import app.route.RoutePlan;

import java.util.HashMap;
import java.util.Map;

public class ITSApplication extends Application {
	private static RoutePlan sharedState;
	
	private static DriverLicense driverLicense; // 驾驶证状态
	
	private static UserInfo userInfo;   // 用户身份信息
	
	private static BMapManager mapManager;
	
	private static Map weatherIcons;
	
	/**
	 * Reduces a forecast phrase to one weather term and maps it to a drawable, returning the "晴"
	 * icon for null, empty or unknown names. For "小雨转多云" only the part before "转" is kept, giving
	 * "小雨". For "小到中雨转阴" that left part "小到中雨" is split again on "到" and the second piece "中雨" is
	 * looked up. A phrase without "转" is looked up exactly as given, even if it contains "到".
	 */
	public static int getWeatherIcon(String weatherName) {
		int weatherIcon = R.drawable.biz_plugin_weather_qing;
		String weatherDesc = null;
		
		if (!TextUtils.isEmpty(weatherName)) {
			weatherDesc = "晴";
			
			if (weatherName.contains("转")) {
				String[] array = weatherName.split("转");
				weatherName = array[0];
				if (weatherName.contains("到")) {
					weatherName = weatherName.split("到")[1];
				}
			}
			
			// 获取对应的天气图标资源
			if (weatherIcons.containsKey(weatherName)) {
				weatherIcon = (Integer) weatherIcons.get(weatherName);
			}
		}
		
		return weatherIcon;
	}
	
	/**
	 * Normally returns the instance onCreate created. The context is used only if no instance
	 * exists yet, in which case a new manager is built and initialised with a null argument.
	 */
	public static BMapManager getMapManager(Context context) {
		if (mapManager == null) {
			mapManager = new BMapManager(context);
			mapManager.init(null);
		}
		
		return mapManager;
	}
	
	/**
	 * Drops the cached record so the next getUserInfo call reads the provider again.
	 */
	public static void clearUserInfo() {
		userInfo = null;
	}
	
	/**
	 * Queries the provider on first use and caches the result. A null result is not cached, so
	 * while no row exists every call queries again.
	 */
	public static UserInfo getUserInfo(Context context) {
		if (userInfo == null) {
			userInfo = queryUserInfo(context);
		}
		
		return userInfo;
	}
	
	/**
	 * Drops the cached license so the next getDriverLicense call reads the provider again.
	 */
	public static void clearDriverLicense() {
		driverLicense = null;
	}
	
	/**
	 * Same lazy caching as getUserInfo: a null result, meaning no license row, is re-queried on
	 * every call.
	 */
	public static DriverLicense getDriverLicense(Context context) {
		if (driverLicense == null) {
			driverLicense = queryDriverLicense(context);
		}

		return driverLicense;
	}
	
	/**
	 * 天气图标映射
	 */
	private void initWeatherIcons() {
		// Keys must equal the exact term getWeatherIcon extracts; any other spelling falls back to
		// the default icon.
		weatherIcons = new HashMap();
		weatherIcons.put("暴雪", R.drawable.biz_plugin_weather_baoxue);
		weatherIcons.put("暴雨", R.drawable.biz_plugin_weather_baoyu);
		weatherIcons.put("大暴雨", R.drawable.biz_plugin_weather_dabaoyu);
		weatherIcons.put("大雪", R.drawable.biz_plugin_weather_daxue);
		weatherIcons.put("大雨", R.drawable.biz_plugin_weather_dayu);
		weatherIcons.put("多云", R.drawable.biz_plugin_weather_duoyun);
		weatherIcons.put("雷阵雨", R.drawable.biz_plugin_weather_leizhenyu);
		weatherIcons.put("雷阵雨冰雹", R.drawable.biz_plugin_weather_leizhenyubingbao);
		weatherIcons.put("晴", R.drawable.biz_plugin_weather_qing);
		weatherIcons.put("沙尘暴", R.drawable.biz_plugin_weather_shachenbao);
		weatherIcons.put("特大暴雨", R.drawable.biz_plugin_weather_tedabaoyu);
		weatherIcons.put("雾", R.drawable.biz_plugin_weather_wu);
		weatherIcons.put("小雪", R.drawable.biz_plugin_weather_xiaoxue);
		weatherIcons.put("小雨", R.drawable.biz_plugin_weather_xiaoyu);
		weatherIcons.put("阴", R.drawable.biz_plugin_weather_yin);
		weatherIcons.put("雨夹雪", R.drawable.biz_plugin_weather_yujiaxue);
		weatherIcons.put("阵雪", R.drawable.biz_plugin_weather_zhenxue);
		weatherIcons.put("阵雨", R.drawable.biz_plugin_weather_zhenyu);
		weatherIcons.put("中雪", R.drawable.biz_plugin_weather_zhongxue);
		weatherIcons.put("中雨", R.drawable.biz_plugin_weather_zhongyu);
	}
	
	/**
	 * Lazily creates one RoutePlan shared across the process; the context argument is not used.
	 */
	public static RoutePlan getSharedState(Context context) {
		if (sharedState == null) {
			sharedState = new RoutePlan();
		}
		
		return sharedState;
	}
	
	/**
	 * 获取用户驾驶证信息，返回null说明此用户无驾驶证
	 */
	private static DriverLicense queryDriverLicense(Context context) {
		// Reads only the first row in _id order and returns from inside the loop, so the loop runs
		// at most once. The finally block closes the cursor on that early return and also when
		// there are no rows. A null cursor or an empty table gives null.
		Cursor cursor = null;

		Uri CONTENT_URI = LicenseUri.LICENSE_URI;
		try {
			ContentResolver resolver = context.getContentResolver();

			cursor = resolver.query(CONTENT_URI, null, null, null, "_id");
			while (cursor != null && cursor.moveToNext()) {
				DriverLicense license = new DriverLicense();
				license.setArchiveNo(cursor.getString(cursor.getColumnIndex("_lid")));
				license.setLicenseNo(cursor.getString(cursor.getColumnIndex("_bind_id")));
				license.setIdNumber(cursor.getString(cursor.getColumnIndex("_driver_id")));
				license.setName(cursor.getString(cursor.getColumnIndex("_name")));
				license.setAddress(cursor.getString(cursor.getColumnIndex("_address")));
				license.setOrgan(cursor.getString(cursor.getColumnIndex("_organ")));
				license.setPhone(cursor.getString(cursor.getColumnIndex("_telephone")));

				return license;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * 获取用户个人信息，返回null说明此用户个人信息为null
	 */
	private static UserInfo queryUserInfo(Context context) {
		// Same single-row read as queryDriverLicense, over the user provider; null means no user
		// row.
		Cursor cursor = null;

		Uri CONTENT_URI = UserUri.USER_URI;
		try {
			ContentResolver resolver = context.getContentResolver();
			
			cursor = resolver.query(CONTENT_URI, null, null, null, "_id");
			while (cursor != null && cursor.moveToNext()) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(cursor.getString(cursor.getColumnIndex("_uid")));
				userInfo.setIdCard(cursor.getString(cursor.getColumnIndex("_id_number")));
				userInfo.setName(cursor.getString(cursor.getColumnIndex("_real_name")));
				userInfo.setPhone(cursor.getString(cursor.getColumnIndex("_username")));
				
				return userInfo;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		ThreadPools.init();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		
		// Created eagerly with the application context, so later getMapManager calls ignore their
		// context argument.
		mapManager = new BMapManager(getApplicationContext());
		mapManager.init(null);
		
		// Fills the static table here, once per process, before any activity can call
		// getWeatherIcon.
		initWeatherIcons();
	}
}
