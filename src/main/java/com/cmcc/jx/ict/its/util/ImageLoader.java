/*
 * Shows a placeholder at once, downloads on a ThreadPools worker, and posts the bitmap back to the
 * view. A shared map of the last URL requested per view decides whether a finished download may
 * still be shown.
 */
package com.cmcc.jx.ict.its.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import app.net.HttpUtil;

/**
 * 异步加载网络图片: 加载中和失败时显示默认图片, 同一个 ImageView 以最后请求的地址为准.
 */
public class ImageLoader {
	private final int defaultResId;
	/**
	 * The weak keys let discarded ImageViews drop out. Both threads touch the map, so every access
	 * locks on it.
	 */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context, int defaultResId) {
		this.defaultResId = defaultResId;
	}

	public void displayImage(String url, ImageView imageView, int defaultResId) {
		loadImage(url, imageView, defaultResId);
	}

	public void loadImage(final String url, final ImageView imageView, final int defaultResId) {
		// A per-call resource of 0 falls back to the constructor's; the placeholder goes in at
		// once so a reused view stops showing its previous picture.
		imageView.setImageResource(defaultResId != 0 ? defaultResId : this.defaultResId);
		synchronized (requests) {
			requests.put(imageView, url);
		}
		ThreadPools.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// The download runs on the pool thread, and the result is posted because only the
				// view's own thread may change it.
				imageView.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requests) {
							// For example, a view asked for A, then B: if A finishes last, the map
							// holds B and A is dropped. A null bitmap leaves the placeholder.
							if (bitmap != null && url.equals(requests.get(imageView))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			// The URL passes through serverUrl first; connecting may take 6 s and reading 10 s.
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.serverUrl(url)).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any failure gives null, and so does a body that decodeStream cannot decode.
			return null;
		}
	}
}
