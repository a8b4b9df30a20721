/*
 * A tabbed screen that shows one vehicle's traffic violations in three ViewPager pages. A row of
 * bottom tabs and page swipes both select the page. The vehicle arrives as the "vehicle"
 * Parcelable extra; its plate number is shown at the top, and the same extra is passed on to the
 * vehicle detail screen. Count badges on the tabs are updated through onCountUpdated from
 * IllegalCountListener. The activity registers itself with ActivityStack in onCreate and removes
 * itself in onDestroy.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.mine.MineVehicleDetailActivity;
import com.cmcc.jx.ict.its.util.ActivityStack;

import java.util.ArrayList;

public class HomeIllegalActivity extends FragmentActivity implements View.OnClickListener, IllegalCountListener {
	/**
	 * Holds the page fragments in page order (index 0, 1, 2). It is filled once in initPager, and
	 * calling initPager again would append duplicates.
	 */
	ArrayList fragments = new ArrayList();
	private ViewPager viewPager;
	/**
	 * Index of the page shown now, starting at 0. onClick compares against it so that tapping the
	 * tab already shown does not call setCurrentItem again.
	 */
	int currentPage = 0;
	
	/** 上部显示的车牌号 */
	private TextView carNumText;
	
	/** 底部违法信息的布局 */
	TextView infoText;
	TextView handleText;
	TextView unhandleText;
	
	private TextView infoCountText;
	private TextView handleCountText;
	private TextView unhandleCountText;
	ImageView infoIcon;
	ImageView handleIcon;
	ImageView unhandleIcon;

	/**
	 * Must run after setContentView, because every findViewById here reads the inflated
	 * activity_illegal layout.
	 */
	private void initViews() {
		// 初始化viewPager
		viewPager = (ViewPager)findViewById(R.id.vp_illegal);
		
		// 车牌号
		carNumText = (TextView)findViewById(R.id.car_num_wzbind);

		// 设置事件监听
		findViewById(R.id.layout_info).setOnClickListener(this);
		// All three tabs, plus back and vehicle details, go to this activity's onClick, which
		// tells them apart by view id.
		findViewById(R.id.layout_handle).setOnClickListener(this);
		findViewById(R.id.layout_unhandle).setOnClickListener(this);

		// 获取底部控件
		infoText = (TextView)findViewById(R.id.tv_info);
		infoCountText = (TextView)findViewById(R.id.tv_info_count);
		infoIcon = (ImageView)findViewById(R.id.iv_info);
		
		handleText = (TextView)findViewById(R.id.tv_handle);
		handleCountText = (TextView)findViewById(R.id.tv_handle_count);
		handleIcon = (ImageView)findViewById(R.id.iv_handle);
		
		unhandleText = (TextView)findViewById(R.id.tv_unhandle);
		unhandleCountText = (TextView)findViewById(R.id.tv_unhandle_count);
		unhandleIcon = (ImageView)findViewById(R.id.iv_unhandle);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.layout_vehicle_details).setOnClickListener(this);
	}
	
	/** viewpager配置 */
	private void initPager(){
		// The fragments are added to the list in order info, unhandled, handled. The page index
		// each one gets is its position in this list.
		IllegalInfoFragment infoFragment = new IllegalInfoFragment();
		UnhandledIllegalFragment unhandledIllegalFragment = new UnhandledIllegalFragment();
		HandledIllegalFragment handledFragment = new HandledIllegalFragment();
		fragments.add(infoFragment);
		fragments.add(unhandledIllegalFragment);
		fragments.add(handledFragment);
		// The adapter receives this activity and reaches the pages through the activity's
		// fragments list.
		IllegalPagerAdapter adapter = new IllegalPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Set to 2 with three pages, so the pages on both sides of the current one stay loaded and
		// are not rebuilt when the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		// The listener is built with this activity, so page changes can call back into it, for
		// example to reset tab styling.
		viewPager.setOnPageChangeListener(new IllegalPageListener(this));
	}
	
	/**
	 * 重置tab。包括颜色和图标
	 */
	final void resetTabColors(){
		// Greys out every tab and hides every tab icon. It only clears; highlighting the selected
		// tab is done by whichever caller runs after this.
		infoText.setTextColor(Color.parseColor("#808080"));
		infoIcon.setVisibility(View.GONE);
		
		handleText.setTextColor(Color.parseColor("#808080"));
		handleIcon.setVisibility(View.GONE);
		
		unhandleText.setTextColor(Color.parseColor("#808080"));
		unhandleIcon.setVisibility(View.GONE);
	}

	/**
	 * whichOne selects the badge: 0 is the info tab, 1 the handle tab, 2 the unhandle tab; any
	 * other value is ignored. A count of 0 hides the badge, and any other count shows it with that
	 * number. For example, (1, 3) shows "3" on the handle badge, and a later (1, 0) hides it.
	 */
	@Override
	public void onCountUpdated(int whichOne,int count) {
		switch (whichOne) {
			case 0:
				if (count != 0) {
					// Visibility is changed only when it differs, so repeated updates with a
					// non-zero count just replace the text.
					if (infoCountText.getVisibility() == View.GONE) {
						infoCountText.setVisibility(View.VISIBLE);
					}
					infoCountText.setText(String.valueOf(count));
				} else if (infoCountText.getVisibility() == View.VISIBLE) {
					infoCountText.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (count != 0) {
					if (handleCountText.getVisibility() == View.GONE) {
						handleCountText.setVisibility(View.VISIBLE);
					}
					handleCountText.setText(String.valueOf(count));
				} else if (handleCountText.getVisibility() == View.VISIBLE) {
					handleCountText.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (count != 0) {
					if (unhandleCountText.getVisibility() == View.GONE) {
						unhandleCountText.setVisibility(View.VISIBLE);
					}
					unhandleCountText.setText(String.valueOf(count));
				} else if (unhandleCountText.getVisibility() == View.VISIBLE) {
					unhandleCountText.setVisibility(View.GONE);
				}
				break;
			}
	}
	
	@Override
	public void onClick(View v) {
		// The tab cases move the ViewPager only when the requested index differs from currentPage.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.layout_vehicle_details:
				// Passes on the same Parcelable that this screen received under "vehicle". If the
				// extra is absent, the detail screen receives null.
				startActivity(new Intent(this, MineVehicleDetailActivity.class)
					.putExtra("vehicle", (Parcelable)getIntent().getParcelableExtra("vehicle")));
				break;
			case R.id.layout_info:
				if (currentPage != 0) {
					viewPager.setCurrentItem(0);
				}
				break;
			case R.id.layout_handle:
				if (currentPage != 1) {
					viewPager.setCurrentItem(1);
				}
				break;
			case R.id.layout_unhandle:
				if (currentPage != 2) {
					viewPager.setCurrentItem(2);
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// on the stack as BaseActivity does, so that finishing "until" this screen stops here
		ActivityStack.pushActivity(this);
		// The layout is set after pushActivity and before initViews, which needs the inflated
		// views.
		setContentView(R.layout.activity_illegal);
		// 初始化界面
		initViews();
		// 初始化Pager
		initPager();
		
		// Assumes the "vehicle" extra is present and is a Vehicle; without it the cast result is
		// null and getPlateNumber throws.
		carNumText.setText(((Vehicle)getIntent().getParcelableExtra("vehicle")).getPlateNumber());
	}

	/**
	 * Removes this activity from ActivityStack before the framework teardown, to match the push in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		ActivityStack.popActivity(this);
		super.onDestroy();
	}
}
