package mirko.android.datetimepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Date picker dialog, shown with show(FragmentManager, tag). It opens at the date given to
 * {@link #a} and hands the date the user sets to the listener.
 */
public class b_2 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private e_2 listener;
	private int year;
	private int month;
	private int day;

	/** The dialog for the listener, opening at year, month (0-based) and day. */
	public static b_2 a(e_2 listener, int year, int month, int day) {
		b_2 dialog = new b_2();
		dialog.listener = listener;
		dialog.year = year;
		dialog.month = month;
		dialog.day = day;
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", month);
		args.putInt("day", day);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			year = args.getInt("year");
			month = args.getInt("month");
			day = args.getInt("day");
		}
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (listener != null) {
			listener.a(this, year, month, day);
		}
	}
}
