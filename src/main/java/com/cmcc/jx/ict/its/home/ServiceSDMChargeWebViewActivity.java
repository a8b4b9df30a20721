/*
 * Reuses the payment page screen and only swaps in ChargeWebViewClient for link handling.
 */
package com.cmcc.jx.ict.its.home;

import android.webkit.WebViewClient;

/**
 * A charge page: the "url" extra under the "title" extra, every link followed in place. Nothing in
 * the app opens it.
 */
public class ServiceSDMChargeWebViewActivity extends ServiceSDMWebViewActivity {

	/**
	 * Called from the inherited onCreate, before the first page loads.
	 */
	@Override
	protected WebViewClient webViewClient() {
		return new ChargeWebViewClient(this);
	}
}
