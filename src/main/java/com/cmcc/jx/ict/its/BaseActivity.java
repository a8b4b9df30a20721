/*
 * Base activity that pushes each instance onto ActivityStack in onCreate and pops it in onDestroy,
 * so subclasses are tracked without code of their own.
 */
package com.cmcc.jx.ict.its;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.jx.ict.its.util.ActivityStack;

public class BaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.pushActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		ActivityStack.popActivity(this);
		super.onDestroy();
	}
}
