/*
 * Flip-book list that shows one adapter item at a time and turns pages by folding them. The whole
 * position is one angle in which each item spans 180 degrees; for example, angle 450 means item 2
 * is folded halfway onto item 3. Vertical drags go through the GestureDetector into onScroll,
 * which maps drag distance to an angle. applyFoldAngle clamps that angle, fetches or reuses the
 * two item layouts around it, folds them and picks the draw order. Releases and flings animate to
 * a whole item through foldAnimator, which is bound to the foldRotation property.
 */
package com.cmcc.jx.ict.its.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.Queue;

import foldable.FoldAnimator;
import foldable.ItemStyle;
import foldable.SimpleItemStyle;

public class FoldableListLayout extends FrameLayout implements GestureDetector.OnGestureListener {
	private BaseAdapter adapter;
	
	private float minAngle;
	private float maxAngle;
	/**
	 * Always kept between minAngle and maxAngle by applyFoldAngle.
	 */
	private float currentAngle;

	private float dragStartAngle;
	private float touchSlop;
	private float dragStartY;

	private FoldableItemLayout frontLayout;
	private FoldableItemLayout backLayout;
	private boolean dragging;
	/**
	 * Paired with lastEventTime so an event seen twice returns the same answer.
	 */
	private boolean lastTouchResult;
	private long lastEventTime;

	/**
	 * Maps an item index to the FoldableItemLayout currently holding that item's view.
	 */
	private SparseArray itemLayoutCache;
	private ItemStyle itemStyle;
	/**
	 * Emptied layouts that remain attached as children while they wait for reuse.
	 */
	private Queue recycledLayouts;

	private FoldAnimator foldAnimator;
	private GestureDetector gestureDetector;

	private FoldListener foldListener;
	/**
	 * One params object shared by every item layout and every adapter view added here.
	 */
	private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS;


	public FoldableListLayout(Context context) {
		super(context);
		itemLayoutCache = new SparseArray();
		recycledLayouts = new LinkedList();
		dataObserver = new AdapterObserver(this);
		init(context);
	}

