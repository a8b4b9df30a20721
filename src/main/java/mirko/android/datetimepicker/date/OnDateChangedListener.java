/*
 * Carries no date; a listener reads the new selection back through the controller's
 * getSelectedDay.
 */
package mirko.android.datetimepicker.date;

/**
 * Told by a DatePickerController when its selected date has changed.
 */
public interface OnDateChangedListener {
    void onDateChanged();
}
