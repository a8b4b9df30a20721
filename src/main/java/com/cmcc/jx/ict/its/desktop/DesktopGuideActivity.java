/*
 * Decides on launch whether to show the first-run guide: when the stored isGuide flag is set it
 * goes straight on to the welcome screen and finishes, otherwise it shows a swipeable pager of the
 * guide images. Each page is inflated from the same item layout with one image as its background.
 * Only the last page reveals the start button, and its listener sets the flag so later launches
 * skip the guide.
 */
package com.cmcc.jx.ict.its.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;
import java.util.List;

public class DesktopGuideActivity extends BaseActivity {

	private int[] guideImages = { R.drawable.guide_01, R.drawable.guide_02,
			R.drawable.guide_03 };
	private ViewPager viewPager;

	/**
	 * Builds one page per entry of guideImages, in order, so page i shows guideImages[i] and the
	 * last page is at index guideImages.length - 1.
	 */
	private void setupGuidePages() {
		int idx;
		List pages = new ArrayList();
		LayoutInflater inf = LayoutInflater.from(this);
		for (int resId : guideImages) {
			idx = resId;
			View page = inf.inflate(R.layout.item_guide, null);
			pages.add(page);
			page.setBackgroundResource(idx);
		}

		((View) pages.get(guideImages.length - 1)).findViewById(R.id.btn_start)
				.setVisibility(View.VISIBLE);
		((View) pages.get(guideImages.length - 1)).findViewById(R.id.btn_start)
				.setOnClickListener(new GuideStartListener(this));
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, pages);
		this.viewPager.setAdapter(adapter);
		this.viewPager.setOnPageChangeListener(adapter);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isGuide = PreferenceHolder.getPreferences(
				this.getApplicationContext()).getBoolean("isGuide", false);
		// The flag defaults to false, so a fresh install sees the guide.
		if (isGuide) {
			startActivity(new Intent(this, DesktopWelcomeActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_guide);
			this.viewPager = ((ViewPager) findViewById(R.id.vp_guide));
			setupGuidePages();
		}
	}
}
