/*
 * Wraps the platform android.app.DatePickerDialog in a DialogFragment: newInstance stores the
 * listener and starting date, onCreateDialog builds the platform dialog with this fragment as its
 * callback, and onDateSet passes the picked date to the listener unchanged.
 */
package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Date picker dialog, shown with show(FragmentManager, tag). It opens at the date given to
 * {@link #newInstance} and hands the date the user sets to the listener.
 */
public class DatePickerDialog extends DialogFragment
		implements android.app.DatePickerDialog.OnDateSetListener {

	/**
	 * Told the date picked in a {@link DatePickerDialog}; the month is 0-based, as in Calendar.
	 */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * Held only in this field, not in the arguments, so a fragment the framework re-creates comes
	 * back without it, and picked dates then go nowhere.
	 */
	private OnDateSetListener listener;
	private int year;
	private int month;
	private int day;

	/** The dialog for the listener, opening at year, month (0-based) and day. */
	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.listener = listener;
		dialog.year = year;
		dialog.month = month;
		dialog.day = day;
		// The date goes into the arguments as well, so it survives the framework re-creating the
		// fragment, which keeps arguments but not fields.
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
		// Arguments are null only for an instance not built by newInstance; the fields then stay
		// 0.
		if (args != null) {
			year = args.getInt("year");
			month = args.getInt("month");
			day = args.getInt("day");
		}
		return new android.app.DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (listener != null) {
			listener.onDateSet(this, year, month, day);
		}
	}
}
