/*
 * Handles the confirm button of a search dialog. If the trimmed text in the given input field
 * contains 保养 or baoyang, it asks SaleMainActivity to handle a click on the vg_baoyang category;
 * otherwise it shows a second toast. The searching toast is shown in both cases.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.jx.ict.its.R;

class BaoyangSearchListener implements DialogInterface.OnClickListener
{

	final SaleMainActivity activity;

	/**
	 * 车型选择输入框
	 */
	private final EditText et;

	BaoyangSearchListener(SaleMainActivity activity, EditText et)
	{
		this.activity = activity;
		this.et = et;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Toast.makeText(activity.getApplicationContext(), "正在搜索...",
				Toast.LENGTH_LONG).show();
		if (et.getText().toString().trim().contains("保养")
				|| et.getText().toString().trim().contains("baoyang"))
		{
			activity.handleCategoryClick(R.id.vg_baoyang);
		}
		else
			Toast.makeText(
					activity.getApplicationContext(),
					"无法获取绑定的车型信息，请稍候再试......",
					Toast.LENGTH_LONG).show();

	}

}
