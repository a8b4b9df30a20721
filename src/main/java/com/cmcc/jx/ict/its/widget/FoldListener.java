/*
 * Callback receiving each fold angle, with a flag telling whether an animation produced it.
 */
package com.cmcc.jx.ict.its.widget;

/**
 * 折叠列表的角度变化
 */
public interface FoldListener {
	void onFoldRotationChanged(float angle, boolean animated);
}
