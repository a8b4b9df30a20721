/*
 * Holds direct references to one row's child views, so the adapter can refill a recycled row
 * without finding the views again. The fields fall into two sets, one per row kind, as the field
 * comments mark.
 */
package app.trainticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one train row (group) or one stop row (child) of TrainTicketAdapter. It is
 * kept in the row's tag.
 */
class TrainTicketViewHolder {
	/**
	 * Adapter that owns the rows; it is fixed at construction.
	 */
	final TrainTicketAdapter adapter;
	// 途经站行
	TextView stationNoText;
	TextView stationNameText;
	TextView stationArriveTimeText;
	TextView stationStartTimeText;
	TextView stationIntervalText;
	LinearLayout stationLayout;
	// 车次行
	TextView trainCodeText;
	TextView startMarkerText;
	TextView endMarkerText;
	TextView fromStationText;
	TextView arriveStationText;
	TextView fromTimeText;
	TextView arriveTimeText;
	TextView costTimeText;
	TextView ticketText1;
	TextView ticketText2;
	TextView ticketText3;
	TextView ticketText4;
	TextView ticketText5;
	View dividerView;
	ImageView arrowImage;
	LinearLayout stationsLayout;
	LinearLayout allStationListLayout;

	TrainTicketViewHolder(TrainTicketAdapter adapter) {
		this.adapter = adapter;
	}
}
