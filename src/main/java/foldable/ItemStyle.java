/*
 * Implementations get a half's bounds and angle twice: before the half is drawn, to paint beneath
 * it, and after, to paint over it.
 */
package foldable;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 折叠时每半页的绘制样式（阴影、高光）：绘制前后各调用一次，rotation 为该半页的折叠角度，gravity 为
 * Gravity.TOP（上半页）或 Gravity.BOTTOM（下半页）
 */
public interface ItemStyle {

	void onPreDraw(Canvas canvas, Rect bounds, float rotation, int gravity);

	void onPostDraw(Canvas canvas, Rect bounds, float rotation, int gravity);
}
