/*
 * Shows a travel menu with a back button and train and bus entries. Tapping an entry first checks
 * the stored user. With no user or no user id it opens MineAccountActivity. Only a user with an id
 * reaches TrainTicketQueryActivity or ServiceBookTransportTicketActivity.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.train.TrainTicketQueryActivity;

public class GoAwayActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout trainLayout;
	private LinearLayout busLayout;
    private ImageButton backButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_away);
        initViews();
    }
    
    private void initViews() {
    	trainLayout = (LinearLayout) findViewById(R.id.go_away_train_layout);
    	busLayout = (LinearLayout) findViewById(R.id.go_away_bus_layout);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        busLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_back:
        	// Closes this screen and returns to the one below it in the back stack.
        	finish();
        	break;
        case R.id.go_away_train_layout:
        	// A missing user and a user without an id are treated the same way: both go to the
        	// account screen.
        	UserInfo userInfo = ITSApplication.getUserInfo(GoAwayActivity.this);
    		if (userInfo == null || userInfo.getUserId() == null) {
    			Intent intent=new Intent(GoAwayActivity.this, MineAccountActivity.class);
            	GoAwayActivity.this.startActivity(intent);
    		} else {
    			Intent intent=new Intent(GoAwayActivity.this, TrainTicketQueryActivity.class);
            	GoAwayActivity.this.startActivity(intent);
    		}
        	break;
        case R.id.go_away_bus_layout:
        	UserInfo userInfo1 = ITSApplication.getUserInfo(GoAwayActivity.this);
    		if (userInfo1 == null || userInfo1.getUserId() == null) {
    			// Only the bus path tags the account intent with type GOTOBUSTICKET. The train
    			// path sends no extra, so the two account intents differ only in this extra.
    			Intent intent=new Intent(GoAwayActivity.this, MineAccountActivity.class).putExtra("type", "GOTOBUSTICKET");
            	GoAwayActivity.this.startActivity(intent);
    		} else {
    			Intent intent=new Intent(GoAwayActivity.this, ServiceBookTransportTicketActivity.class);
            	GoAwayActivity.this.startActivity(intent);
    		}
        	break;
        }
    }

}
