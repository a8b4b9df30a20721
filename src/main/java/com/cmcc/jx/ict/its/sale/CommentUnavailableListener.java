/*
 * Answers a tap with a fixed notice that comments are temporarily closed; its single button only
 * dismisses the dialog.
 */
package com.cmcc.jx.ict.its.sale;

import android.app.AlertDialog;
import android.view.View;

class CommentUnavailableListener implements View.OnClickListener {
	final SaleServiceDetailActivity activity;
	
	CommentUnavailableListener(SaleServiceDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(this.activity).setTitle("提示")
				.setMessage("评论功能正在抢修中，处于暂时关闭状态").setPositiveButton("知道了", null).show();
	}
}
