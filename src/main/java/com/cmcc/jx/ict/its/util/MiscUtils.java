/*
 * Independent static helpers that keep no state. They build random digit strings, look up the app
 * version, format the current time, check for a running service, check phone numbers and map
 * numeric vehicle type codes to Chinese names.
 */
package com.cmcc.jx.ict.its.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscUtils {

	/**
	 * Builds the string one digit at a time. Math.random() lies in [0,1), so (int)(rand*10) is
	 * 0..9; for example, 0.734 gives 7. A length of 0 or less returns an empty string.
	 */
	public static String randomDigits(final int length) {
		String digits = "";
		for (int i = 1; i <= length; i++) {
			double rand = Math.random();
			int d = (int) (rand * 10);
			digits = digits + String.valueOf(d);
		}
		return digits;
	}

	/**
	 * 无异常的安全获取版本名称.
	 */
	public static String getVersionNameSafe(final Context context) {
		// Stays empty when the package lookup fails, so callers get an empty string instead of an
		// exception.
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}

	/**
	 * 格式化当前时间.
	 */
	public static String formatNow(SimpleDateFormat format) {
		Date now = new Date();
		return format.format(now);
	}
	
	/**
	 * 判断指定类名的服务是否在运行.
	 */
	public static boolean isServiceRunning(final Context context, final String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so the match is never cut off by a
		// result limit.
		List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (className.equals(info.service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断是否为手机号
	 */
	public static boolean isPhoneNumber(String number) {
		// matches() requires the whole string to fit: a leading 1 followed by exactly ten digits.
		// For example, 13800000000 passes and 1380000000 fails. A null number throws.
		Pattern p = Pattern.compile("[1]\\d{10}");
		Matcher m = p.matcher(number);
		return m.matches();
	}
	
	/**
	 * 获取车辆类型名称
	 */
	public static String getVehicleType(int vehicleType){
		
		// Codes missing from the switch, such as 0 or 3, return this empty string.
		String vehicleTypeName = "";
		
		switch (vehicleType) {
		case 1:
			vehicleTypeName = "大型汽车";
			break;
		case 2:
			vehicleTypeName = "小型汽车";
			break;
		case 6:
			vehicleTypeName = "外籍汽车";
			break;
		case 7:
			vehicleTypeName = "两、三轮摩托车";
			break;
		case 8:
			vehicleTypeName = "轻便摩托车";
			break;
		case 13:
			vehicleTypeName = "农用运输车";
			break;
		case 14:
			vehicleTypeName = "拖拉机";
			break;
		case 15:
			vehicleTypeName = "挂车";
			break;
		default:
			break;
		}
		
		return vehicleTypeName;
	}
	
	/**
	 * 获取当前app的versionName
	 */
	public static String getVersionName(Context pContext) throws PackageManager.NameNotFoundException {
	    // Unlike getVersionNameSafe, a missing package propagates as NameNotFoundException, and
	    // flags 0 requests no extra package details.
	    String packageName = pContext.getPackageName();
	    PackageInfo info = pContext.getPackageManager().getPackageInfo(packageName, 0);
	    return info.versionName;
	}
}
