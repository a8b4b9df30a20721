/*
 * Views register an OnDateChangedListener, read the selected day and the year bounds, and hand a
 * chosen year back through onYearSelected.
 */
package mirko.android.datetimepicker.date;

/**
 * What the picker's views ask of the dialog that holds them: the selected day, the year range,
 * and where a chosen year goes.
 */
public interface DatePickerController {
    void registerOnDateChangedListener(OnDateChangedListener listener);

    CalendarDay getSelectedDay();

    int getMinYear();

    int getMaxYear();

    /** Gives haptic feedback for a pick, where the device can. */
    void tryVibrate();

    void onYearSelected(int year);
}
