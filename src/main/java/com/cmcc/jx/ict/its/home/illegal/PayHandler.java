/*
 * Handles messages on the Looper of the thread that built it, which is what the no-argument
 * Handler constructor binds to, and drives the pay screen from them. Message 622890 carries the
 * server's response string in obj. Message 2 is a countdown tick from PayCountdownTask.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cmcc.jx.ict.its.util.ResponseParser;

class PayHandler extends Handler {

    final HomeIllegalPayActivity activity;

    PayHandler(final HomeIllegalPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 622890:
                try {
                    final ResponseParser parser = new ResponseParser((String) msg.obj);
                    final String resultCode = parser.getString("RESULT_CODE", null);
                    final String resultMessage = parser.getString("RESULT_MESSAGE", null);
                    // Any code other than "0000" shows the server's message. A null RESULT_CODE
                    // throws here instead and lands in the catch, so nothing is shown.
                    if (!resultCode.equals("0000")) {
                        Toast.makeText(activity.getApplicationContext(), resultMessage,
                                Toast.LENGTH_LONG).show();
                    } else {
                        activity.finishLayout.setVisibility(View.VISIBLE);
                        activity.detailsLayout.setVisibility(View.GONE);
                        // On success the finish layout replaces the details layout, and ticks
                        // start after one second, then come every second. Timer.schedule throws if
                        // the timer or task was already cancelled or scheduled, and the catch
                        // takes that too.
                        activity.timer.schedule(activity.timerTask, 1000, 1000);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                // countdown tick
                if (activity.countdown < 0) {
                    activity.timer.cancel();
                    activity.sendBroadcast(new Intent("update_vehicle").putExtra("type",
                            "add_vehicle"));
                    activity.finish();
                } else {
                    activity.lenText.setText(activity.countdown + "");
                }
                break;
        }
    }

}
