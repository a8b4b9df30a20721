/*
 * Shows a two-level expandable list: groups come from the cursor given to the constructor, one row
 * per _country value, and each group's children are office rows queried from the office content
 * provider with the same _country value. For each level the new*View method inflates a layout and
 * stores a holder of its TextViews as the view's tag, and the matching bind*View method reads that
 * tag back to fill the texts from the current cursor row. A view bound here must therefore have
 * been created by the same level's new*View, or the tag cast fails.
 */
package app.trainticket;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.provider.OfficeUri;

public class AddressTreeAdapter extends CursorTreeAdapter {

	/**
	 * Kept because getChildrenCursor receives no Context argument and needs one for its
	 * content-resolver query.
	 */
	private Context context;
	private LayoutInflater inflater;
	
	public AddressTreeAdapter(Cursor cursor, Context context) {
		super(cursor, context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		ChildViewHolder holder = (ChildViewHolder) view.getTag();
		holder.addressView.setText(cursor.getString(cursor.getColumnIndex("_address")));
		holder.nameView.setText(cursor.getString(cursor.getColumnIndex("_name")));
		holder.phoneView.setText(cursor.getString(cursor.getColumnIndex("_phone")));
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		GroupViewHolder holder = (GroupViewHolder) view.getTag();
		holder.cityView.setText(cursor.getString(cursor.getColumnIndex("_country")));
	}

	@Override
	protected Cursor getChildrenCursor(Cursor cursor) {
		// A group row whose _country is X yields a cursor over exactly the office rows whose
		// _country equals X, with all columns (null projection) in the provider's default order.
		String parent = cursor.getString(cursor.getColumnIndex("_country"));
		Cursor c = context.getContentResolver().query(OfficeUri.OFFICE_URI, null, "_country=?", new String[] { parent }, null);
		return c;
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		View rootView = inflater.inflate(R.layout.listitem_officeaddresslist, null);
		ChildViewHolder holder = new ChildViewHolder(this);
		holder.nameView = (TextView)rootView.findViewById(R.id.item_name_officeaddresslist);
		holder.addressView = (TextView)rootView.findViewById(R.id.item_address_officeaddresslist);
		holder.phoneView = (TextView)rootView.findViewById(R.id.item_phone_officeaddresslist);
		rootView.setTag(holder);
		return rootView;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		View rootView = inflater.inflate(R.layout.listitem_city, null);
		GroupViewHolder holder = new GroupViewHolder(this);
		holder.cityView = (TextView)rootView.findViewById(R.id.tv_city_name);
		rootView.setTag(holder);
		return rootView;
	}
	
}
