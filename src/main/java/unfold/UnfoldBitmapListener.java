/*
 * Draws a bitmap stretched over a half's bounds wherever the base style would darken it, then lets
 * SimpleItemStyle paint its shadow, so the glance sits under the shadow.
 */
package unfold;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import foldable.SimpleItemStyle;

/**
 * 翻开详情时的高光：正在转动的半页上叠一层高光图，刚开始转时最亮，转到 90 度时消失；阴影同 SimpleItemStyle
 */
public class UnfoldBitmapListener extends SimpleItemStyle {
	private final Bitmap glance;
	private final Rect glanceBounds;
	private final Paint glancePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public UnfoldBitmapListener(Context context, Bitmap glance) {
		this.glance = glance;
		// The source rectangle is the whole bitmap; drawBitmap scales it to each half's bounds.
		this.glanceBounds = new Rect(0, 0, glance.getWidth(), glance.getHeight());
	}

	@Override
	public void onPostDraw(Canvas canvas, Rect bounds, float rotation, int gravity) {
		float shadow = shadowIntensity(rotation, gravity);
		if (shadow > 0) {
			// Alpha falls from 128 to 0 as the shadow grows: shadow 0.5 gives 64.
			glancePaint.setAlpha((int) (128 * (1 - shadow)));
			canvas.drawBitmap(glance, glanceBounds, bounds, glancePaint);
		}
		super.onPostDraw(canvas, bounds, rotation, gravity);
	}
}
