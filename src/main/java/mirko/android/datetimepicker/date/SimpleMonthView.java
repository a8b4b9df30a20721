/*
 * setMonthParams fixes the month and works out its first weekday and its day count. From those,
 * the header height, the row height and the width recorded in onSizeChanged, getDayFromLocation
 * turns a point into a day. The accessibility helper is given this view, is rebuilt whenever the
 * month changes, and reports picks through onDayClick.
 */
package mirko.android.datetimepicker.date;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.Calendar;

/**
 * One month as a grid of day cells, seven a row (weeks start on Sunday) below a header. Its
 * accessibility nodes, one per day, come from a MonthAccessibilityHelper; a day picked through
 * them goes to the OnDayClickListener.
 */
public class SimpleMonthView extends View {

    /** Height of the header above the first row of days, in pixels. */
    static int HEADER_HEIGHT = 60;

    /**
     * Blank space left and right of the grid, in pixels; points there find no day.
     */
    int edgePadding = 0;
    int rowHeight = 50;
    int width;
    int numDays = 7;
    /**
     * Days in the shown month, 28 to 31, set by setMonthParams.
     */
    int numCells;
    int selectedDay = -1;
    int year;
    int month;
    /**
     * Calendar.DAY_OF_WEEK of day 1, from SUNDAY (1) to SATURDAY (7).
     */
    private int dayOfWeekStart;
    private OnDayClickListener onDayClickListener;
    private final MonthAccessibilityHelper accessibilityHelper;

    public SimpleMonthView(Context context) {
        super(context);
        accessibilityHelper = new MonthAccessibilityHelper(this, context, this);
    }

    /** Shows month (0-based) of year; selectedDay is a day of that month, or -1 for none. */
    public void setMonthParams(int selectedDay, int year, int month) {
        this.selectedDay = selectedDay;
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        // Clearing first keeps the current time of day and other fields out of the calculation.
        calendar.clear();
        calendar.set(year, month, 1);
        dayOfWeekStart = calendar.get(Calendar.DAY_OF_WEEK);
        numCells = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        accessibilityHelper.invalidateParent();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /** Cells before day 1 in its first row. */
    int findDayOffset() {
        // Example: a month starting on a Wednesday has DAY_OF_WEEK 4, so three empty cells precede
        // day 1.
        return dayOfWeekStart - Calendar.SUNDAY;
    }

    /** The day whose cell holds (x, y), or null outside the days. */
    CalendarDay getDayFromLocation(float x, float y) {
        if (x < edgePadding || x > width - edgePadding || y < HEADER_HEIGHT)
            return null;
        int row = (int) (y - HEADER_HEIGHT) / rowHeight;
        int column = (int) ((x - edgePadding) * numDays / (width - edgePadding * 2));
        // Example: width 700, no padding, header 60, rows 50; the point (350, 130) is row 1,
        // column 3, and with offset 3 gives 3 - 3 + 1 + 7 = day 8.
        int day = column - findDayOffset() + 1 + row * numDays;
        // Cells before day 1 or after the last day, and rows below the month, fall outside
        // 1..numCells and give null.
        if (day < 1 || day > numCells)
            return null;
        return new CalendarDay(year, month, day);
    }

    void onDayClick(CalendarDay day) {
        if (onDayClickListener != null)
            onDayClickListener.onDayClick(this, day);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // width stays 0 until the first layout, so before then any point right of x = 0 finds no
        // day.
        width = w;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return accessibilityHelper;
    }
}
