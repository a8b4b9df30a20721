/*
 * Downloads a store picture on the AsyncTask background thread into the activity's storeBitmap
 * field, then sets it on storePicView on the UI thread in onPostExecute; the shared field carries
 * the image between the two steps.
 */
package com.cmcc.jx.ict.its.sale;

import android.os.AsyncTask;

class ImageLoadTask extends AsyncTask<String, Void, String> {

	final SaleServiceDetailActivity activity;
	
	ImageLoadTask(SaleServiceDetailActivity ref)
	{
		activity = ref;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		activity.storeBitmap = SaleServiceDetailActivity.downloadBitmap(params[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		activity.storePicView.setImageBitmap(activity.storeBitmap);
		super.onPostExecute(result);
	}

}
