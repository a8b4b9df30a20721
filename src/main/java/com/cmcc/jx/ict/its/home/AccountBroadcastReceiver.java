/*
 * Reacts to account broadcasts for the home fragment. An "add_vehicle" type reloads vehicle info
 * for the current user, and a "logout" type empties the fragment's vehicle list and resets its
 * vehicle views.
 */
package com.cmcc.jx.ict.its.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.mine.UserInfo;

class AccountBroadcastReceiver extends BroadcastReceiver {

	final HomeFragment fragment;
	
	AccountBroadcastReceiver(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		final String type = intent.getStringExtra("type");
		
		// Any other type value is ignored.
		if (type.equals("add_vehicle")) {
			
			UserInfo userInfo = ITSApplication.getUserInfo(fragment.getActivity());
			fragment.requestVehicleInfo(userInfo.getUserId());
			
		} else if (type.equals("logout")) {
			
			// The signed-out user's vehicles go too, so no slot offers to unbind one.
			if (fragment.vehicles != null) {
				fragment.vehicles.clear();
			}
			fragment.resetVehicleViews();
			
		} 
		
	}
}
