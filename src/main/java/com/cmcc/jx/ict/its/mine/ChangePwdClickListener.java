/*
 * Checks the change-password form on click. When the form is valid, it shows a progress dialog and
 * starts a ChangePwdRunnable on a low-priority background thread. The runnable later posts the
 * server reply to the activity's handler.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            MineChangePwdActivity, ChangePwdRunnable

class ChangePwdClickListener implements android.view.View.OnClickListener {

    final MineChangePwdActivity activity;

    ChangePwdClickListener(final MineChangePwdActivity minechangepwdactivity) {
        super();
        activity = minechangepwdactivity;
    }

    @Override
    public void onClick(final View v) {
        // All three fields must be non-empty, and the two password fields must be equal as
        // strings; otherwise a short toast (duration 0) explains the problem and no request
        // starts.
        if(activity.usernameEdit.getText().length() != 0 && activity.password1Edit.getText().length() != 0 && activity.password2Edit.getText().length() != 0)
            if(!String.valueOf(activity.password1Edit.getText()).equals(String.valueOf(activity.password2Edit.getText()))) {
                Toast.makeText(activity, "两次输入的密码不一致！", 0).show();
            } else {
                activity.progressDialog = ProgressDialog.show(activity, "", "\u6B63\u5728\u83B7\u53D6\u6570\u636E\uFF0C\u8BF7\u7A0D\u5019...", true, false);
                activity.progressDialog.setCancelable(true);
                final Thread thread = new Thread(new ChangePwdRunnable(this));
                thread.setPriority(2);
                thread.start();
            }
        else
            Toast.makeText(activity, "请填写完整信息", 0).show();
    }
}
