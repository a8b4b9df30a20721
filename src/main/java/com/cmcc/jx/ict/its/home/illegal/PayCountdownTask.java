/*
 * Runs on the Timer's own thread once per scheduled period. It lowers the activity's countdown and
 * posts message 2, so PayHandler updates the screen on its thread.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Message;

import java.util.TimerTask;

class PayCountdownTask extends TimerTask {

    final HomeIllegalPayActivity activity;

    PayCountdownTask(final HomeIllegalPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;
        Message msg = new Message();
        msg.what = 2;
        activity.payHandler.sendMessage(msg);
    }

}
