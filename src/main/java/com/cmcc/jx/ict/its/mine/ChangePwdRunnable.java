/*
 * Runs the change-password request off the UI thread: it reads the three form fields, calls the
 * ajax_updateLoginPassword.action service, and packs the reply's result and msg under result and
 * message for the activity's handler. Any network or JSON failure becomes result "-1" carrying the
 * exception text.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.jx.ict.its.util.IvhsRequesterBackup;

import org.json.JSONObject;

import java.net.URLEncoder;

// Referenced classes of package com.cmcc.jx.ict.its.mine:
//            ChangePwdClickListener, MineChangePwdActivity

class ChangePwdRunnable implements Runnable {

    final ChangePwdClickListener listener;

    ChangePwdRunnable(final ChangePwdClickListener changePwdClickListener) {
        super();
        listener = changePwdClickListener;
    }

    @Override
    public void run() {
        final String username = listener.activity.usernameEdit.getText().toString();
        final String password = listener.activity.password1Edit.getText().toString();
        final String passwordConfirm = listener.activity.password2Edit.getText().toString();
        final Message message = new Message();
        final Bundle bundle = new Bundle();
        try {
            // The username is sent as phone, and the first and second password fields as password
            // and newpassword; each is UTF-8 URL-encoded so characters such as & or = cannot split
            // the query string.
            final String input = IvhsRequesterBackup.requestService("ajax_updateLoginPassword.action", "phone=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&newpassword=" + URLEncoder.encode(passwordConfirm, "UTF-8"), 30000);
            final JSONObject jsonObject = new JSONObject(input);
            bundle.putString("result", jsonObject.getString("result"));
            bundle.putString("message", jsonObject.getString("msg"));
            message.setData(bundle);
        } catch (final Exception exception) {
            bundle.putString("result", "-1");
            bundle.putString("message", exception.getMessage());
            message.setData(bundle);
        }
        listener.activity.handler.sendMessage(message);
    }
}
