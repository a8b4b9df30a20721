/*
 * A deferred selection step for YearPickerView: when run from the view's message queue, it scrolls
 * the list so that position sits offset pixels from the top, then requests a new layout.
 */
package mirko.android.datetimepicker.date;

class SelectionRunnable implements Runnable {
    private final int offset;
    private final int position;
    final YearPickerView yearPickerView;

    SelectionRunnable(YearPickerView yearPickerView, int position, int offset) {
        this.yearPickerView = yearPickerView;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        yearPickerView.setSelectionFromTop(position, offset);
        yearPickerView.requestLayout();
    }
}
