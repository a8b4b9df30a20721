/*
 * When a date is picked, shows it in the activity's date field, shows the loading dialog, and
 * requests that station's screenings for the day with a GET tagged THREAD_CARCHECK_SCREENING_DATE.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.cmcc.jx.ict.its.RequestType;
import app.net.HttpUtil;

/**
 * @description 年检预约日期选择监听类
 *
 */
class ScreeningDateListener implements DatePickerDialog.OnDateSetListener {
	final CarCheckScreenActivity activity;
	
	ScreeningDateListener(CarCheckScreenActivity a) {
		activity = a;
	}
	
	@Override
	public void onDateSet(DatePicker view,int year,int month,int day) {
		// DatePicker months start at 0, so month + 1 is shown and sent; for example, month 2
		// becomes 3.
		activity.dateText.setText(new StringBuilder().append(year).append("年").append(month + 1).append("月").append(day).append("日"));
		activity.loadingDialog.show();
		// The path joins screeningParams "id" with year-month-day without zero padding, so month 2
		// and day 7 end the path in "-3-7".
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_CARCHECK_SCREENING_DATE,"ccsr/getscreenofdate/" + activity.screeningParams.get("id") + "/" + year + "-" + (month + 1) + "-" + day,"",false,30000,activity);
	}
}
