/*
 * Downloads an update package over HTTP into a fixed file and shows the progress in one status-bar
 * notification. The file goes under external storage, or under a fixed inner-disk path when that
 * storage is null. onStartCommand reads the url extra, deletes any old file, posts the
 * notification at 0% and starts a DownloadTask thread with this service. download streams the
 * response into the file and rewrites the same notification through setLatestEventInfo. The
 * notification, pendingIntent, appName and progress fields are shared by both paths, so
 * onStartCommand must set them before download runs.
 */
package com.cmcc.jx.ict.its.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.cmcc.jx.ict.its.desktop.DesktopMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service{

	String url = "";
	
	String appName;
	File downloadDir = null;
	File apkFile = null;
	//下载通知
	NotificationManager notificationManager = null;
	Notification notification = null;
	//点击通知跳转
	private Intent launchIntent = null;
	PendingIntent pendingIntent = null;
	//进度
	int progress = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		appName = "智能交通";
		// The start intent must carry extras holding a "url" string, or this line fails.
		url = intent.getExtras().getString("url");
		
		if (Environment.getExternalStorageDirectory() != null) {
			downloadDir = new File(Environment.getExternalStorageDirectory(), "CMCC_ITS/download/");
			apkFile = new File(downloadDir.getPath(), appName + ".apk");
			// Deleting the old file means a leftover package is never mistaken for a finished
			// download.
			if (apkFile.exists()) {
				apkFile.delete();
			}
		} else {
			downloadDir = new File("/mnt/innerDisk/CMCC_ITS/");
			apkFile = new File(downloadDir.getPath(), appName + ".apk");
			if (apkFile.exists()) {
				apkFile.delete();
			}
		}
		
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		
		launchIntent = new Intent(this, DesktopMainActivity.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Request code 0 and flags 0: tapping the notification opens DesktopMainActivity in a new
		// task.
		pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = "开始下载";
		setLatestEventInfo(this, appName, "0%", pendingIntent);
		// Id 0 is also used by download, so each progress update replaces this notification.
		notificationManager.notify(0, notification);
		
		new Thread(new DownloadTask(this)).start();
		
		// Restarted after the process dies with the same intent, so the url is there again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Built with this service during field initialization, before onStartCommand runs.
	 */
	Handler handler = new ServiceHandler(this);

	/**
	 * 通知的标题、内容和点击跳转（SDK 23 起 Notification 不再有 setLatestEventInfo），图标取 notification.icon
	 */
	final void setLatestEventInfo(Context context, CharSequence title, CharSequence text, PendingIntent intent) {
		// Rebuilds from the current notification, so settings made earlier carry over, and the
		// result replaces the notification field.
		notification = Notification.Builder.recoverBuilder(context, notification)
				.setSmallIcon(notification.icon).setContentTitle(title)
				.setContentText(text).setContentIntent(intent).build();
	}
	
	final long download(String url, File file) throws Exception {
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL urlObj = new URL(url);
			con = (HttpURLConnection) urlObj.openConnection();
			con.setRequestProperty("User-Agent", "PacificHttpClient");
			// 设置请求超时为10s
			con.setConnectTimeout(10 * 1000);
			con.setReadTimeout(20 * 1000);
			int fileSize = con.getContentLength();// 根据响应获取文件大小
			// Only a 404 is rejected here; the response length is read before this check.
			if (con.getResponseCode() == 404)
				throw new Exception("fail!");
			is = con.getInputStream();
			fos = new FileOutputStream(file, false);
			byte buf[] = new byte[1024 * 4];
			long downLoadFileSize = 0;
			int numread;
			int lastPro = 0;
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				
				// 首次读取或进度前进时更新通知
				if(lastPro == 0 || ((int)(100*downLoadFileSize/fileSize)-1) > lastPro) {
					lastPro++;
					progress = (int)(downLoadFileSize*100/fileSize);
					setLatestEventInfo(this, appName, "已下载"+progress+"%", pendingIntent);
					notificationManager.notify(0, notification);
				}
			}
			// Returns the number of bytes written, which may differ from the reported content
			// length.
			return downLoadFileSize;
		} finally {
			if (con != null)
				con.disconnect();
			if (is != null)
				is.close();
			if (fos != null)
				fos.close();
		}
	}

		
}
