/*
 * Feeds SaleServiceListActivity's serviceItemList into a ListView, one row per map. Each row keeps
 * a ViewHolder in its view tag and fills its text from the map's keys. It loads the ATLAS picture
 * through ImageLoader, builds the applicable car model line from the ALL_* flags, and shows the
 * distance from the activity's current location to the store's POI. The list is read live from the
 * activity rather than copied, so new items show after a data-set refresh.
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

public class ServiceListAdapter  extends BaseAdapter{
	final SaleServiceListActivity activity;
	private Context context;

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
    public ServiceListAdapter(SaleServiceListActivity ref,Context context){
    	activity = ref;
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        if(imageLoader==null){
        	
        	// icon_sale_defulticon is the loader's default picture.
        	imageLoader = new ImageLoader(context, R.drawable.icon_sale_defulticon);
        }
    }
	@Override
	public int getCount() {
		return activity.serviceItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.serviceItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout and caches its child views in a ViewHolder; a recycled row
		// takes the holder back from its tag, so findViewById runs once per row view.
		if(convertView==null){
			viewHolder=new ViewHolder(this);
			convertView=inflater.inflate(R.layout.view_sales_homelist, null);
			
			viewHolder.picture=(ImageView) convertView.findViewById(R.id.iv_service_item_pic);
			viewHolder.titleView=(TextView) convertView.findViewById(R.id.tv_sale_service_title);
			viewHolder.poiView=(TextView)convertView.findViewById(R.id.tv_sale_service_poi);
			viewHolder.carModelView=(TextView) convertView.findViewById(R.id.tv_sale_service_carmodel);
			viewHolder.vipPriceView=(TextView)convertView.findViewById(R.id.tv_service_item_vip);
			viewHolder.discountView=(TextView)convertView.findViewById(R.id.tv_service_item_discount);
			viewHolder.priceView=(TextView)convertView.findViewById(R.id.tv_service_item_price);
			viewHolder.categoryView=(TextView)convertView.findViewById(R.id.tv_item_category);
			viewHolder.storeView=(TextView) convertView.findViewById(R.id.tv_sale_service_store);
			viewHolder.addressView=(TextView) convertView.findViewById(R.id.tv_sale_service_address);
			viewHolder.evaView=(TextView) convertView.findViewById(R.id.tv_sale_store_eva);
			
			convertView.setTag(viewHolder);
			
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		HashMap map=(HashMap) getItem(position);
		viewHolder.titleView.setText(map.get("ITEM_TITLE")+ "");
		// ATLAS holds a relative path that gets the server base prefixed before loading; an empty
		// ATLAS shows icon_carcheck_defualt instead.
		String url=map.get("ATLAS").toString();
		System.out.println(url);
		if(url==null || url.isEmpty()){
			viewHolder.picture.setImageResource(R.drawable.icon_carcheck_defualt);
		}else {
			url="http://203.0.113.1:7809/"+url;
			imageLoader.displayImage(url, viewHolder.picture, R.drawable.icon_sale_defulticon);
		}
		viewHolder.priceView.setText(map.get("PRICE") + "");
		viewHolder.discountView.setText(map.get("DISCOUNT") + "");
		viewHolder.vipPriceView.setText(map.get("VIP_DISCOUNT") + "");
		
		//自动计算适用车型等		
		int isallCar=(Integer) map.get("ALL_CAR");
		int isallBrand=(Integer) map.get("ALL_BRAND");
		int isallCompany=(Integer) map.get("ALL_COMPANY");
		int isallCarModel=(Integer) map.get("ALL_MODEL");
		int isallVersion=(Integer) map.get("ALL_VERSION");
		// Flags are checked from widest to narrowest and the first one equal to 1 decides the
		// text; for example ALL_CAR 0, ALL_BRAND 1, ALL_COMPANY 1 gives the brand line, and with
		// none set the line lists company, model and MODEL_CC.
		if(1==isallCar){
			viewHolder.carModelView.setText("适用车型："+"所有车型");
		}else if(1==isallBrand){
			String carModel=""+map.get("BRAND");
			viewHolder.carModelView.setText("适用车型："+"指定品牌"+carModel+"下所有车型");
		}else if(1==isallCompany){
			String carModel=""+map.get("COMPANY");
			viewHolder.carModelView.setText("适用车型："+"指定厂商"+carModel+"生产的全部车型");
		}else if(1==isallCarModel){
			String carModel=""+map.get("COMPANY")+map.get("CAR_MODEL");
			viewHolder.carModelView.setText("适用车型："+"指定该系"+carModel+"全部车型");
		}else if(1==isallVersion){
			String carModel=""+map.get("COMPANY")+map.get("CAR_MODEL");
			viewHolder.carModelView.setText("适用车型："+"指定该系车型全部版本");
		}else{
			String carModel=""+map.get("COMPANY")+map.get("CAR_MODEL")+map.get("MODEL_CC");
			viewHolder.carModelView.setText("适用车型："+carModel);
		}
		
		//商家类别、名称、地址
		viewHolder.categoryView.setText(map.get("STORE_TYPE_NAME") + "");
		viewHolder.storeView.setText(map.get("STORE_NAME") + "");
		viewHolder.addressView.setText(map.get("ADDRESS") + "");
		
		//自动计算距离
		try{
			// POI is "longitude,latitude" text, with index 0 the longitude and index 1 the
			// latitude; each value is scaled by 1E6 to the integer form GeoPoint takes, so
			// "116.5,28.25" gives latitude 28250000 and longitude 116500000.
			String poi = map.get("POI").toString();
			String[] splits=poi.split(",");
			int iLatitude= (int) (Double.valueOf(splits[1]) * 1E6);
			int iLongitude = (int) (Double.valueOf(splits[0]) * 1E6);
			
			GeoPoint ptStart = new GeoPoint(iLatitude, iLongitude);
			
			// The user's position comes from the activity's locationInfo and is scaled the same
			// way.
			int startLatitude=(int) (activity.locationInfo.getLocation().getLatitude()*1E6);
			int startLongitude=(int) (activity.locationInfo.getLocation().getLongitude()*1E6);
			GeoPoint ptend=new GeoPoint(startLatitude, startLongitude);
			
			
			Double distance=activity.calculateDistance(ptend, ptStart);
	      
	    	java.text.DecimalFormat df = new java.text.DecimalFormat(".##");
	    	// Distances under 1000 are cut to whole metres, so 850.7 shows 850米; larger ones are
	    	// shown in kilometres with up to two decimals, so 1500.0 shows 1.5公里.
	    	if(distance<1000){
	    		viewHolder.poiView.setText(distance.intValue()+"米");
	    		}
	    	else
	    	  viewHolder.poiView.setText(df.format(distance/1000) +"公里");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
}
