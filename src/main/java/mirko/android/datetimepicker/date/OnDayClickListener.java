package mirko.android.datetimepicker.date;

/**
 * Notified when a day in a month view is clicked.
 */
public interface OnDayClickListener {
    /**
     * Receives the month view the click came from, along with the day.
     */
    void onDayClick(SimpleMonthView view, CalendarDay day);
}
