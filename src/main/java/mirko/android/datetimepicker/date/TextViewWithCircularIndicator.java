/*
 * One flag, set by drawIndicator, decides both what onDraw paints and what getContentDescription
 * reports, so the circle and the spoken selection always agree.
 */
package mirko.android.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import mirko.android.datetimepicker.Strings;

/**
 * A year of the year list: drawIndicator(true) puts a filled circle behind the text and has the
 * view read out as selected.
 */
public class TextViewWithCircularIndicator extends TextView {

    private final Paint circlePaint = new Paint();
    private boolean drawCircle;

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xFF33B5E5);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void drawIndicator(boolean drawIndicator) {
        // Only stores the flag and does not invalidate, so the circle appears or goes on the
        // view's next redraw.
        drawCircle = drawIndicator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCircle) {
            int width = getWidth();
            int height = getHeight();
            // Centred, with a radius of half the shorter side so it fits inside the view; drawn
            // before super.onDraw so the text lands on top.
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, circlePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence text = getText();
        // When selected, the text is put into the itemIsSelected string; otherwise the plain text
        // is returned.
        return drawCircle ? getContext().getString(Strings.itemIsSelected, text) : text;
    }
}