	public FoldableListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemLayoutCache = new SparseArray();
		recycledLayouts = new LinkedList();
		dataObserver = new AdapterObserver(this);
		init(context);
	}

	public FoldableListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		itemLayoutCache = new SparseArray();
		recycledLayouts = new LinkedList();
		dataObserver = new AdapterObserver(this);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, this);
		// The animator targets this view's foldRotation property, starting from 0.
		foldAnimator = FoldAnimator.create(this, "foldRotation", new float[] {0f});
		ViewConfiguration vc = ViewConfiguration.get(context);
		// Paging touch slop is the distance onScroll needs before a drag starts folding.
		touchSlop = vc.getScaledPagingTouchSlop();

		itemStyle = new SimpleItemStyle();
	}
	
	private boolean handleTouch(MotionEvent event) {
		long time = event.getEventTime();
		// Each event arrives through onInterceptTouchEvent and then again through onTouchEvent. A
		// matching event time returns the cached result instead of feeding the detector twice.
		if (lastEventTime != time) {
			lastEventTime = time;
			int action = event.getActionMasked();
			// Ending a drag snaps to the nearest item before the up reaches the detector. A fling
			// detected on that up then replaces the snap, because animateToItem cancels the
			// running animation.
			if (action == MotionEvent.ACTION_UP && dragging) {
				dragging = false;
				snapToNearest();
			}

			if (getItemCount() > 0) {

				MotionEvent clone = MotionEvent.obtain(event);
				// Detector coordinates are shifted by the layout's vertical translation.
				clone.offsetLocation(0, getTranslationY());
				lastTouchResult = gestureDetector.onTouchEvent(clone);
				clone.recycle();
			} else {
				// With no items the detector is skipped, and nothing is handled.
				lastTouchResult = false;
			}
		}

		return lastTouchResult;
	}

	private FoldableItemLayout obtainItemLayout(int index) {
		// Lookup order is: the layout already showing this index, then the recycle queue, then the
		// cached layout farthest from index if it is more than two items away, and only then a new
		// child.
		FoldableItemLayout layout = (FoldableItemLayout) itemLayoutCache
				.get(index);
		if (layout == null) {
			layout = (FoldableItemLayout) recycledLayouts.poll();

			if (layout == null) {
				// take over the cached layout farthest from index if it is more than two items away
				int tempIndex = index;
				int size = itemLayoutCache.size();
				// For example, index 5 with cache keys 3, 4 and 9: key 9 is farthest, 4 away,
				// which is beyond 2, so its layout is taken over.
				for (int i = 0; i < size; i++) {
					int cacheIndex = itemLayoutCache.keyAt(i);
					if (Math.abs(index - cacheIndex) > Math.abs(index
							- tempIndex))
						tempIndex = cacheIndex;

				}
				if (Math.abs(tempIndex - index) > 2) {
					layout = (FoldableItemLayout) itemLayoutCache
							.get(tempIndex);
					itemLayoutCache.remove(tempIndex);
					layout.getContentLayout().removeAllViews();
				}
			}
			if (layout == null) {
				// Only new layouts get the current itemStyle. Reused ones keep the style they were
				// created with, so setItemStyle affects only later layouts.
				layout = new FoldableItemLayout(getContext());
				layout.setItemStyle(itemStyle);
				addView(layout, MATCH_PARENT_PARAMS);
			}

			// No convertView is offered, so the adapter cannot reuse an old view.
			View view = adapter.getView(index, null, layout.getContentLayout());
			layout.getContentLayout().addView(view, MATCH_PARENT_PARAMS);
			itemLayoutCache.put(index, layout);
		}
		return layout;
	}
	
	void resetFold() {
		int count = getItemCount();
		minAngle = 0;
		// Each item after the first adds 180 degrees: 4 items give a range of 0 to 540, and one
		// item or none gives 0.
		maxAngle = (count == 0) ? 0 : (count - 1) * 180;
		recycleAllItems();
		// Re-applying the current angle clamps it to the new range and refills the visible layouts
		// from the adapter.
		setFoldRotation(currentAngle);
	}

	private void recycleAllItems() {
		int size = itemLayoutCache.size();
		for (int i = 0; i < size; i++) {
			FoldableItemLayout layout = (FoldableItemLayout) itemLayoutCache.valueAt(i);
			// Layouts stay attached as children. Only their content is cleared before they are
			// queued for reuse.
			layout.getContentLayout().removeAllViews();
			recycledLayouts.offer(layout);
		}

		itemLayoutCache.clear();
	}

	public int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}
	
	public final void setFoldRotation(float angle) {
		applyFoldAngle(angle, false);
	}

	protected void applyFoldAngle(float angle, boolean animated) {
		// animated is true only for drag calls from onScroll, where a running snap or fling must
		// stop so it does not fight the finger.
		if (animated) {
			foldAnimator.cancel();
		}

		// Clamp example with 3 items: -30 becomes 0, and 500 becomes 360.
		float afterAngle = Math.min(Math.max(minAngle, angle), maxAngle);
		currentAngle = afterAngle;
		
		float rotateAngle = afterAngle;
		// Angle 250 gives upperIndex 1 and rotateAngle 70, so item 1 folds by 70 and item 2 by 70
		// - 180 = -110.
		int upperIndex = (int) (rotateAngle / 180);
		rotateAngle %= 180;
		
		int count = getItemCount();
		// At the last item the lower slot is empty; for example, 3 items at angle 360 give
		// upperIndex 2 and no item 3.
		boolean hasUpperItem = (upperIndex < count);
		boolean hasBottomItem = (upperIndex + 1 < count);
		
		FoldableItemLayout topItem = hasUpperItem ? obtainItemLayout(upperIndex) : null;
		FoldableItemLayout bottomItem = hasBottomItem ? obtainItemLayout(upperIndex+1) : null;

		if (hasUpperItem) {
			topItem.setFoldAngle(rotateAngle);
			onItemLayoutUpdated(topItem, upperIndex);
		}
		
		if (hasBottomItem) {
			bottomItem.setFoldAngle(rotateAngle-180);
			onItemLayoutUpdated(bottomItem, upperIndex+1);
		}

		// dispatchDraw paints frontLayout first and backLayout over it. Up to 90 degrees the upper
		// item is on top; past 90 the lower item is.
		boolean topIsFront = rotateAngle <= 90;

		if (topIsFront) {
			frontLayout = bottomItem;
			backLayout = topItem;
		} else {
			frontLayout = topItem;
			backLayout = bottomItem;
		}
		
		if (foldListener != null) {
			foldListener.onFoldRotationChanged(afterAngle, animated);
		}

		invalidate();
	}

	protected void onItemLayoutUpdated(FoldableItemLayout layout, int index) {
		// Children override
	}

	public void animateToItem(int targetIndex) {
		// Clamps to a valid item. With no items this gives 0, because max is applied after min.
		targetIndex = Math.max(0, Math.min(targetIndex, getItemCount() - 1));
		
		float targetAngle = targetIndex * 180f;
		float startAngle = getFoldRotation();
		
		float angleDiff = targetAngle - startAngle;
		// Animations run at 600 ms per 180 degrees; for example, going from 250 to item 2 (360)
		// takes 110/180 × 600 ≈ 366 ms.
		long duration = (long) Math.abs(600 * angleDiff / 180f);
		foldAnimator.cancel();
		foldAnimator.setValues(new float[] {startAngle, targetAngle});
		foldAnimator.setDuration(duration).start();
	}
	
	private DataSetObserver dataObserver;

	public void setAdapter(BaseAdapter adapter) {
		// Unregisters from the old adapter so its changes stop reaching this layout.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		
		this.adapter = adapter;
		
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}

		// The range and the item layouts are rebuilt, but currentAngle is kept and re-clamped
		// instead of being reset to 0.
		resetFold();
	}

	public void setItemStyle(ItemStyle style) {
		itemStyle = style;
	}
	public float getFoldRotation() {
		return currentAngle;
	}

	protected void snapToNearest() {
		float angle = getFoldRotation();
		// Rounds to the nearest item: 250 + 90 = 340 gives index 1, and 280 + 90 = 370 gives index
		// 2.
		int index = (int) ((angle + 90) / 180);
		animateToItem(index);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only the two current layouts are drawn, and never in child order.
		if (frontLayout != null) {
			frontLayout.draw(canvas);
		}
		if (backLayout != null) {
			backLayout.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still see the event, but returning true whenever items exist keeps the rest of
		// the gesture coming here.
		super.dispatchTouchEvent(ev);
		return getItemCount() > 0;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		float angle = getFoldRotation();
	    // At an exact item boundary a fling does nothing and returns false.
	    if(angle%180==0){
	    	return false;
	    }
		int index = (int) (angle / 180);
		// A downward fling (velocityY > 0) returns to the item being folded; otherwise it moves on
		// to the next one. At angle 250, a downward fling gives item 1 and an upward fling gives
		// item 2.
		if (!(velocityY > 0)) {
			index++;
		}
		animateToItem(index);
		return true;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Positive when the finger has moved up from where it first went down.
		float dragY = e1.getY() - e2.getY();
		if (!dragging && Math.abs(dragY) > touchSlop) {
			dragging = true;
			dragStartAngle = getFoldRotation();
			// The drag is measured from the point where the slop was exceeded, so crossing the
			// slop does not make the angle jump.
			dragStartY = dragY;
		}
		
		if (dragging) {
			float deltaY = dragY - dragStartY;
			// Half the view height equals 180 degrees: on an 800px view, a 200px upward drag adds
			// 90.
			float newAngle = 180f * (2 * deltaY / getHeight()) + dragStartAngle;
			applyFoldAngle(newAngle, true);
		}

		// Returning true only while dragging makes handleTouch, and so onInterceptTouchEvent, take
		// the gesture from the children.
		return dragging;
	}
	public void onShowPress(MotionEvent e) {

	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}


	static {
		MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(-1, -1);
	}
}
