/*
 * An adapter for the year list that marks the selected year. For each row it reuses the view built
 * by ArrayAdapter and reads the year back from its text. It draws the circular indicator when that
 * year equals the year of the controller's selected day. It also records that row as
 * yearPickerView.selectedView, so a later click can clear it. The text must parse as an integer,
 * as the labels made by YearPickerView do.
 */
package mirko.android.datetimepicker.date;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class YearAdapter extends ArrayAdapter {
    final YearPickerView yearPickerView;

    public YearAdapter(YearPickerView yearPickerView, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.yearPickerView = yearPickerView;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextViewWithCircularIndicator textViewWithCircularIndicator = (TextViewWithCircularIndicator)super.getView(position, view, viewGroup);
        textViewWithCircularIndicator.requestLayout();

        int year = Integer.valueOf(textViewWithCircularIndicator.getText().toString());
        boolean selected = yearPickerView.controller.getSelectedDay().year == year;
        textViewWithCircularIndicator.drawIndicator(selected);
        if (selected)
            yearPickerView.selectedView = textViewWithCircularIndicator;

        return textViewWithCircularIndicator;
    }
}
