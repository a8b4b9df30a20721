package mirko.android.datetimepicker.date;

/**
 * Told the date picked in a {@link b_2} dialog; the month is 0-based, as in Calendar.
 */
public interface e_2 {
	void a(b_2 dialog, int year, int monthOfYear, int dayOfMonth);
}
