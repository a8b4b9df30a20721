/*
 * Drives the countdown on MineGetPassWordActivity's verification-code button. Each tick disables
 * the button and shows the seconds left; when time runs out, the label is reset and the button
 * becomes clickable again.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.CountDownTimer;

class MineGetPassWordCountdown extends CountDownTimer{
	final MineGetPassWordActivity activity;

	public MineGetPassWordCountdown(MineGetPassWordActivity mineGetPassWordActivity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		activity = mineGetPassWordActivity;
	}

	@Override
	public void onFinish() {
		activity.captchaButton.setText("获取验证码");
		activity.captchaButton.setClickable(true);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		activity.captchaButton.setClickable(false);
		// Integer division truncates, so 59999 ms left shows as 59.
		activity.captchaButton.setText(millisUntilFinished / 1000 + "秒后失效");
	}
}
