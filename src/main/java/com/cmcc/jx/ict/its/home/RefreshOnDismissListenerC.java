/*
 * On dismissal of its dialog, tells the home fragment to hide its delete buttons.
 */
package com.cmcc.jx.ict.its.home;

import android.content.DialogInterface;

class RefreshOnDismissListenerC implements DialogInterface.OnDismissListener {

	final HomeFragment fragment;
	
	RefreshOnDismissListenerC(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		fragment.hideDeleteButtons();
		
	}
		
}
