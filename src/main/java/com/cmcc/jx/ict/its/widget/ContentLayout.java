/*
 * Created by FoldableItemLayout and added to fill it. It receives the item's XML children and,
 * while folding, a cache canvas to draw into instead of the screen.
 */
package com.cmcc.jx.ict.its.widget;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 折叠页的内容：不折叠时照常绘制；折叠时画进缓存位图，由上下两个 HalfLayout 分别画出
 */
class ContentLayout extends FrameLayout {
	private boolean folding;
	private Canvas cacheCanvas;

	ContentLayout(FoldableItemLayout parent) {
		super(parent.getContext());
		parent.addView(this, new FrameLayout.LayoutParams(-1, -1));
	}

	void setFolding(boolean folding) {
		this.folding = folding;
		invalidate();
	}

	void setCacheCanvas(Canvas canvas) {
		cacheCanvas = canvas;
	}

	/** 把 parent 从第 skip 个起的子视图（XML 里写的内容）移到这里 */
	void moveChildrenFrom(FoldableItemLayout parent, int skip) {
		// It always takes the child at index skip, because each removal shifts the next child into
		// that slot; the first skip children stay in parent.
		while (parent.getChildCount() > skip) {
			View child = parent.getChildAt(skip);
			parent.removeViewAt(skip);
			addView(child);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (folding) {
			if (cacheCanvas != null) {
				// The cache is cleared to transparent first, so the last frame does not show
				// through. A folding frame with no cache canvas draws nothing.
				cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				super.draw(cacheCanvas);
			}
		} else {
			super.draw(canvas);
		}
	}
}
