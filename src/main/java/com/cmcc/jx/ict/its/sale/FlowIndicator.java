package com.cmcc.jx.ict.its.sale;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Draws a row of dotCount dots centred horizontally; the dot at selectedIndex gets selectedColor.
 */
public class FlowIndicator extends View {
	private int dotCount;
	private float dotSpacing;
	private float dotRadius;
	private int unselectedColor;
	private int selectedColor;
	private int selectedIndex = 0;

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.cmcc.jx.ict.its.Styleables.flowIndicator);
		// Indexes are positions in Styleables.flowIndicator. The defaults are 4 dots, with spacing
		// and radius of 9 px.
		dotCount = a.getInteger(0, 4);
		dotSpacing = a.getDimension(1,
				9);// 小圆点之间的间隔
		dotRadius = a.getDimension(5, 9);// 小圆点半径
		unselectedColor = a.getColor(
				4, 0);// 未选中时的填充色
		selectedColor = a.getColor(
				3, 0xffff07);// 被选中时的填充色
		String xLog = "";
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			String value = attrs.getAttributeValue(i);
			xLog = xLog + "attr_name :" + name + ": " + value + "\n";
		}
		Log.i("attribute", xLog);
		a.recycle();
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the dots
			result = (int) (getPaddingLeft() + getPaddingRight()
					+ (dotCount * 2 * dotRadius) + dotSpacing * (dotCount - 1) + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the dots
			result = (int) (dotRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Updates which dot is drawn as selected.
	 * 
	 */
	public void setSelectedIndex(int index) {
		// The index is not range-checked. A value outside 0 to dotCount-1 leaves every dot
		// unselected.
		this.selectedIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);// 抗锯齿
		float dotSpace = dotRadius * 2 * dotCount + dotSpacing * (dotCount - 1);
		// delta centres the dots across the full width, and paddingLeft is added on top. With
		// width 200 and the defaults, dotSpace is 99 and delta is 50.5.
		float delta = (getWidth() - dotSpace) / 2;
		for (int i = 0; i < dotCount; i++) {
			if (i == selectedIndex) {
				p.setColor(selectedColor);
			} else {
				p.setColor(unselectedColor);
			}
			// Consecutive centres are 2*radius + spacing apart: 27 px with the defaults.
			canvas.drawCircle(
					getPaddingLeft() + delta + dotRadius + i
							* (dotSpacing + dotRadius + dotRadius),
					getHeight() / 2, dotRadius, p);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}
}
