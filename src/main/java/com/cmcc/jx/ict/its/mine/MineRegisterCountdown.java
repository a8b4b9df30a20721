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
		activity.smsCodeButton.setText("获取验证码");
		activity.smsCodeButton.setClickable(true);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		activity.smsCodeButton.setClickable(false);
		activity.smsCodeButton.setText(millisUntilFinished / 1000 + "秒后失效");
	}
}
