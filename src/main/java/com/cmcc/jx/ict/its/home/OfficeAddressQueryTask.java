package com.cmcc.jx.ict.its.home;

import com.cmcc.jx.ict.its.provider.OfficeUri;

class OfficeAddressQueryTask implements Runnable {
	final OfficeAddressActivity act;
	OfficeAddressQueryTask(OfficeAddressActivity act) {
		this.act = act;
	}
    @Override
    public void run() {
    	// the selection closes the WHERE clause early to group the rows by country
    	act.cursor = act.getContentResolver().query(OfficeUri.OFFICE_URI, 
    			null, "0==0) group by (_country", null, null);
        act.handler.sendEmptyMessage(1);
    }
}
