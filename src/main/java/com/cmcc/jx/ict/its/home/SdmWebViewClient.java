package com.cmcc.jx.ict.its.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SdmWebViewClient extends WebViewClient {

	final ServiceSDMWebViewActivity a;

	SdmWebViewClient(ServiceSDMWebViewActivity a) {
		this.a = a;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
