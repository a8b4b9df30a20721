/*
 * Handler tied to a MapControlsView. A message with what equal to 8 hides both zoom buttons, and
 * every message then passes to the default Handler processing.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MapControlsHandler extends Handler {
	
	final MapControlsView owner;

	MapControlsHandler(MapControlsView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:
			owner.zoomInButton.setVisibility(View.GONE);
			owner.zoomOutButton.setVisibility(View.GONE);
			break;
		}
		super.handleMessage(msg);
	}
}
