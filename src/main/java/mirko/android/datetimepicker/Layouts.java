package mirko.android.datetimepicker;

import com.cmcc.jx.ict.its.R;

/**
 * The layout resources the picker uses, by id.
 */
public class Layouts {
    /** One row of the year list; its root is a date.TextViewWithCircularIndicator. */
    public static int yearLabelTextView = R.layout.date_picker_year_label_text_view;
}
