/*
 * When a city is picked in the dialog, it shows that city and requests the service items for it.
 * The same carcheck_citys entry supplies both the label and the value passed to findIdByValue. The
 * request result goes to the activity, which is passed as the handler, and the dialog is closed
 * even if sending fails.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.DialogInterface;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;

import app.net.HttpUtil;

/*
 * 选中城市后更新商品列表信息
 */
class CitySelectListener implements DialogInterface.OnClickListener
{

	final SaleMainActivity activity;

	CitySelectListener(SaleMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.cityTextView.setText(activity.getResources().getStringArray(
				R.array.carcheck_citys)[which].toString());
		try
		{
			// The path is serviceitem/getall/ followed by the id that findIdByValue returns for
			// the chosen city name.
			HttpUtil.sendGetUrl(
					"http://203.0.113.10:7809/",
					RequestType.THREAD_SALES_GET_SERVICEITEMS,
					"serviceitem/getall/"
							+ activity.findIdByValue(activity.getResources().getStringArray(
									R.array.carcheck_citys)[which].toString()),
					"", false, 30000, activity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Closing comes after the try, so a failed request still dismisses the dialog.
		dialog.dismiss();
	}

}
