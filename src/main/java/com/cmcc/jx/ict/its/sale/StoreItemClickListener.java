/*
 * Maps a tapped store row to a service item and opens its detail screen. It takes the store ID
 * from stores at the tapped position, then scans storesByAllRequests for the first pair with that
 * STORE_ID and uses that pair's ID; with no match it shows a toast instead.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

// 商家信息侦听器
class StoreItemClickListener implements AdapterView.OnItemClickListener{

	final SaleStoresActivity activity;
	
	StoreItemClickListener(SaleStoresActivity ref)
	{
		activity = ref;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String id_store=""+((Map)activity.stores.get(position)).get("ID");
		String id_serviceItem="";
		// With the null check, a tap before the service item reply is handled skips the scan and
		// ends in the toast.
		for(int i=0;activity.storesByAllRequests!=null&&i<activity.storesByAllRequests.size();i++){
			System.out.println(((Map)activity.storesByAllRequests.get(i)).get("STORE_ID"));
			// IDs are compared as strings, so an Integer 12 matches a store ID of "12".
			if(((Map)activity.storesByAllRequests.get(i)).get("STORE_ID").toString().equals(id_store)){
				id_serviceItem="" + ((Map)activity.storesByAllRequests.get(i)).get("ID");
				break;
			}
		}
		System.out.println(id_serviceItem);
		// An empty ID or "0" counts as no service item for this store.
		if(id_serviceItem!=null&&!id_serviceItem.equals("0")&&!id_serviceItem.isEmpty())
		{
		Intent intent = new Intent(activity,SaleServiceDetailActivity.class);
		intent.putExtra("serviceItemId", id_serviceItem);
		activity.startActivity(intent);
		}
		else {
			Toast.makeText(activity.getApplicationContext(),
					"该商家暂时没有任何服务项目，敬请期待",Toast.LENGTH_LONG).show();
		}
	}
	 
	
	
}
