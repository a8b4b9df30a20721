/*
 * Web page screen driven by its launch extras. onCreate sets the title, attaches the client that
 * webViewClient returns and loads the url, and the back button closes the screen. Subclasses
 * change link handling by overriding webViewClient.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

/**
 * A payment page: the "url" extra under the "title" extra, every link followed in place.
 */
public class ServiceSDMWebViewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdm_webview);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.wv);
		// The client is attached before loadUrl, so the first load already goes through it.
		webView.setWebViewClient(webViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** What follows the page's links. */
	protected WebViewClient webViewClient() {
		return new SdmWebViewClient(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered, so any click closes the screen.
		finish();
	}
}
