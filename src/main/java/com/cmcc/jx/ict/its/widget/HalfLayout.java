/*
 * Draws one half of the folded item from the shared cached bitmap. Each frame it clips to its
 * half, lets the ItemStyle draw before and after the bitmap, and then lays the shadow over it. The
 * parent feeds it the bitmap, style, visible bounds, scale, shadow and rotation. It starts
 * invisible and tilts through setRotationX only while its side of the fold is turning.
 */
package com.cmcc.jx.ict.its.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import foldable.ItemStyle;

/**
 * 折叠页的上半页（Gravity.TOP）或下半页（Gravity.BOTTOM）：画缓存位图的这一半，绕页面中线转动
 */
class HalfLayout extends View {
	private final int gravity;
	private Bitmap foldBitmap;
	private ItemStyle itemStyle;
	private final Rect halfBounds = new Rect();
	private Rect visibleBounds;
	private float localRotation;
	/**
	 * True when the rotation has carried this half past edge-on, away from the viewer; draw then
	 * does nothing.
	 */
	private boolean turnedAway;
	private final Paint shadowPaint = new Paint();

	HalfLayout(FoldableItemLayout parent, int gravity) {
		super(parent.getContext());
		this.gravity = gravity;
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setAlpha(0);
		parent.addView(this, new FrameLayout.LayoutParams(-1, -1));
		setVisibility(View.INVISIBLE);
	}

	void setFoldBitmap(Bitmap bitmap) {
		foldBitmap = bitmap;
		invalidate();
	}

	void setItemStyle(ItemStyle style) {
		itemStyle = style;
	}

	void setVisibleBounds(Rect bounds) {
		visibleBounds = bounds;
		invalidate();
	}

	void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	/** 整页的暗度 0..1 */
	void applyShadow(float alpha, float scale) {
		// alpha is clamped to 0..1 and then scaled to 0..255: 0.4 gives 102, and 1.5 gives 255.
		shadowPaint.setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
		invalidate();
	}

	/** 角度换算到 (-180,180]；上半页只在 (-90,180) 内可见，下半页只在 (-180,90) 内 */
	void setFoldRotation(float rotation) {
		// Java's % keeps the sign: -450 gives -90, and 540 gives 180. The branches then move the
		// value into (-180,180], so -200 becomes 160.
		float position = rotation % 360;
		if (position <= -180) {
			position += 360;
		} else if (position > 180) {
			position -= 360;
		}
		float rotationX = 0;
		// The top half only tilts for negative positions and the bottom half only for positive
		// ones. At -30 the top tilts by -30 and the bottom stays flat.
		if (gravity == Gravity.TOP) {
			// -180 has already been turned into 180, so 180 counts as turned away for the top
			// half.
			turnedAway = position <= -90 || position == 180;
			if (!turnedAway && position < 0) {
				rotationX = position;
			}
		} else {
			turnedAway = position >= 90;
			if (!turnedAway && position > 0) {
				rotationX = position;
			}
		}
		// The style gets the normalised angle even when this half stays flat.
		localRotation = position;
		setRotationX(rotationX);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (foldBitmap == null || turnedAway) {
			return;
		}
		// With an odd height the bottom half gets the extra row: a height of 101 gives rows 0..50
		// and 50..101.
		int middle = getHeight() / 2;
		if (gravity == Gravity.TOP) {
			halfBounds.set(0, 0, getWidth(), middle);
		} else {
			halfBounds.set(0, middle, getWidth(), getHeight());
		}
		// intersect shrinks halfBounds to the overlap and returns false when there is none, so a
		// half lying wholly outside the visible bounds is skipped.
		if (visibleBounds != null && !halfBounds.intersect(visibleBounds)) {
			return;
		}
		canvas.save();
		canvas.clipRect(halfBounds);
		if (itemStyle != null) {
			itemStyle.onPreDraw(canvas, halfBounds, localRotation, gravity);
		}
		// The whole bitmap is drawn at the origin, and the clip keeps only this half.
		canvas.drawBitmap(foldBitmap, 0, 0, null);
		if (itemStyle != null) {
			itemStyle.onPostDraw(canvas, halfBounds, localRotation, gravity);
		}
		if (shadowPaint.getAlpha() > 0) {
			canvas.drawRect(halfBounds, shadowPaint);
		}
		canvas.restore();
	}
}
