/*
 * Closes the owning MineChangePwdActivity when its back control is tapped, by calling finish() on
 * the activity passed at construction and discarding whatever was typed.
 */
package com.cmcc.jx.ict.its.mine;

import android.view.View;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            MineChangePwdActivity

class ChangePwdBackListener implements android.view.View.OnClickListener {

    final MineChangePwdActivity activity;

    ChangePwdBackListener(final MineChangePwdActivity minechangepwdactivity) {
        super();
        activity = minechangepwdactivity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
