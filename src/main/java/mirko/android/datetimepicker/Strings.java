package mirko.android.datetimepicker;

import com.cmcc.jx.ict.its.R;

/**
 * The string resources the picker uses, by id.
 */
public class Strings {
    /** "%1$s selected": the spoken text of a selected year or day. */
    public static int itemIsSelected = R.string.date_picker_item_is_selected;
}
