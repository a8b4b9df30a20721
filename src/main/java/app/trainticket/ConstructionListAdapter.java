/*
 * Lists road-construction notices from a list of HashMaps, each expected to carry string values
 * under title, sTime, eTime and uTime. getView reuses a recycled row when the list passes one,
 * taking its holder from the tag; otherwise it inflates a row and attaches a new holder. Either
 * way it then fills the three texts from the map at that position. setItems swaps in a new list
 * and asks the list view to redraw.
 */
package app.trainticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ConstructionListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private ArrayList items = new ArrayList();
	private Context context;

	public ConstructionListAdapter(Context context, ArrayList items) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;
	}
	
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConstructionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_roadconstructionlist, null);
			holder = new ConstructionViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title_roadconstructionlist);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time_roadconstructionlist);
			holder.wbTimeView = (TextView) convertView.findViewById(R.id.item_wbtime_roadconstructionlist);
			convertView.setTag(holder);
		} else {
			holder = (ConstructionViewHolder) convertView.getTag();
		}
		HashMap map = ((HashMap) getItem(position));
		holder.titleView.setText((CharSequence)map.get("title"));
		// Prefixes the label "时间：" and joins start and end with "至", so sTime "08:00" and eTime
		// "18:00" give 时间：08:00至18:00.
		holder.timeView.setText("时间："+(String)map.get("sTime")+"至"+(String)map.get("eTime"));
		holder.wbTimeView.setText("发布时间："+(String)map.get("uTime"));
		return convertView;
	}
}
