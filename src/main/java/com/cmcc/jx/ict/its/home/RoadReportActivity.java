/*
 * Pages through road report entries in a list. onCreate hands this activity to the listener
 * classes for the list, previous, next and back buttons, then loads page 1. loadPage shows a
 * progress dialog and runs RoadReportLoadTask for the given page on a new thread. page, items,
 * adapter, both buttons, handler and progressDialog are package-visible so classes in this package
 * can reach them.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;

import app.trainticket.ReportListAdapter;

public class RoadReportActivity extends Activity implements
        View.OnClickListener {
    
    private LinearLayout loadingLayout;
	private ImageButton backButton;
	private ListView listView;

	int page = 1;
	Button prevButton, nextButton;
	ReportListAdapter adapter;
	/**
	 * This same list object is passed to the adapter in onCreate.
	 */
	ArrayList items = new ArrayList();
	Handler handler = new RoadReportHandler(this);
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_roadreport);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_materials_loading);
		backButton = (ImageButton) findViewById(R.id.btn_roadreport_retrun);
		listView = (ListView) findViewById(R.id.roadreport_lv);
		prevButton = (Button) findViewById(R.id.btn_previous_roadreport);
		nextButton = (Button) findViewById(R.id.btn_next_roadreport);
		nextButton.setVisibility(View.VISIBLE);
		adapter = new ReportListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RoadReportItemClickListener(this));
		prevButton.setOnClickListener(new RoadReportPrevClickListener(this));
		nextButton.setOnClickListener(new RoadReportNextClickListener(this));
		backButton.setOnClickListener(new RoadReportBackClickListener(this));
		// On the first page, previous is disabled and greyed out while next stays visible. This comes
		// after setOnClickListener, which makes a view clickable again.
		prevButton.setClickable(false);
		prevButton.setFocusable(false);
		prevButton.setTextColor(Color.GRAY);
		loadPage(page);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	final void loadPage(int pCurrentPage) {
		// The dialog is created non-cancelable and then made cancelable, so back can close it
		// while the task keeps running.
		progressDialog = ProgressDialog.show(this, "", "正在获取数据...", true, false);
		progressDialog.setCancelable(true);
		RoadReportLoadTask task = new RoadReportLoadTask(this, pCurrentPage);
		// A new thread is started for each call. loadPage returns at once without waiting for the
		// data.
		new Thread(task).start();
	}
}
