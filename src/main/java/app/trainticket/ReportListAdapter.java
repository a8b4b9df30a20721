/*
 * Lists road reports from a list of HashMaps holding wbContent and subTime strings. getView
 * inflates a row and tags it with a holder only when no recycled view is passed, and otherwise
 * reuses that view's holder. It then writes the content and the publish time, labelled "发布时间：",
 * from the map at that position.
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

public class ReportListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private ArrayList items = new ArrayList();
	private Context context;

	public ReportListAdapter(Context context, ArrayList items) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Replaces the list reference, without copying it, and redraws the view.
	 */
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
		// Every row gets id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_roadreportlist, null);
			holder = new ReportViewHolder(this);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_text_roadreportlist);
			holder.dateView = (TextView) convertView.findViewById(R.id.item_date_roadreportlist);
			convertView.setTag(holder);
		} else {
			holder = (ReportViewHolder) convertView.getTag();
		}
		HashMap map = (HashMap) getItem(position);
		holder.contentView.setText((CharSequence)map.get("wbContent"));
		holder.dateView.setText("发布时间："+(String)map.get("subTime"));
		return convertView;
	}
}
