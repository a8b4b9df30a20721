package com.cmcc.jx.ict.its.find;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cmcc.jx.ict.its.ServerTestSupport;

import org.json.JSONObject;

import backend.Backend;

/** The find tab's screens against the replacement server seeded with data.json. */
public abstract class FindTestSupport extends ServerTestSupport {

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	/** A finger's tap on the view: it clicks only when the view takes clicks. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}
}
