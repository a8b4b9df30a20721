/*
 * Opens ServiceTicketOrderActivity for the tapped bus run and copies eight string fields from the
 * matching tickets entry into the intent extras. position indexes a.tickets directly, which
 * matches TicketListAdapter because it reads the same list. A field missing from the map is passed
 * as null rather than causing an error.
 */
package com.cmcc.jx.ict.its.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class TicketItemClickListener implements AdapterView.OnItemClickListener {

	final ServiceTicketListActivity a;

	TicketItemClickListener(ServiceTicketListActivity a) {
		this.a = a;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Bundle b = new Bundle();
		b.putString("busNumber",
				(String) a.tickets.get(position).get("busNumber"));
		b.putString("departDate",
				(String) a.tickets.get(position).get("departDate"));
		b.putString("departTime",
				(String) a.tickets.get(position).get("departTime"));
		b.putString("price",
				(String) a.tickets.get(position).get("price"));
		b.putString("startStationName",
				(String) a.tickets.get(position).get("startStationName"));
		b.putString(
				"terminalStationName",
				(String) a.tickets.get(position).get(
						"terminalStationName"));
		b.putString("startStationId",
				(String) a.tickets.get(position).get("startStationId"));
		b.putString("terminalStationId",
				(String) a.tickets.get(position).get("terminalStationId"));
		// lineName is the only stored field not passed on.
		a.startActivity(new Intent(a,
				ServiceTicketOrderActivity.class).putExtras(b));
	}

}
