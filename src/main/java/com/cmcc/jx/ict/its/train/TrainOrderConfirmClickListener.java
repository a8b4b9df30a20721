/*
 * Click handler for the order confirmation screen that performs a numbered action on its activity;
 * action 1 calls removePassenger with the stored argument, and any other action value does
 * nothing.
 */
package com.cmcc.jx.ict.its.train;

import android.view.View;

/**
 * @file TrainOrderConfirmClickListener.java
 * @package com.cmcc.jx.ict.its.train
 * @brief 订单确认界面的点击监听，action为1时删除指定乘客
 * 
 */
class TrainOrderConfirmClickListener implements View.OnClickListener {
	final TrainOrderConfirmActivity activity;

	private int action;
	private int argument;

	public TrainOrderConfirmClickListener(TrainOrderConfirmActivity activity,
			int action, int argument) {
		this.activity = activity;
		this.action = action;
		this.argument = argument;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 1:
			this.activity.removePassenger(argument);
		}
	}
}
