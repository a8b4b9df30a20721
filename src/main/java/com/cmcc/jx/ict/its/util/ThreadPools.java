/*
 * Holds one shared cached thread pool for background work and one Handler for posting work to a
 * thread. Both are created on first use if init was not called.
 */
package com.cmcc.jx.ict.its.util;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程管理.
 */
public class ThreadPools {
	private static ExecutorService executor;
	private static Handler handler;

	public static void init() {
		// new Handler() binds to the calling thread's Looper, so whichever thread first creates it
		// decides where posted work runs.
		handler = new Handler();
		executor = Executors.newCachedThreadPool();
	}

	public static ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	public static Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}
}
