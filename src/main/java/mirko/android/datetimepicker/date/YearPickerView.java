/*
 * A scrolling list of years, from the controller's minimum to its maximum, that keeps the chosen
 * year centered. It registers as a date-change listener and builds its adapter with one label per
 * year. On every date change it refreshes the rows and posts a selection that centers the selected
 * year. A click moves the circular indicator from the previously selected row to the clicked one
 * and reports the year to the controller.
 */
package mirko.android.datetimepicker.date;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mirko.android.datetimepicker.Dimens;
import mirko.android.datetimepicker.Layouts;

/**
 * Displays a selectable list of years.
 */
public class YearPickerView extends ListView implements AdapterView.OnItemClickListener, OnDateChangedListener {
    final DatePickerController controller;
    private YearAdapter adapter;
    private int viewSize;
    private int childSize;
    TextViewWithCircularIndicator selectedView;

    public YearPickerView(Context context, DatePickerController dateController) {
        super(context);
        controller = dateController;
        controller.registerOnDateChangedListener(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Resources resources = context.getResources();
        viewSize = resources.getDimensionPixelOffset(Dimens.pickerViewHeight);
        childSize = resources.getDimensionPixelOffset(Dimens.yearLabelHeight);
        setVerticalFadingEdgeEnabled(true);
        // The fading edge is a third of a row's height.
        setFadingEdgeLength(childSize / 3);
        populateYears(context);
        setOnItemClickListener(this);
        setSelector(new StateListDrawable());
        setDividerHeight(0);

        // This has to come after populateYears, because onDateChanged uses the adapter.
        onDateChanged();
    }

    private int getYearFromTextView(TextView view) {
        return Integer.valueOf(view.getText().toString());
    }

    private void populateYears(Context context) {
        List years = new ArrayList();
        // The range is inclusive, so position i holds minYear + i, which onDateChanged uses to
        // turn a year into a position.
        for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
            years.add(String.format("%d", year));
        }

        adapter = new YearAdapter(this, context, Layouts.yearLabelTextView, years);
        setAdapter(adapter);
    }

    @Override
    public void onDateChanged() {
        adapter.notifyDataSetChanged();
        // E.g. a minimum year of 1900 and a selected year of 2024 give position 124.
        postSetSelectionCentered(controller.getSelectedDay().year - controller.getMinYear());
    }

    public void postSetSelectionCentered(int position) {
        // The offset puts the row's middle at the view's middle; e.g. a 300-pixel view with
        // 60-pixel rows gives 150 - 30 = 120.
        postSetSelectionFromTop(position, viewSize / 2 - childSize / 2);
    }

    public void postSetSelectionFromTop(int position, int offset) {
        // Posting runs the selection later on the UI thread, after the current call has returned.
        post(new SelectionRunnable(this, position, offset));
    }

    /**
     * Returns the top of the first child view, or 0 if there is none.
     */
    public int getFirstPositionOffset() {
        View firstChild = getChildAt(0);
        return firstChild == null ? 0 : firstChild.getTop();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            event.setFromIndex(0);
            event.setToIndex(0);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        controller.tryVibrate();
        TextViewWithCircularIndicator target = (TextViewWithCircularIndicator)view;
        if (target != null) {
            if (target != selectedView) {
                if (selectedView != null) {
                    selectedView.drawIndicator(false);
                    selectedView.requestLayout();
                }

                target.drawIndicator(true);
                target.requestLayout();
                selectedView = target;
            }

            controller.onYearSelected(getYearFromTextView(target));
            adapter.notifyDataSetChanged();
        }
    }
}
