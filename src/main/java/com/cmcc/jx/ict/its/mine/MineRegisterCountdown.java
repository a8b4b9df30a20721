/*
 * Countdown for MineRegisterActivity's SMS-code button. Ticks keep the button disabled and show
 * the whole seconds remaining; finishing restores its label and re-enables it.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.CountDownTimer;

class MineRegisterCountdown extends CountDownTimer{
	final MineRegisterActivity activity;

	public MineRegisterCountdown(MineRegisterActivity mineRegisterActivity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		activity = mineRegisterActivity;
	}

	@Override
	public void onFinish() {
		activity.btn_sms_code.setText("获取验证码");
		activity.btn_sms_code.setClickable(true);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		activity.btn_sms_code.setClickable(false);
		// For example, 12500 ms left displays 12.
		activity.btn_sms_code.setText(millisUntilFinished / 1000 + "秒后失效");
	}
}
