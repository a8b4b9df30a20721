/*
 * Reacts to the date picker. It stores the chosen day as a dash-separated departDate string and
 * shows it, with its weekday, in light blue. It also stores the local midnight of that day as
 * departTimeMillis.
 */
package com.cmcc.jx.ict.its.home;

import java.util.Calendar;

import mirko.android.datetimepicker.date.DatePickerDialog;

class ServiceBookTransportTicketDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ServiceBookTransportTicketActivity activity;

    ServiceBookTransportTicketDateSetListener(ServiceBookTransportTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, so 1 is added for the text, while Calendar.MONTH below takes
        // it unchanged.
        activity.departDate = activity.formatTwoDigits(year) + "-" +
                activity.formatTwoDigits(monthOfYear + 1) + "-" + activity.formatTwoDigits(dayOfMonth);

        activity.startDateView.setText(activity.departDate + ", " + activity.weekdayOf(activity.departDate));
        activity.startDateView.setTextColor(activity.getResources().getColor(
                android.R.color.holo_blue_light));
        // The instance starts at the current time in the default time zone; the fields below zero
        // the time of day so the millis are the start of the chosen day.
        Calendar chosenDate = Calendar.getInstance();
        chosenDate.set(Calendar.YEAR, year);
        chosenDate.set(Calendar.MONTH, monthOfYear);
        chosenDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        chosenDate.set(Calendar.HOUR_OF_DAY, 0);
        chosenDate.set(Calendar.MINUTE, 0);
        chosenDate.set(Calendar.SECOND, 0);
        chosenDate.set(Calendar.MILLISECOND, 0);
        activity.departTimeMillis = chosenDate.getTimeInMillis();
    }
}
