/*
 * Lists office addresses in an expandable list. onCreate starts OfficeAddressQueryTask on a
 * background thread. loadOfficeAddresses shows a progress dialog only when the cursor has no
 * further row, then starts OfficeAddressSyncTask on another thread. The fields are package-visible
 * so other classes in this package can reach them.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.cmcc.jx.ict.its.R;

import app.trainticket.AddressTreeAdapter;

public class OfficeAddressActivity extends Activity implements View.OnClickListener {
    Cursor cursor;
    Handler handler = new OfficeAddressHandler(this);
    ExpandableListView listView;
    ProgressDialog progressDialog;
    AddressTreeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_officeaddress);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_officeaddress_retrun).setOnClickListener(this);
        listView = (ExpandableListView) findViewById(R.id.elv_police);
        new Thread(new OfficeAddressQueryTask(this)).start();
    }

    final void loadOfficeAddresses() {
        // cursor must already be set here. moveToNext also advances its position by one, and an
        // empty cursor makes the spinner appear.
        if (!cursor.moveToNext()) {
            progressDialog = ProgressDialog.show(OfficeAddressActivity.this, "", "数据获取中...", true);
        }
        new Thread(new OfficeAddressSyncTask(this)).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_officeaddress_retrun:
            finish();
            break;
        }
    }

}
