/*
 * Adapter over SaleStoresActivity.stores, where each store is a HashMap. For each row it resolves
 * the store type name from activity.storeTypes and computes the distance from dataService's
 * location using distanceBetween. It also loads the store picture through one ImageLoader and
 * fills the name, scope tags and address. Count and items are read live from the activity's lists.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;

class StoresListAdapter extends BaseAdapter {

	final SaleStoresActivity activity;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	public StoresListAdapter(SaleStoresActivity activity, Context context){
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);
        // One loader serves all rows, and its fallback drawable is icon_sale_defulticon.
        imageLoader = new ImageLoader(this.context, R.drawable.icon_sale_defulticon); 
	}
	@Override
	public int getCount() {
		return activity.stores.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreViewHolder storeViewHolder;
		// Only a new row inflates item_stores_list and looks up its views. Recycled rows reuse the
		// holder saved as the tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_stores_list, null);
			storeViewHolder = new StoreViewHolder(this);
			
			storeViewHolder.storeType = (TextView)(convertView.findViewById(R.id.tv_store_type));
			storeViewHolder.title = (TextView)(convertView.findViewById(R.id.tv_sale_store_title));
			storeViewHolder.distance = (TextView)(convertView.findViewById(R.id.tv_location));
			storeViewHolder.picture = (ImageView)(convertView.findViewById(R.id.iv_store_pic));
			storeViewHolder.detail = (TextView)(convertView.findViewById(R.id.tv_store_detail));
			storeViewHolder.address = (TextView)(convertView.findViewById(R.id.tv_store_address));
			storeViewHolder.navi = (TextView)(convertView.findViewById(R.id.tv_store_navi));
			
			convertView.setTag(storeViewHolder);
		}else{
			storeViewHolder = (StoreViewHolder)(convertView.getTag());
		}
		HashMap<String, Object> storeDetail = (HashMap<String, Object>) getItem(
				position);

		// 店铺类型
		Integer id = (Integer) storeDetail.get("STORE_TYPE_ID");
        System.out.println(id);
		String storeTypeTemp = "";
		// Linear scan of storeTypes that stops at the first map containing the id under any key.
		// Its STORE_TYPE_NAME becomes the label.
		for(int i=0;i<activity.storeTypes.size();i++){
			HashMap<String,Object>storetype = (HashMap<String,Object>)activity.storeTypes.get(i);
			if(storetype.containsValue(id)){
				storeTypeTemp = storeTypeTemp +storetype.get("STORE_TYPE_NAME");
				break;
			}
		}
		 // With no matching type, the label is set to empty text.
		 storeViewHolder.storeType.setText(storeTypeTemp);
		
		// 店铺名称
		storeViewHolder.title.setText("" + storeDetail.get("STORE_NAME"));
		

		// 距离计算
		try {
			// POI holds longitude then latitude. Both are scaled by 1E6 to integer microdegrees,
			// so 28.68 becomes 28680000.
			String[] poi = storeDetail.get("POI").toString().split(",");
			int latitude = (int) (Double.valueOf(poi[1])*1E6);
			int longitude = (int) (Double.valueOf(poi[0])*1E6);

			GeoPoint storePoint = new GeoPoint(latitude, longitude);

			// The current position comes from activity.dataService. A missing location throws into
			// the catch below.
			int latInt = (int) (activity.dataService.getMyLocation().getLatitude() * 1E6);
			int lngInt = (int) (activity.dataService.getMyLocation().getLongitude() * 1E6);

			GeoPoint myLatLng = new GeoPoint(latInt, lngInt);

			// 计算两点之间的距离
			Double distance = activity.distanceBetween(myLatLng, storePoint);
			DecimalFormat df = new DecimalFormat(".##");
			// Below 1000 the distance shows as whole meters, so 640.9 shows 640米. Otherwise it
			// shows kilometers with up to two decimals, so 3500 shows 3.5公里.
			if (distance < 1000)
				storeViewHolder.distance.setText(distance.intValue() + "米");
			else
				storeViewHolder.distance.setText(df.format(
								distance / 1000)
								+ "公里");
		} catch (Exception e) {
			// On failure only the trace prints, and the distance view keeps its previous text.
			e.printStackTrace();
		}

		// 店铺图片
		String path = "" + storeDetail.get("ATLAS");
		if (path == null || path.isEmpty())
		{
			storeViewHolder.picture
					.setImageResource(R.drawable.icon_sale_defulticon);
		}
		else{
	
			imageLoader.loadImage("http://203.0.113.10:7809/"+path, storeViewHolder.picture,R.drawable.icon_sale_defulticon);}

		// 店铺详情
		storeViewHolder.detail.setText("" + storeDetail.get("SCOPE_TAGS"));
		storeViewHolder.address.setText("" + storeDetail.get("ADDRESS"));

		return convertView;
	}

}
