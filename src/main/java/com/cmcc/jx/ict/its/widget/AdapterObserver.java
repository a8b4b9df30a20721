/*
 * Rebuilds FoldableListLayout's pages through resetFold, both when the adapter's data changes and
 * when it is invalidated.
 */
package com.cmcc.jx.ict.its.widget;

import android.database.DataSetObserver;

/**
 * 适配器数据变化时重新排好折叠列表的各页
 */
class AdapterObserver extends DataSetObserver {
	final FoldableListLayout layout;

	AdapterObserver(FoldableListLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onChanged() {
		layout.resetFold();
	}

	@Override
	public void onInvalidated() {
		layout.resetFold();
	}
}
