/*
 * When a destination city is picked, records its id and name on the booking activity, shows the
 * name, and closes the destination dialog. It then opens the bus-line list, passing the station,
 * the departure city, both names and the departure date as extras.
 */
package com.cmcc.jx.ict.its.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class DepartCityClickListener implements AdapterView.OnItemClickListener {

	final ServiceBookTransportTicketActivity a;

	DepartCityClickListener(ServiceBookTransportTicketActivity a) {
		this.a = a;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		HashMap<String, String> city = a.destinationList.get(position);
		// The chosen city's id is stored as both the destination city and the terminal station, so
		// the list screen receives it as terminalStationId.
		a.terminalStationId = a.destinationCityId = city
				.get("departCityId");
		a.destinationCityName = city.get("departCityName");
		a.endCityEdit.setText(a.destinationCityName);
		a.destinationDialog.dismiss();
		Bundle b = new Bundle();
		b.putString("terminalStationId", a.terminalStationId);
		b.putString("departCityId", a.departCityId);
		b.putString("terminalStationName", a.endCityEdit.getText()
				.toString());
		b.putString("departCityName", a.startCityView.getText()
				.toString());
		b.putString("departDate", a.departDate);
		a.startActivity(new Intent(a,
				ServiceTicketListActivity.class).putExtras(b));
	}

}
