/*
 * Adapter for the home service-item list. Each row is a HashMap in activity.serviceItems. getView
 * fills a recycled ServiceItemHolder with the title, a remote picture or default icon, prices, a
 * line naming which cars the item fits, store fields, and a distance from the helper's current
 * location. Images go through a single ImageLoader that shows the default icon as a placeholder.
 * Distance needs activity.helper and calculateDistance, and any failure there leaves the distance
 * text untouched.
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

/**
 * Home list adapter over activity.serviceItems, where each row is a HashMap describing a service item
 * together with its store.
 */
public class ServiceItemsAdapter extends BaseAdapter {

	final SaleMainActivity activity;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ServiceItemsAdapter(SaleMainActivity activity,Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The loader is created once per adapter, with icon_sale_defulticon as its fallback
		// drawable.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this.context,
					R.drawable.icon_sale_defulticon);
		}
	}

	@Override
	public int getCount() {
		// Read live from the activity, so the count follows changes to serviceItems after
		// notifyDataSetChanged.
		return activity.serviceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.serviceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceItemHolder serviceItemsHolder;

		// A new row inflates view_sales_homelist and caches all eleven views in the holder. A
		// recycled row takes the holder from its tag.
		if (convertView == null) {
			serviceItemsHolder = new ServiceItemHolder(this);
			convertView = inflater.inflate(R.layout.view_sales_homelist, null);
			serviceItemsHolder.picture = (ImageView) (convertView
					.findViewById(R.id.iv_service_item_pic));
			serviceItemsHolder.title = (TextView) (convertView
					.findViewById(R.id.tv_sale_service_title));
			serviceItemsHolder.poi = (TextView) (convertView
					.findViewById(R.id.tv_sale_service_poi));
			serviceItemsHolder.carModel = (TextView) (convertView
					.findViewById(R.id.tv_sale_service_carmodel));
			serviceItemsHolder.vipPrice = (TextView) (convertView
					.findViewById(R.id.tv_service_item_vip));
			serviceItemsHolder.discount = (TextView) (convertView
					.findViewById(R.id.tv_service_item_discount));
			serviceItemsHolder.price = (TextView) (convertView
					.findViewById(R.id.tv_service_item_price));
			serviceItemsHolder.category = (TextView) (convertView
					.findViewById(R.id.tv_item_category));
			serviceItemsHolder.store = (TextView) (convertView
					.findViewById(R.id.tv_sale_service_store));
			serviceItemsHolder.address = (TextView) (convertView
					.findViewById(R.id.tv_sale_service_address));
			serviceItemsHolder.storeEva = (TextView) (convertView
					.findViewById(R.id.tv_sale_store_eva));

			convertView.setTag(serviceItemsHolder);
		} else {
			serviceItemsHolder = (ServiceItemHolder) (convertView.getTag());
		}

		HashMap<String, Object> serviceItem = (HashMap<String, Object>) getItem(position);

		// 设置标题和图片
		serviceItemsHolder.title.setText("" + serviceItem.get("ITEM_TITLE"));

		// ATLAS is a path relative to the server root. An empty path selects the local default
		// icon instead of a download.
		String path = serviceItem.get("ATLAS").toString();
		System.out.println(path);
		if (path == null || path.isEmpty())
			serviceItemsHolder.picture
					.setImageResource(R.drawable.icon_sale_defulticon);
		else
			imageLoader.loadImage("http://203.0.113.10:7809/"+path,
					serviceItemsHolder.picture,R.drawable.icon_sale_defulticon);

		serviceItemsHolder.price.setText("" + serviceItem.get("PRICE"));
		serviceItemsHolder.discount.setText("" + serviceItem.get("DISCOUNT"));
		serviceItemsHolder.vipPrice
				.setText("" + serviceItem.get("VIP_DISCOUNT"));

		// 商品车型信息
		int all_car = (Integer) serviceItem.get("ALL_CAR");
		int all_brand = (Integer) serviceItem.get("ALL_BRAND");
		int all_company = (Integer) serviceItem.get("ALL_COMPANY");
		int all_model = (Integer) serviceItem.get("ALL_MODEL");
		int all_version = (Integer) serviceItem.get("ALL_VERSION");

		String title;
		// The first flag equal to 1 decides the text, checked in the order car, brand, company,
		// model, version. With ALL_CAR 0 and ALL_BRAND 1, the brand text is used whatever the
		// later flags are.
		if (1 == all_car)
			title = "适用车型：所有车型";
		else if (1 == all_brand) {

			String brand = "" + serviceItem.get("BRAND");
			title = "适用车型：指定品牌" + brand + "下所有车型";
		} else if (1 == all_company) {
			String company = "" + serviceItem.get("COMPANY");
			title = "适用车型：指定厂商" + company + "生产的全部车型";
		} else if (1 == all_model) {

			String system = "" + serviceItem.get("COMPANY")
					+ serviceItem.get("CAR_MODEL");
			title = "适用车型：指定该系" + system + "全部车型";
		} else if (1 == all_version) {
			String system = "" + serviceItem.get("COMPANY")
					+ serviceItem.get("CAR_MODEL");
			title = "适用车型：指定该系车型全部版本";
		} else {
			// When no flag is 1, the text names one exact car as company, model and displacement
			// joined together.
			String car = "" + serviceItem.get("COMPANY")
					+ serviceItem.get("CAR_MODEL") + serviceItem.get("MODEL_CC");
			title = "适用车型：" + car;
		}
		serviceItemsHolder.carModel.setText(title);

		serviceItemsHolder.category.setText("" + serviceItem.get("STORE_TYPE_NAME"));
		serviceItemsHolder.store.setText("" + serviceItem.get("STORE_NAME"));
		serviceItemsHolder.address.setText("" + serviceItem.get("ADDRESS"));

		// 计算距离
		try {
			// POI is "longitude,latitude", so index 1 is latitude. Both are scaled to integer
			// microdegrees for GeoPoint, so 115.89,28.68 gives 28680000 and 115890000.
			String[] poi = serviceItem.get("POI").toString().split(",");
					int latitude = (int) (Double.valueOf(poi[1])*1E6);
					int longitude = (int) (Double.valueOf(poi[0])*1E6);

					GeoPoint storePoint = new GeoPoint(latitude, longitude);

					// The device position comes from activity.helper. If there is no location yet,
					// the exception lands in the catch below.
					int latInt = (int) (activity.helper.getMyLocation().getLatitude()
							* 1E6);
					int lngInt = (int) (activity.helper.getMyLocation().getLongitude()
							* 1E6);

					GeoPoint myLatLng = new GeoPoint(latInt, lngInt);

					// 计算两点之间的距离
					Double distance = activity.calculateDistance(
							myLatLng, storePoint);
					DecimalFormat df = new DecimalFormat(".##");
					// Under 1000 the value is shown as whole meters, so 850.7 shows 850米.
					// Otherwise kilometers are shown with up to two decimals, so 2340 shows 2.34公里
					// and 12500 shows 12.5公里.
					if (distance < 1000) {
						serviceItemsHolder.poi.setText(distance.intValue()
								+ "米");
					} else {
						serviceItemsHolder.poi.setText(df.format(
								distance / 1000)
								+ "公里");
					}

		} catch (Exception e) {
			// A parse or location failure only prints the trace. The poi view keeps whatever text
			// it held, including text from a recycled row.
			e.printStackTrace();
		}

		return convertView;
	}

}
