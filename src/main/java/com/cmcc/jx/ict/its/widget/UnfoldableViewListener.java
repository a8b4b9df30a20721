/*
 * UnfoldableView calls onUnfolding or onFolding as a move starts and onUnfolded or onFolded when
 * it ends; every method here does nothing.
 */
package com.cmcc.jx.ict.its.widget;

/**
 * UnfoldableView 的状态：开始翻开、已翻开、开始合上、已合上；子类只覆盖要用的
 */
public abstract class UnfoldableViewListener {

	public void onUnfolding(UnfoldableView unfoldableView) {
	}

	public void onUnfolded(UnfoldableView unfoldableView) {
	}

	public void onFolding(UnfoldableView unfoldableView) {
	}

	public void onFolded(UnfoldableView unfoldableView) {
	}
}
