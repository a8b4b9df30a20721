/*
 * Runs a two-page fold list as a small state machine over three flags. unfold snapshots the cover
 * and details into a PageAdapter, resets the angle and animates to page 1. foldBack animates to
 * page 0. applyFoldAngle, run for each angle, ends whichever move is under way by hiding this view
 * and telling the listener. Calls that do not fit the current state return at once.
 */
package com.cmcc.jx.ict.its.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import unfold.UnfoldBitmapListener;

/**
 * 从点中的封面翻开详情：折叠的两页是封面和详情的快照，各画在它们在本视图中的位置。unfold 从封面页翻到
 * 详情页，翻完隐藏折叠层（详情由监听器显示）；foldBack 反向翻回封面页，合上后再隐藏折叠层。
 */
public class UnfoldableView extends FoldableListLayout {
	private UnfoldableViewListener stateListener;
	/**
	 * At most one of these flags is true at a time; all false means idle, closed and hidden.
	 */
	private boolean unfolding;
	private boolean unfolded;
	private boolean folding;

	public UnfoldableView(Context context) {
		super(context);
	}

	public UnfoldableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnfoldableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setUnfoldStateListener(UnfoldableViewListener listener) {
		stateListener = listener;
	}

	/** 翻页时的高光与阴影 */
	public void setUnfoldBitmapListener(UnfoldBitmapListener listener) {
		// The argument goes straight to the fold list's setItemStyle.
		setItemStyle(listener);
	}

	public boolean isUnfolded() {
		return unfolded;
	}

	public boolean isUnfolding() {
		return unfolding;
	}

	public void unfold(View coverView, View detailsView) {
		// Ignored while any move runs or the details are already open, so a new unfold must wait
		// for onFolded.
		if (unfolding || unfolded || folding) {
			return;
		}
		// Snapshots are taken now, so both views must already be laid out; a view with no width or
		// height gets no snapshot, and its page shows empty.
		setAdapter(new PageAdapter(this, coverView, detailsView));
		// The angle is reset to the cover page before the view is shown, so it does not appear at
		// a leftover angle.
		setFoldRotation(0);
		setVisibility(View.VISIBLE);
		unfolding = true;
		if (stateListener != null) {
			stateListener.onUnfolding(this);
		}
		animateToItem(1);
	}

	public void foldBack() {
		// Works mid-unfold, reversing it, and when fully open; from idle or during a fold-back it
		// does nothing.
		if (!unfolding && !unfolded) {
			return;
		}
		unfolding = false;
		unfolded = false;
		folding = true;
		// Shown again because a finished unfold hid this view.
		setVisibility(View.VISIBLE);
		if (stateListener != null) {
			stateListener.onFolding(this);
		}
		animateToItem(0);
	}

	@Override
	protected void applyFoldAngle(float angle, boolean animated) {
		super.applyFoldAngle(angle, animated);
		// The reported angle decides completion: during an unfold, 90 or 179 change nothing, while
		// 180 turns unfolding into unfolded and hides this view. A fold-back ends at 0 or below.
		if (unfolding && getFoldRotation() >= 180) {
			unfolding = false;
			unfolded = true;
			setVisibility(View.INVISIBLE);
			if (stateListener != null) {
				stateListener.onUnfolded(this);
			}
		} else if (folding && getFoldRotation() <= 0) {
			folding = false;
			setVisibility(View.INVISIBLE);
			if (stateListener != null) {
				stateListener.onFolded(this);
			}
		}
	}

	/** 两页：0 封面快照，1 详情快照 */
	private static class PageAdapter extends BaseAdapter {
		/**
		 * Index 0 is the cover and 1 the details; an entry stays null when its view had no size.
		 */
		private final Bitmap[] snapshots = new Bitmap[2];
		private final int[][] offsets = new int[2][];

		PageAdapter(View parent, View coverView, View detailsView) {
			View[] views = { coverView, detailsView };
			int[] origin = new int[2];
			// Both positions are taken in window coordinates, and their difference places each
			// view inside this one: a cover at (40,300) with this view at (0,100) gives (40,200).
			parent.getLocationInWindow(origin);
			for (int i = 0; i < 2; i++) {
				int[] location = new int[2];
				views[i].getLocationInWindow(location);
				offsets[i] = new int[] { location[0] - origin[0], location[1] - origin[1] };
				if (views[i].getWidth() > 0 && views[i].getHeight() > 0) {
					snapshots[i] = Bitmap.createBitmap(views[i].getWidth(), views[i].getHeight(),
							Bitmap.Config.ARGB_8888);
					// The snapshot captures the view as it is now; later changes to it are not
					// seen.
					views[i].draw(new Canvas(snapshots[i]));
				}
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return snapshots[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on each call and convertView is ignored; there are only
			// ever two pages.
			ImageView page = new ImageView(parent.getContext());
			page.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// MATRIX with a pure translation draws the snapshot unscaled at its view's own spot,
			// so each page lines up with what it captured.
			matrix.setTranslate(offsets[position][0], offsets[position][1]);
			page.setImageMatrix(matrix);
			if (snapshots[position] != null) {
				page.setImageBitmap(snapshots[position]);
			}
			return page;
		}
	}
}
