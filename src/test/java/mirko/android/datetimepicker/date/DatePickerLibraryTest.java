/*
 * Builds YearPickerView against a Controller that plays the dialog's part. It checks that the
 * selected year is centred, marked in its content description, and moved by a click or by a date
 * change. It then lays out a SimpleMonthView and walks its AccessibilityNodeProvider, which has
 * one virtual node per day, checking descriptions, bounds and clicks.
 */
package mirko.android.datetimepicker.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picker library's year list and the month view's accessibility nodes. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerLibraryTest {

    /** The dialog's side of the year list: a selected day, a year range, the years picked. */
    static class Controller implements DatePickerController {
        CalendarDay selected = new CalendarDay(2015, Calendar.MARCH, 8);
        final List<Integer> picked = new ArrayList<Integer>();
        /**
         * Counts tryVibrate calls; a year click must vibrate exactly once.
         */
        int vibrations;
        /**
         * Kept so the test can fire onDateChanged, as a date change elsewhere in the dialog would.
         */
        OnDateChangedListener listener;

        public void registerOnDateChangedListener(OnDateChangedListener listener) {
            this.listener = listener;
        }

        public CalendarDay getSelectedDay() {
            return selected;
        }

        public int getMinYear() {
            return 1990;
        }

        public int getMaxYear() {
            return 2030;
        }

        public void tryVibrate() {
            vibrations++;
        }

        public void onYearSelected(int year) {
            picked.add(year);
            // Keeps the month and day and swaps only the year, so getSelectedDay reflects the pick
            // when the list redraws.
            selected = new CalendarDay(year, selected.month, selected.day);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only rows laid out as children are searched, so a year scrolled out of view gives null.
     */
    private static TextViewWithCircularIndicator row(YearPickerView list, int year) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextViewWithCircularIndicator row = (TextViewWithCircularIndicator) list.getChildAt(i);
            if (row.getText().toString().equals(String.valueOf(year)))
                return row;
        }
        return null;
    }

    @Test
    public void yearListCentresTheSelectedYearAndReportsAPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Controller controller = new Controller();
        YearPickerView list = new YearPickerView(activity, controller);
        int height = activity.getResources().getDimensionPixelOffset(mirko.android.datetimepicker.Dimens.pickerViewHeight);
        int rowHeight = activity.getResources().getDimensionPixelOffset(mirko.android.datetimepicker.Dimens.yearLabelHeight);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        idle();

        // 1990 to 2030 inclusive is 2030 - 1990 + 1 = 41 rows.
        assertEquals(41, list.getCount());
        TextViewWithCircularIndicator selected = row(list, 2015);
        // The row's top sits half a row above the list's middle, so its midpoint falls at height /
        // 2.
        assertEquals(height / 2 - rowHeight / 2, selected.getTop());
        assertEquals("2015 已选中", selected.getContentDescription().toString());

        TextViewWithCircularIndicator next = row(list, 2016);
        assertEquals("2016", next.getContentDescription().toString());
        // The position is the year's offset from getMinYear: 2016 - 1990 = 26.
        list.performItemClick(next, 2016 - 1990, next.getId());
        idle();
        assertEquals(1, controller.vibrations);
        assertEquals(List.of(2016), controller.picked);
        // Only the selected row carries the 已选中 suffix, so the suffix moves from 2015 to 2016.
        assertEquals("2016 已选中", row(list, 2016).getContentDescription().toString());
        assertEquals("2015", row(list, 2015).getContentDescription().toString());

        // a date changed elsewhere brings its year to the middle
        controller.selected = new CalendarDay(1995, Calendar.JUNE, 1);
        controller.listener.onDateChanged();
        idle();
        assertEquals(height / 2 - rowHeight / 2, row(list, 1995).getTop());
        assertEquals("1995 已选中", row(list, 1995).getContentDescription().toString());
    }

    @Test
    public void monthViewDaysAreAccessibleNodesThatCanBeClicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleMonthView month = new SimpleMonthView(activity);
        month.setMonthParams(15, 2014, Calendar.MAY);
        final List<CalendarDay> clicked = new ArrayList<CalendarDay>();
        month.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(SimpleMonthView view, CalendarDay day) {
                clicked.add(day);
            }
        });
        activity.setContentView(month, new ViewGroup.LayoutParams(700, 400));
        idle();

        AccessibilityNodeProvider provider = month.getAccessibilityNodeProvider();
        // View.NO_ID asks for the host node, whose children are the days.
        AccessibilityNodeInfo host = provider.createAccessibilityNodeInfo(View.NO_ID);
        assertEquals(31, host.getChildCount());

        AccessibilityNodeInfo may15 = provider.createAccessibilityNodeInfo(15);
        assertEquals("15 May 2014 已选中", may15.getContentDescription().toString());
        assertTrue(may15.isSelected());
        assertTrue((may15.getActions() & AccessibilityNodeInfo.ACTION_CLICK) != 0);
        // 1 May 2014 is a Thursday (4 cells in): the 15th is in row 2, column 4
        Rect bounds = new Rect();
        may15.getBoundsInParent(bounds);
        // At 700 px across seven columns, each cell is 100 wide, so column 4 spans 400 to 500. The
        // 15th is cell 4 + 14 = 18, which is row 18 / 7 = 2 and column 18 % 7 = 4. These bounds
        // imply rows 50 px high starting 60 px down: 60 + 2 x 50 = 160.
        assertEquals(new Rect(400, 160, 500, 210), bounds);
        // Day numbers are zero-padded, and an unselected day has no suffix.
        assertEquals("01 May 2014", provider.createAccessibilityNodeInfo(1).getContentDescription().toString());
        // 32 is past May's last day, so there is no such node.
        assertNull(provider.createAccessibilityNodeInfo(32));

        // A click on a virtual node reaches the OnDayClickListener with that day of the shown
        // month.
        assertTrue(provider.performAction(20, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals(1, clicked.size());
        assertEquals(20, clicked.get(0).day);
        assertEquals(Calendar.MAY, clicked.get(0).month);
        assertEquals(2014, clicked.get(0).year);
        // A long click is not handled: it returns false and reports no day.
        assertTrue(!provider.performAction(20, AccessibilityNodeInfo.ACTION_LONG_CLICK, null));
        assertEquals(1, clicked.size());
    }
}
