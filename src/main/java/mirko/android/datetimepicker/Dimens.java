package mirko.android.datetimepicker;

import com.cmcc.jx.ict.its.R;

/**
 * The dimension resources the picker uses, by id.
 */
public class Dimens {
    /** Height of the picker's year list (or month view). */
    public static int pickerViewHeight = R.dimen.date_picker_view_height;
    /** Height of one row of the year list. */
    public static int yearLabelHeight = R.dimen.date_picker_year_label_height;
}
