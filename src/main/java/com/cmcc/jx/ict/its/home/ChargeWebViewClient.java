/*
 * Keeps link navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning true tells the WebView the URL was handled.
 */
package com.cmcc.jx.ict.its.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ChargeWebViewClient extends WebViewClient {

	final ServiceSDMChargeWebViewActivity a;

	ChargeWebViewClient(ServiceSDMChargeWebViewActivity a) {
		this.a = a;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
