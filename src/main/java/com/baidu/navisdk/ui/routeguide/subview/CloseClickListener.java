/*
 * Click handler for the host's close button. It acts only when the host has a hide listener: it
 * records statistics event 10222, hides the close button, notifies the listener, and then hides
 * the popup if it is currently shown.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

import com.baidu.navisdk.util.common.BNStatisticsManager;

class CloseClickListener implements View.OnClickListener {
	final SubViewHost owner;
	
	CloseClickListener(SubViewHost owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		if(owner.hideListener != null) {
			BNStatisticsManager.onEvent(owner.context, "10222", "10222");
			owner.closeView.setVisibility(View.GONE);
			owner.hideListener.onHide();
			if(owner.popupView != null && owner.popupView.isShown()) {
				owner.popupView.setVisibility(View.GONE);
			}
		}
	}
}
