/*
 * Closes MineGetPassWordActivity when its back control is tapped, leaving the password-recovery
 * flow without checking any field.
 */
package com.cmcc.jx.ict.its.mine;

import android.view.View;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            MineGetPassWordActivity

class GetPassWordBackListener implements android.view.View.OnClickListener {

	final MineGetPassWordActivity activity;

	GetPassWordBackListener(final MineGetPassWordActivity minegetpasswordactivity) {
		super();
		activity = minegetpasswordactivity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
