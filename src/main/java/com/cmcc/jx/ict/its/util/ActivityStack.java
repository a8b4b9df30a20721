/*
 * Keeps a static stack of activities that callers push and remove, so the app can finish every
 * screen above a given class, or finish all screens and optionally end the process.
 */
package com.cmcc.jx.ict.its.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
	
	private static Stack activities = new Stack();
	
	public static Activity popActivity() {
		if (activities != null) {
			// Stack.pop throws when the stack is empty, so callers check first, as exitApp does.
			Activity activity = (Activity) activities.pop();
			if (activity != null) {
				return activity;
			}
		}
		return null;
	}
	
	public static void popActivity(Activity activity) {
		activities.remove(activity);
	}
	
	public static void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public static void finishActivitiesUntil(Class clazz) {
		while (!activities.isEmpty()) {
			Activity activity = (Activity) activities.peek();
			if (activity.getClass().equals(clazz)) {
				break;
			} else {
				activities.pop();
				activity.finish();
			}
		}
	}
	
	public static void exitApp(boolean killPid) {
		while (!activities.isEmpty()) {
			Activity activity = popActivity();
			activity.finish();
		}
		if (killPid){
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}

	}

}
