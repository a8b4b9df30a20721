/*
 * One page of a fold-flip list, made of a content container plus top and bottom halves that share
 * a bitmap of the content's size. setFoldAngle rotates both halves and shows them only while the
 * angle is nonzero. When enabled, it also shrinks the halves as the fold deepens. onSizeChanged
 * rebuilds the bitmap and hands it to foldHeader through a Canvas and to both halves.
 */
package com.cmcc.jx.ict.its.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import foldable.ItemStyle;

public class FoldableItemLayout extends FrameLayout {
	private ContentLayout foldHeader;
	private HalfLayout topHalf;
	private HalfLayout bottomHalf;
	/**
	 * Replaced at every size change and shared by foldHeader and both halves.
	 */
	private Bitmap foldBitmap;

	private float foldAngle;
	private float scale;

	private int layoutWidth;
	private int layoutHeight;
	private float shadowAlpha;
	private boolean scaleEnabled;
	/**
	 * Starts false, so the setFolded(false) call in init changes nothing.
	 */
	private boolean folded;

	public FoldableItemLayout(Context context) {
		super(context);
		init(context);
	}

	public FoldableItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FoldableItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		foldHeader = new ContentLayout(this);
		topHalf = new HalfLayout(this,48);
		bottomHalf = new HalfLayout(this,80);
		setFolded(false);
	}


	private void setFolded(boolean folded) {
		// Only a change of state touches foldHeader and the halves. Both halves are visible
		// exactly while folded.
		if (this.folded != folded) {
			this.folded = folded;
			foldHeader.setFolding(folded);
			topHalf.setVisibility(folded ? View.VISIBLE : View.INVISIBLE);
			bottomHalf.setVisibility(folded ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public FrameLayout getContentLayout() {
		return foldHeader;
	}

	public void setFoldAngle(float angle) {
		foldAngle = angle;
		topHalf.setFoldRotation(angle);
		bottomHalf.setFoldRotation(angle);

		// Any nonzero angle counts as folded, including negative ones such as the -110 given to a
		// lower item.
		setFolded(angle != 0);

		if (scaleEnabled) {
			float scale = 1.0f;
			if (layoutWidth > 0) {
				// w is a sixth of height times |sin angle|. With height 600 at 90 degrees, w is
				// 100, so width 500 gives scale 500/600 ≈ 0.83. A zero width keeps the scale at 1.
				float w = (float) (layoutHeight * Math.abs(Math.sin(Math.toRadians(angle)))) * 0.16666667f;
				scale = layoutWidth / (w + layoutWidth);
			}

			setScale(scale);
		}

	}


	public void setVisibleBounds(Rect bounds) {
		topHalf.setVisibleBounds(bounds);
		bottomHalf.setVisibleBounds(bounds);
	}

	public void setItemStyle(ItemStyle style) {
		topHalf.setItemStyle(style);
		bottomHalf.setItemStyle(style);
	}

	public void setScale(float scale) {
		this.scale = scale;
		topHalf.setScale(scale);
		bottomHalf.setScale(scale);
	}

	
	public void setShadowAlpha(float alpha) {
		this.shadowAlpha = alpha;
		// The shadow uses whatever scale was last set.
		topHalf.applyShadow(alpha,scale);
		bottomHalf.applyShadow(alpha,scale);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Moves the inflated XML children of this frame into foldHeader.
		this.foldHeader.moveChildrenFrom(this,3);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutWidth = w;
		layoutHeight = h;

		// Frees the old bitmap first, so every size change allocates a fresh w×h ARGB_8888 bitmap
		// at 4 bytes per pixel. For example, 1080×400 takes about 1.7 MB.
		if (foldBitmap != null) {
			foldBitmap.recycle();
			foldBitmap = null;
		}

		// createBitmap rejects a zero or negative size, so no bitmap exists until the view has a
		// real size.
		if (w <= 0 || h <= 0) {
			return;
		}
		foldBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		foldHeader.setCacheCanvas(new Canvas(foldBitmap));

		topHalf.setFoldBitmap(foldBitmap);
		bottomHalf.setFoldBitmap(foldBitmap);
	}
}
