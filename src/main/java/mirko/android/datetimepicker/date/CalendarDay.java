/*
 * Plain mutable value; the constructor stores its arguments as given, without checking that month
 * or day is in range.
 */
package mirko.android.datetimepicker.date;

/**
 * One day: year, month (0-based, as in Calendar) and day of month.
 */
public class CalendarDay {
    public int year;
    public int month;
    public int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
