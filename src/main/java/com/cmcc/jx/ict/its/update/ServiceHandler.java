/*
 * Receives the download result on the looper of the thread that built the service and updates the
 * shared notification. What 0 points the notification's tap at the package installer and schedules
 * the install screen three seconds later. What 1 shows a failure toast and message. The service is
 * stopped after either case.
 */
package com.cmcc.jx.ict.its.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ServiceHandler extends Handler {
	
	final VersionUpdateService service;
	
	ServiceHandler(VersionUpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			service.progress = 0;
			Uri uri = Uri.fromFile(service.apkFile);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			// Replacing the shared pendingIntent makes a tap on the finished notification open the
			// installer instead of the launch screen.
			service.pendingIntent = PendingIntent.getActivity(service, 0, install, 0);
			
			service.notification.icon = android.R.drawable.stat_sys_download_done;
			service.notification.defaults = Notification.DEFAULT_SOUND;
			service.setLatestEventInfo(service, service.appName, "下载完成，点击安装。", service.pendingIntent);
			service.notificationManager.notify(0, service.notification);
			
			postDelayed(new InstallRunnable(this, install), 3000);
			break;
		case 1:
			Toast.makeText(service, "下载失败", Toast.LENGTH_LONG).show();
			service.setLatestEventInfo(service, service.appName, "下载失败。", service.pendingIntent);
			service.notificationManager.notify(0, service.notification);
			break;
		}
			
		service.stopSelf();
		
	}
	
}
