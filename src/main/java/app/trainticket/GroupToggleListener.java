/*
 * Handles a click on one train group header of TrainTicketAdapter by toggling that group's
 * expanded flag and making it the selected group. groupCheckedFlags records that the via-station
 * query has been started for a group. For a group with at most one child, the loading dialog and
 * the query therefore run only on its first expand, and later expands just expand and refresh.
 */
package app.trainticket;

import android.view.View;

import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

class GroupToggleListener implements View.OnClickListener {

	final TrainTicketAdapter owner;
	private final int position;

	GroupToggleListener(TrainTicketAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Does nothing while the adapter's flag arrays are empty.
		if (owner.groupExpandedFlags.length <= 0)
			return;
		owner.selectedGroup = this.position;
		if (owner.groupExpandedFlags[position] == 0) {
			owner.groupExpandedFlags[position] = 1;
			if (owner.groupCheckedFlags[position] == 0) {
				if (((ArrayList) this.owner.childData.get(this.position)).size() == 0 || ((ArrayList) this.owner.childData
						.get(this.position)).size() == 1) {
					owner.groupCheckedFlags[position] = 1;
					owner.loadingDialog = new LoadingDialog(owner.context);
					owner.loadingDialog.show();
					owner.queryViaStation(
							(String) ((HashMap) owner.groups
									.get(this.owner.selectedGroup))
									.get("TRAIN_CODE"));
				}
			} else {
				owner.listView.expandGroup(owner.selectedGroup);
				owner.notifyDataSetChanged();
			}
		} else if (owner.groupExpandedFlags[position] == 1) {
			owner.groupExpandedFlags[position] = 0;
			owner.listView.collapseGroup(owner.selectedGroup);
			owner.notifyDataSetChanged();
		}
	}
}
