/*
 * Draws nothing before a half; after it, lays a black rectangle over its bounds whose alpha grows
 * with shadowIntensity, so only the half turning away darkens.
 */
package foldable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * 默认样式：翻离读者的半页随角度变暗，折到 90 度时最暗
 */
public class SimpleItemStyle implements ItemStyle {
	/**
	 * Alpha at full intensity, out of 255, so even the darkest half stays partly visible.
	 */
	private static final int SHADOW_MAX_ALPHA = 192;

	private final Paint shadowPaint;

	public SimpleItemStyle() {
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
	}

	@Override
	public void onPreDraw(Canvas canvas, Rect bounds, float rotation, int gravity) {
	}

	@Override
	public void onPostDraw(Canvas canvas, Rect bounds, float rotation, int gravity) {
		float intensity = shadowIntensity(rotation, gravity);
		if (intensity > 0) {
			// Example: rotation -45 on the top half gives intensity 0.5 and alpha 96.
			shadowPaint.setAlpha((int) (SHADOW_MAX_ALPHA * intensity));
			canvas.drawRect(bounds, shadowPaint);
		}
	}

	/** 0（不暗）到 1（最暗） */
	protected static float shadowIntensity(float rotation, int gravity) {
		// The bounds are strict: the top half darkens only between -90 and 0 and the bottom only
		// between 0 and 90; any other angle, including exactly ±90, gives 0 and nothing is drawn.
		if (gravity == Gravity.TOP && rotation > -90 && rotation < 0) {
			return -rotation / 90f;
		}
		if (gravity == Gravity.BOTTOM && rotation > 0 && rotation < 90) {
			return rotation / 90f;
		}
		return 0;
	}
}
