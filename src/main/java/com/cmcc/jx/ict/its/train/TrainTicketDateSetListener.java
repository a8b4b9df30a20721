/*
 * Writes the date picked in the dialog back to the query screen: a yyyy-MM-dd string goes to
 * startDateText and selectedDate, and selectedDateMillis holds local midnight of that day.
 */
package com.cmcc.jx.ict.its.train;

import java.util.Calendar;

/**
 * @file TrainTicketDateSetListener.java
 * @package com.cmcc.jx.ict.its.train
 * @brief 火车票查询界面，弹出datePickerDialog后选择日期时产生的事件
 * 
 */
class TrainTicketDateSetListener implements mirko.android.datetimepicker.date.DatePickerDialog.OnDateSetListener {
	final TrainTicketQueryActivity activity;

	TrainTicketDateSetListener(TrainTicketQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(mirko.android.datetimepicker.date.DatePickerDialog view, int year,
			int month, int day) {
		// The picker's month is zero-based, hence month + 1: month 2 and day 5 yield "-03-05".
		activity.selectedDate = TrainTicketQueryActivity.twoDigits(year) + "-"
				+ TrainTicketQueryActivity.twoDigits(month + 1) + "-"
				+ TrainTicketQueryActivity.twoDigits(day);
		activity.startDateText.setText(activity.selectedDate);

		Calendar updateDate = Calendar.getInstance();
		updateDate.set(Calendar.YEAR, year);
		updateDate.set(Calendar.MONTH, month);
		updateDate.set(Calendar.DAY_OF_MONTH, day);
		// Zeroing the time fields makes the millis equal to the start of the chosen day.
		updateDate.set(Calendar.HOUR_OF_DAY, 0);
		updateDate.set(Calendar.MINUTE, 0);
		updateDate.set(Calendar.SECOND, 0);
		updateDate.set(Calendar.MILLISECOND, 0);
		activity.selectedDateMillis = updateDate.getTimeInMillis();
	}
}
