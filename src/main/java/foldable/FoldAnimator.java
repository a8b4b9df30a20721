/*
 * Wraps one ObjectAnimator made in create and forwards cancel, setValues, setDuration and start to
 * it; setDuration returns this so calls can be chained, and setValues replaces the angles the next
 * start runs through.
 */
package foldable;

import android.animation.ObjectAnimator;

/**
 * 折叠角度动画：按属性名（如 "foldRotation"）驱动目标的 setXxx(float)/getXxx()
 */
public class FoldAnimator {
	private final ObjectAnimator animator;

	private FoldAnimator(ObjectAnimator animator) {
		this.animator = animator;
	}

	public static FoldAnimator create(Object target, String property, float[] values) {
		return new FoldAnimator(ObjectAnimator.ofFloat(target, property, values));
	}

	public void cancel() {
		animator.cancel();
	}

	public void setValues(float[] values) {
		animator.setFloatValues(values);
	}

	public FoldAnimator setDuration(long duration) {
		animator.setDuration(duration);
		return this;
	}

	public void start() {
		animator.start();
	}
}
