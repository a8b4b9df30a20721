/*
 * Shows train orders on two ViewPager pages, both inflated from the same list layout, under two
 * tab labels. Tapping a tab jumps the pager to page 0 or 1, and the back button closes the screen.
 * Page changes go to TrainOrderPageChangeListener, which is handed this activity, and the tab and
 * cursor fields are left package-visible.
 */
package com.cmcc.jx.ict.its.train;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;
import java.util.List;

public class TrainOrderListActivity extends Activity implements View.OnClickListener {
	private ImageButton backButton;
	private ViewPager viewPager;
	TextView tabOne, tabTwo;
	ImageView cursor;
	/**
	 * tabStep is set in initViews to half the screen width minus cursorOffset; currentIndex starts
	 * at 0, the page shown first.
	 */
	int tabStep = 0;
	int cursorOffset;
	int currentIndex = 0;
	
	/** list 用来放置了 两个 view，当做 viewpager 的 item */
	private List pageViews;
	private View pageOne;
	private View pageTwo;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		tabOne = (TextView) findViewById(R.id.indicator_tv1);
		tabTwo = (TextView) findViewById(R.id.indicator_tv2);
		cursor = (ImageView) findViewById(R.id.cursor);

		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);

		cursorOffset = 0;
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        // With cursorOffset 0 on a 1080-pixel-wide screen this gives 540, one tab's width when
        // there are two tabs.
        tabStep = dm.widthPixels/2 - cursorOffset;
                
        Matrix matrix = new Matrix();
		// A zero translation leaves the cursor at the left edge, under the first tab.
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		
		viewPager = (ViewPager) findViewById(R.id.vPager);

		pageViews =new ArrayList();
		
		LayoutInflater flater = getLayoutInflater();
		
		// Two separate inflations give two distinct views, since a single view can have only one
		// parent.
		pageOne = flater.inflate(R.layout.layout_train_order_list, null);
		pageTwo = flater.inflate(R.layout.layout_train_order_list, null);
		
		pageViews.add(pageOne);
		pageViews.add(pageTwo);

		TrainOrderPagerAdapter pagerAdapter = new TrainOrderPagerAdapter(
				this, pageViews);
		
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TrainOrderPageChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.indicator_tv1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.indicator_tv2:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_order_list);
		initViews();
	}
}
