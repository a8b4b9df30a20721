/*
 * Touch listener that lets the user slide a view sideways to dismiss it. ACTION_DOWN creates a
 * VelocityTracker only if the callback allows dismissing the token. MOVE past the touch slop
 * cancels the view's own touch handling and drags the view while fading it. UP either slides the
 * view fully off, which then calls collapse() through CollapseTriggerListener, or springs it back.
 * SwipeEndListener reports the dismissal and restores the view once the collapse finishes.
 */
package com.cmcc.jx.ict.its.util;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissListener implements View.OnTouchListener {
	View view;
	/**
	 * Opaque object that is only handed back to the callback.
	 */
	Object token ;
	SwipeCallback callback;
	
	private long animDuration;
	private float downX;
	private float translationOffset;
	/**
	 * Values below 2 count as unmeasured, and the width is re-read from the view at each touch
	 * event.
	 */
	private int viewWidth = 1;
	private int maxFlingVelocity;
	
	private int touchSlop;
	private int minFlingVelocity;
	
	private boolean swiping;
	
	private VelocityTracker velocityTracker;
	
	public SwipeDismissListener(View view, Object shelf,SwipeCallback callback) {
		ViewConfiguration conf = ViewConfiguration.get(view.getContext());
		touchSlop = conf.getScaledTouchSlop();
		// The platform minimum fling velocity is multiplied by 16, so only fast flicks count as a
		// fling dismissal.
		minFlingVelocity = conf.getScaledMinimumFlingVelocity()*16;
		maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
		animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.view = view;
		this.token = shelf;
		this.callback = callback;
	}
	
	/**
	 * Animates the height from its current value down to 1 pixel. HeightUpdateListener applies
	 * each step, and SwipeEndListener puts oldHeight back afterwards. Both listeners share the
	 * same params object.
	 */
	final void collapse() {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		final int oldHeight = view.getHeight();
		
		final ViewGroup.LayoutParams params = p;

		int collapseHeight = 1;
		
		ValueAnimator anim = ValueAnimator.ofInt(oldHeight, collapseHeight).setDuration(animDuration);
		anim.addListener(new SwipeEndListener(this,params,oldHeight));
		anim.addUpdateListener(new HeightUpdateListener(this,params));

		anim.start();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		
		// Shifts the event by the current slide distance, which is nonzero only while a swipe is
		// in progress.
		event.offsetLocation(this.translationOffset, 0);
		if(viewWidth < 2){
			viewWidth = this.view.getWidth();
		}
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getRawX();
			// With no tracker, later MOVE and UP events are ignored, so a vetoed token can never
			// be swiped.
			if (this.callback.canDismiss(this.token)) {
				this.velocityTracker = VelocityTracker.obtain();
				this.velocityTracker.addMovement(event);
			}
			// The down still reaches the view's own handling, and false is returned, so clicks
			// work until a swipe begins.
			view.onTouchEvent(event);
			handled = false;
		}
		break;

		case MotionEvent.ACTION_UP: {
			if (this.velocityTracker == null)
			break;

			float deltaX = event.getRawX() - downX;
			this.velocityTracker.addMovement(event);
			this.velocityTracker.computeCurrentVelocity(1000);
			float currentVelocityX = this.velocityTracker.getXVelocity();
			float absVelocityX = Math.abs(currentVelocityX);
			float absVelocityY = Math.abs(this.velocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissLeft = false;
			// Distance is checked first: more than half the width dismisses. For example, width
			// 400 needs |deltaX| > 200. dismissLeft is true for deltaX > 0, which sends the view
			// to +viewWidth.
			if (Math.abs(deltaX) > viewWidth / 2) {
				dismiss = true;
				dismissLeft = deltaX > 0;
			} else if ((this.minFlingVelocity <= absVelocityX)
					&& (absVelocityX <= this.maxFlingVelocity)
					&& (absVelocityY < absVelocityX)) {
				// A fling counts only when it is mostly horizontal, within the velocity bounds and
				// in the same direction as the drag. A flick against the drag springs the view
				// back.
				dismiss = ((currentVelocityX < 0) == (deltaX < 0));
				dismissLeft = this.velocityTracker.getXVelocity() > 0;
			}

			if (dismiss) {
				// Slides off in the chosen direction while fading out. The end listener then
				// starts collapse().
				this.view.animate()
						.translationX(dismissLeft ? viewWidth : -viewWidth)
						.alpha(0).setDuration(animDuration)
						.setListener(new CollapseTriggerListener(this));
			} else {
				// Returns the view to rest at full opacity. Clearing the listener ensures no
				// collapse follows.
				this.view.animate().translationX(0).alpha(1)
						.setDuration(animDuration).setListener(null);
			}
			// Releasing the tracker and clearing the offset and swipe state readies the listener
			// for the next gesture.
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			this.translationOffset = 0;
			downX = 0;
			this.swiping = false;
		}
		break;

		case MotionEvent.ACTION_MOVE: {
			if (this.velocityTracker == null)
			break;
			this.velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			// On every move beyond the slop, the parent is told not to intercept, and the view
			// gets a synthetic ACTION_CANCEL so it drops its pressed state.
			if (Math.abs(deltaX) > touchSlop) {
			swiping = true;
			this.view.getParent()
					.requestDisallowInterceptTouchEvent(true);

			MotionEvent cancelEvent = MotionEvent
					.obtain(event);
			cancelEvent
					.setAction(MotionEvent.ACTION_CANCEL
							| (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));

			this.view.onTouchEvent(cancelEvent);
			cancelEvent.recycle();

			}
			if(this.swiping) {
				this.translationOffset = deltaX;
				this.view.setTranslationX(deltaX);
				// Alpha falls linearly to 0 at half the width. With width 400, a 100px drag gives
				// 1 - 200/400 = 0.5, and 200px or more gives 0.
				this.view.setAlpha(Math.max(0,
						Math.min(1, 1 - 2 * Math.abs(deltaX) / viewWidth)));
				// Moves are consumed only while swiping.
				handled = true;
			}
		}
		break;
		}
		return handled;
	}
}
