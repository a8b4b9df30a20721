package com.cmcc.jx.ict.its.home.illegal;

import android.os.CountDownTimer;

class SmsCountDownTimer extends CountDownTimer {

    final HomeIllegalPunishmentActivity activity;

    /**
     * Construct instance of CountDownTimer
     * 
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *            until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public SmsCountDownTimer(final HomeIllegalPunishmentActivity activity, final long millisInFuture,
            final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.smsButton.setText("获取验证码");
        activity.smsButton.setClickable(true);
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // The button is made unclickable on every tick, so it stays blocked until onFinish.
        activity.smsButton.setClickable(false);
        // Seconds are truncated, so 59 999 ms shows "59秒后失效".
        activity.smsButton.setText(millisUntilFinished / 1000 + "秒后失效");
    }

}
