/*
 * Exposes each day cell of a SimpleMonthView as a virtual accessibility item for
 * TouchExplorationHelper. Items are CalendarDay objects identified by their day of month, from 1
 * to the view's numCells. The helper computes each day's on-screen rectangle from the view's
 * layout fields and builds a spoken description from the formatted date. It turns an accessibility
 * click into the view's onDayClick. Day objects are cached by id, and the cache is emptied
 * whenever the parent is invalidated.
 */
package mirko.android.datetimepicker.date;

import accessibility.TouchExplorationHelper;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Calendar;
import java.util.List;

import mirko.android.datetimepicker.Strings;

class MonthAccessibilityHelper extends TouchExplorationHelper {

    /**
     * Day objects keyed by day of month; each carries the year and month that were current when it
     * was made.
     */
    private final SparseArray<CalendarDay> dayCache = new SparseArray<>();

    /**
     * Shared by populateNodeForDay, which overwrites it for each day.
     */
    private final Rect tempRect = new Rect();
    final SimpleMonthView monthView;

    Calendar calendar;

    public MonthAccessibilityHelper(SimpleMonthView monthView, Context context, View view) {
        super(context, view);
        this.monthView = monthView;
    }

    /**
     * Lays days out row by row from the first-weekday offset, with cell width equal to the view
     * width minus both edge paddings, divided by numDays. E.g. width 728, padding 14 and 7 days
     * give 100-pixel cells. Day 10 with an offset of 3 lands at index 12, row 1, column 5, so x
     * starts at 514 and y at HEADER_HEIGHT plus one rowHeight.
     */
    private void getDayBounds(CalendarDay day, Rect rect) {
        int MONTH_HEADER_SIZE = monthView.edgePadding;
        int MONTH_SELECT_YEAR_FROM_TOP = SimpleMonthView.HEADER_HEIGHT;
        int MONTH_HEIGHT = monthView.rowHeight;
        int MONTH_WIDTH = (monthView.width - (monthView.edgePadding * 2)) / monthView.numDays;
        int DAY_OFFSET = (day.day - 1) + monthView.findDayOffset();
        int DAY_ROW = DAY_OFFSET / monthView.numDays;
        int MONTH_START_X = MONTH_HEADER_SIZE + ((DAY_OFFSET % monthView.numDays) * MONTH_WIDTH);
        int MONTH_START_Y = MONTH_SELECT_YEAR_FROM_TOP + (DAY_ROW * MONTH_HEIGHT);
        rect.set(MONTH_START_X, MONTH_START_Y, MONTH_START_X + MONTH_WIDTH, MONTH_START_Y + MONTH_HEIGHT);
    }

    /**
     * Formats the date as day, month name and year; for the selected day the text is wrapped in
     * the itemIsSelected string. Only the day number is compared with selectedDay. The Calendar is
     * created on first use and reused afterwards.
     */
    private CharSequence getDayDescription(CalendarDay day) {
        if (calendar == null)
            calendar = Calendar.getInstance();

        calendar.set(day.year, day.month, day.day);
        CharSequence date = DateFormat.format("dd MMMM yyyy", calendar.getTimeInMillis());
        return day.day == monthView.selectedDay ? monthView.getContext().getString(Strings.itemIsSelected, date) : date;
    }

    protected int getDayOfMonth(CalendarDay day) {
        return day.day;
    }

    @Override
    protected Object getItemAt(float x, float y) {
        return getDay(x, y);
    }

    @Override
    protected Object getItemForId(int id) {
        return getDay(id);
    }

    @Override
    protected void populateNodeForItem(Object item, AccessibilityNodeInfoCompat node) {
        populateNodeForDay((CalendarDay) item, node);
    }

    @Override
    protected void populateEventForItem(Object item, AccessibilityEvent event) {
        populateEventForDay((CalendarDay) item, event);
    }

    /**
     * Lists every day from 1 to numCells, taken through the cache.
     */
    @Override
    protected void getVisibleItems(List items) {
        for (int day = 1; day <= monthView.numCells; day++)
            items.add(getDay(day));
    }

    protected void populateNodeForDay(CalendarDay day, AccessibilityNodeInfoCompat node) {
        getDayBounds(day, tempRect);
        node.setContentDescription(getDayDescription(day));
        node.setBoundsInParent(tempRect);
        node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        if (day.day == monthView.selectedDay)
            node.setSelected(true);
    }

    protected void populateEventForDay(CalendarDay day, AccessibilityEvent event) {
        event.setContentDescription(getDayDescription(day));
    }

    @Override
    protected boolean performActionForItem(Object item, int items, Bundle arguments) {
        return performActionForDay((CalendarDay) item, items, arguments);
    }

    /**
     * Only a click is handled, by passing the day to the view; any other action reports false.
     */
    protected boolean performActionForDay(CalendarDay day, int action, Bundle arguments) {
        boolean success;
        switch (action) {
            case AccessibilityNodeInfo.ACTION_CLICK:
                monthView.onDayClick(day);
                success = true;
                break;
            default:
                success = false;
                break;
        }

        return success;
    }

    /**
     * A day's id is its day of month, the same key getDay(int) accepts.
     */
    @Override
    protected int getIdForItem(Object item) {
        return getDayOfMonth((CalendarDay) item);
    }

    protected CalendarDay getDay(float x, float y) {
        return monthView.getDayFromLocation(x, y);
    }

    /**
     * Returns null for ids outside 1 to numCells. Otherwise it reuses the cached day, or creates
     * one from the view's current year and month.
     */
    protected CalendarDay getDay(int id) {
        CalendarDay day = null;
        if (id >= 1 && id <= monthView.numCells) {
            if (dayCache.indexOfKey(id) >= 0) {
                day = dayCache.get(id);
            } else {
                day = new CalendarDay(monthView.year, monthView.month, id);
                dayCache.put(id, day);
            }
        }
        return day;
    }

    /**
     * Clearing the cache here makes later lookups build days from the view's current year and
     * month.
     */
    @Override
    public void invalidateParent() {
        super.invalidateParent();
        dayCache.clear();
    }
}
