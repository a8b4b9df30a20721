/*
 * Listens for incoming SMS broadcasts for MineRegisterActivity. When the last part of a message
 * comes from the fixed sender number, it puts the activity's code field into et_sms_code. The text
 * of the message is never parsed.
 */
package com.cmcc.jx.ict.its.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

class MineRegisterSmsReceiver extends BroadcastReceiver{
	final MineRegisterActivity activity;

	MineRegisterSmsReceiver(MineRegisterActivity mineRegisterActivity) {
		activity = mineRegisterActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String sender = null;
		Bundle bundle = null;
		String message = null;
		
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {  
			bundle = intent.getExtras();
			
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] messages = new SmsMessage[pdus.length];
				for (int i = 0; i < messages.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				// the sender of the last message part wins
				for (SmsMessage smsmessage : messages) {
					message = smsmessage.getDisplayOriginatingAddress();
					sender = message;
				}
				
			}
		}
		// The null check covers non-SMS actions and missing extras; any other sender is ignored.
		if(sender != null && sender.equals("10658503") ){
			activity.et_sms_code.setText(activity.code);
		}
		
	}
}
