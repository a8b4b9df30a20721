/*
 * Watches a page's WebView. It shows the progress bar while a page loads, hides it when loading is
 * done, and sends any navigation the page makes to the video view for playback instead of loading
 * it.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import dorvaza.pem.sdk.PEMVideoView;

class VideoWebViewClient extends WebViewClient {
  final VideoPagerAdapter adapter;
  private final PEMVideoView videoView;
  private final ProgressBar progressBar;

  VideoWebViewClient(VideoPagerAdapter adapter, PEMVideoView vv,
      ProgressBar pb) {
    super();
    this.adapter = adapter;
    videoView = vv;
    progressBar = pb;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true keeps the WebView from loading the URL, and the video view plays it instead.
    // Loads started by loadUrl itself do not pass through here, so only follow-on navigation
    // reaches the player.
    videoView.setVideoURI(url);
          videoView.start();
    return true;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl) {
    // handler do nothing;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    progressBar.setVisibility(View.VISIBLE);
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    progressBar.setVisibility(View.GONE);
    super.onPageFinished(view, url);
  }
}
