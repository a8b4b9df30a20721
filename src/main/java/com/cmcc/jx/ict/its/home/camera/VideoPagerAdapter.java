/*
 * Supplies one pager page per camera in the video activity's list. Each page inflates a layout
 * with a WebView, a video view and a progress bar, then loads the camera's URL in the WebView. The
 * video view and progress bar go to VideoWebViewClient, which passes follow-up URLs to the player.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cmcc.jx.ict.its.R;

import dorvaza.pem.sdk.PEMVideoView;

class VideoPagerAdapter extends PagerAdapter {
  final HomeTrafficVideoActivity activity;
  private LayoutInflater inflater;

  public VideoPagerAdapter(HomeTrafficVideoActivity homeTrafficVideoActivity) {
    activity = homeTrafficVideoActivity;
    inflater = activity.getLayoutInflater();
  }
  
  /**
   * Uses the older View-container overloads. The page object is the inflated view itself, so it
   * can be removed directly.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
  }

  @Override
  public int getCount() {
    // The page count follows the list size, so the list must be set before this adapter is
    // attached.
    return activity.cameras.size();
  }

  @SuppressWarnings("deprecation")
  @Override
  public Object instantiateItem(View container, int position) {
      // Inflated with no parent and added to the pager below.
      View view = inflater.inflate(R.layout.item_traffic_video, null);
      WebView wv = (WebView) view.findViewById(R.id.wv);
      PEMVideoView vv = (PEMVideoView) view.findViewById(R.id.vv);

      ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
      // The bar stays visible until VideoWebViewClient's onPageFinished hides it.
      pb.setVisibility(View.VISIBLE);
      wv.loadDataWithBaseURL(null, "html", "text/html", "utf-8", null);
      WebSettings settings = wv.getSettings();
      // These settings let the camera page's scripts run and open windows, load images and use
      // file access.
      settings.setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持js打开窗口
      settings.setAllowFileAccess(true);
      settings.setLoadsImagesAutomatically(true);//自动加载图片资源
      wv.setWebViewClient(new VideoWebViewClient(this,vv, pb));
      // The page position indexes the camera list directly.
      wv.loadUrl(((Camera) (activity.cameras.get(position))).getUrl());
      ((ViewPager) container).addView(view, 0);
      return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Pages are keyed by their own view, which matches what instantiateItem returns.
    return view.equals(object);
  }
}
