/*
 * Collects a train search (from and to stations, travel date, departure time slot and train type)
 * and starts the ticket list screen with these values as extras. The date is held in three forms
 * kept in step: the startDateText text, selectedDate and selectedDateMillis. They are set from
 * today at creation and later by TrainTicketDateSetListener. TrainTicketSpinnerItemListener sets
 * timeSlot, and the type buttons set trainType. onCreate must bind the views before it fills the
 * spinner and shows the date, because both steps use fields that initViews assigns.
 */
package com.cmcc.jx.ict.its.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.spinner.CommonSpinner;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerAdapter;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * @file TrainTicketQueryActivity.java
 * @package com.cmcc.jx.ict.its.train
 * @brief 火车票查询界面
 * 
 */
public class TrainTicketQueryActivity extends Activity implements
		View.OnClickListener {
	// 返回按钮
	private ImageButton backButton;

	// 起点站EditText
	private EditText startStationEditText;
	// 终点站EditText
	private EditText endStationEditText;
	// 出发日期TextView
	TextView startDateText;
	// 出发时间段Spinner
	CommonSpinner startTimeSpinner;
	// 交换起点终点站Button
	private Button changeStationButton;
	// 出发日期Button
	private Button startDateButton;
	// 出发时间段Button
	private Button startTimeButton;
	// 车次种类Button（全部）
	private Button trainTypeAllButton;
	// 车次种类Button（GDC）
	private Button trainTypeGdcButton;
	// 车次种类Button（TZ）
	private Button trainTypeTzButton;
	// 车次种类Button（KL）
	private Button trainTypeKlButton;
	// 车次种类Button（其它）
	private Button trainTypeOtherButton;
	// 查询Button
	private Button queryButton;
	// 订单列表按钮
	private LinearLayout orderListLayout;

	// 出发时间段value
	String timeSlot = "";
	// 车次种类value
	private String trainType = "";
	private ArrayList cachedList = new ArrayList();
	// 出发时间毫秒
	long selectedDateMillis;
	// 出发日期字符串
	String selectedDate;

	// 日期选择对话框
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Today's day, month and year, read once when the activity is constructed; month is
	 * zero-based, as Calendar returns it.
	 */
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	private int month = calendar.get(Calendar.MONTH);
	private int year = calendar.get(Calendar.YEAR);
	/**
	 * Built once per activity and opened on today's date. Picking a date calls
	 * TrainTicketDateSetListener, which updates this activity's date fields.
	 */
	private final mirko.android.datetimepicker.date.DatePickerDialog datePickerDialog = mirko.android.datetimepicker.date.DatePickerDialog
			.newInstance(new TrainTicketDateSetListener(this), calendar
					.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
					.get(Calendar.DAY_OF_MONTH));

	// 小于10的整数加0
	protected static String twoDigits(int n) {
		// Pads one-digit numbers to two places: 5 becomes "05", and 12 stays "12".
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	// 初始化View
	private void initViews() {
		// 返回Button
		backButton = (ImageButton) findViewById(R.id.btn_back);
		// 监听返回事件
		backButton.setOnClickListener(this);

		// 起点站EditText
		startStationEditText = (EditText) findViewById(R.id.train_ticket_query_start_station_et);
		// 终点站EditText
		endStationEditText = (EditText) findViewById(R.id.train_ticket_query_end_station_et);
		// 出发日期TextView
		startDateText = (TextView) findViewById(R.id.train_ticket_query_start_date_tv);
		// 出发时间段Spinner
		startTimeSpinner = (CommonSpinner) findViewById(R.id.start_time_spinner);
		// 下拉列表靠右
		startTimeSpinner.setGravity(Gravity.RIGHT);
		// 初始化
		startTimeSpinner.init();
		// 监听spinner里item被选择的事件
		startTimeSpinner
				.setOnItemSelectedListener(new TrainTicketSpinnerItemListener(
						this));
		// 交换出发地、到达地
		changeStationButton = (Button) findViewById(R.id.btn_train_ticket_query_change_station);
		// 选择出发日期
		startDateButton = (Button) findViewById(R.id.btn_train_ticket_query_start_date);
		// 选择出发时间
		startTimeButton = (Button) findViewById(R.id.btn_train_ticket_query_start_time);

		queryButton = (Button) findViewById(R.id.btn_train_ticket_query_query);
		// 车次种类Button
		trainTypeAllButton = (Button) findViewById(R.id.btn_train_ticket_query_traintype_all);
		trainTypeGdcButton = (Button) findViewById(R.id.btn_train_ticket_query_traintype_GDC);
		trainTypeTzButton = (Button) findViewById(R.id.btn_train_ticket_query_traintype_TZ);
		trainTypeKlButton = (Button) findViewById(R.id.btn_train_ticket_query_traintype_KL);
		trainTypeOtherButton = (Button) findViewById(R.id.btn_train_ticket_query_traintype_other);
		// 订单列表按钮
		orderListLayout = (LinearLayout) findViewById(R.id.btn_train_ticket_query_order_list);
		// 监听出发日期TextView
		startDateText.setOnClickListener(this);
		// 监听是否交换出发、到达地
		changeStationButton.setOnClickListener(this);
		// 监听出发日期、时间选择Button
		startDateButton.setOnClickListener(this);
		// The time button has no picker of its own; onClick forwards its click to the spinner's
		// performClick.
		startTimeButton.setOnClickListener(this);
		// 监听查询Button
		queryButton.setOnClickListener(this);
		// 监听车票种类
		trainTypeAllButton.setOnClickListener(this);
		trainTypeGdcButton.setOnClickListener(this);
		trainTypeTzButton.setOnClickListener(this);
		trainTypeKlButton.setOnClickListener(this);
		trainTypeOtherButton.setOnClickListener(this);

		// The order list layout shares this activity's onClick, which opens
		// TrainOrderListActivity.
		orderListLayout.setOnClickListener(this);
	}

	// /////////////////////////////////
	// 显示当前日期
	// /////////////////////////////////
	private void updateStartDate(TextView updateText) {
		// Built from the today fields: month index 2 and day 5 give "-03-05" after the year.
		selectedDate = twoDigits(year) + "-" + twoDigits(month + 1) + "-"
				+ twoDigits(dayOfMonth);
		updateText.setText(selectedDate);

		// A fresh Calendar in the default time zone, with its time fields zeroed so that
		// selectedDateMillis marks local midnight of the shown day.
		Calendar updateDate = Calendar.getInstance();
		updateDate.set(Calendar.YEAR, year);
		updateDate.set(Calendar.MONTH, month);
		updateDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		updateDate.set(Calendar.HOUR_OF_DAY, 0);
		updateDate.set(Calendar.MINUTE, 0);
		updateDate.set(Calendar.SECOND, 0);
		updateDate.set(Calendar.MILLISECOND, 0);
		selectedDateMillis = updateDate.getTimeInMillis();
	}

	// 初始化出发时间下拉列表
	private void initTimeSlots() {
		ArrayList list = new ArrayList();
		SpinnerItem item1 = new SpinnerItem();
		// The empty value means the whole day and matches timeSlot's initial "", so a search made
		// without touching the spinner sends the same value as choosing this item.
		item1.setValue("");
		item1.setLabel("0:00-24:00");
		list.add(item1);
		SpinnerItem item2 = new SpinnerItem();
		// Values "0" to "3" name the four six-hour slots in order; for example, choosing
		// 6:00-12:00 sets timeSlot to "1".
		item2.setValue("0");
		item2.setLabel("0:00-6:00");
		list.add(item2);
		SpinnerItem item3 = new SpinnerItem();
		item3.setValue("1");
		item3.setLabel("6:00-12:00");
		list.add(item3);
		SpinnerItem item4 = new SpinnerItem();
		item4.setValue("2");
		item4.setLabel("12:00-18:00");
		list.add(item4);
		SpinnerItem item5 = new SpinnerItem();
		item5.setValue("3");
		item5.setLabel("18:00-24:00");
		list.add(item5);
		SpinnerAdapter adapter = new SpinnerAdapter(this, list);
		startTimeSpinner.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		// Every clickable view registered in initViews routes here, and each one is told apart by
		// its id.
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_train_ticket_query_start_time:
			startTimeSpinner.performClick();
			break;
		case R.id.btn_train_ticket_query_order_list:
			startActivity(new Intent(this, TrainOrderListActivity.class));
			break;
		case R.id.btn_train_ticket_query_change_station:
			// The start text is saved first, since the next line overwrites it.
			String startStation = startStationEditText.getText().toString();
			startStationEditText.setText(endStationEditText.getText()
					.toString());
			endStationEditText.setText(startStation);
			break;
		case R.id.train_ticket_query_start_date_tv:
			// The date text and the date button both open the same dialog under the fragment tag
			// "start".
			datePickerDialog.show(getFragmentManager(), "start");
			break;
		case R.id.btn_train_ticket_query_start_date:
			datePickerDialog.show(getFragmentManager(), "start");
			break;
		case R.id.btn_train_ticket_query_traintype_all:
			// Each type button sets the code sent as MODELS: "" for all, "0" GDC, "1" TZ, "2" KL
			// and "3" other. It gives only itself the blue background with white text, while the
			// other four turn white with black text.
			this.trainType = "";
			trainTypeAllButton.setBackgroundColor(Color.rgb(0, 129, 204));
			trainTypeAllButton.setTextColor(Color.rgb(255, 255, 255));
			trainTypeGdcButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeGdcButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeTzButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeTzButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeKlButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeKlButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeOtherButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeOtherButton.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.btn_train_ticket_query_traintype_GDC:
			this.trainType = "0";
			trainTypeAllButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeAllButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeGdcButton.setBackgroundColor(Color.rgb(0, 129, 204));
			trainTypeGdcButton.setTextColor(Color.rgb(255, 255, 255));
			trainTypeTzButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeTzButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeKlButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeKlButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeOtherButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeOtherButton.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.btn_train_ticket_query_traintype_TZ:
			this.trainType = "1";
			trainTypeAllButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeAllButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeGdcButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeGdcButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeTzButton.setBackgroundColor(Color.rgb(0, 129, 204));
			trainTypeTzButton.setTextColor(Color.rgb(255, 255, 255));
			trainTypeKlButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeKlButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeOtherButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeOtherButton.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.btn_train_ticket_query_traintype_KL:
			this.trainType = "2";
			trainTypeAllButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeAllButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeGdcButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeGdcButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeTzButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeTzButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeKlButton.setBackgroundColor(Color.rgb(0, 129, 204));
			trainTypeKlButton.setTextColor(Color.rgb(255, 255, 255));
			trainTypeOtherButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeOtherButton.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.btn_train_ticket_query_traintype_other:
			this.trainType = "3";
			trainTypeAllButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeAllButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeGdcButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeGdcButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeTzButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeTzButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeKlButton.setBackgroundColor(Color.rgb(255, 255, 255));
			trainTypeKlButton.setTextColor(Color.rgb(0, 0, 0));
			trainTypeOtherButton.setBackgroundColor(Color.rgb(0, 129, 204));
			trainTypeOtherButton.setTextColor(Color.rgb(255, 255, 255));
			break;
		case R.id.btn_train_ticket_query_query:
			// 输入信息，进入火车车票查询列表
			Intent intent = new Intent(this, TrainTicketListActivity.class);
			// An empty station field is sent as an empty string.
			Bundle bd = new Bundle();
			// The travel time is the displayed date text, which both date paths set from
			// selectedDate in yyyy-MM-dd form.
			bd.putString("TRAVEL_TIME", startDateText.getText().toString());
			bd.putString("FROM_STATION", startStationEditText.getText()
					.toString());
			bd.putString("ARRIVE_STATION", endStationEditText.getText()
					.toString());
			// TIMES and MODELS carry the codes chosen on the spinner and on the type buttons, and
			// are empty when no filter was chosen.
			bd.putString("TIMES", this.timeSlot);
			bd.putString("MODELS", this.trainType);
			intent.putExtras(bd);

			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls look up ids in it.
		setContentView(R.layout.activity_train_ticket_query);

		/*
		 * 初始化Views
		 */
		initViews();

		// Must run after initViews, which assigns startTimeSpinner; the same holds for
		// startDateText in the next call.
		initTimeSlots();
		updateStartDate(startDateText);
	}
}
