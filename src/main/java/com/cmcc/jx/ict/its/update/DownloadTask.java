/*
 * Runs on a worker thread to download the update package into the service's file, then reports to
 * the service's handler with what 0 after a positive byte count or what 1 after any exception.
 */
package com.cmcc.jx.ict.its.update;

import android.os.Message;

class DownloadTask implements Runnable {

	final VersionUpdateService service;
	Message message;
	
	DownloadTask(VersionUpdateService service) {
		this.service = service;
		message = service.handler.obtainMessage();
	}
	
	@Override
	public void run() {
		
		message.what = 0;
		try {
			if (!service.downloadDir.exists()) {
				service.downloadDir.mkdirs();
			}
			if (!service.apkFile.exists()) {
				service.apkFile.createNewFile();
			}
			long downloadSize = service.download(service.url, service.apkFile);
			if (downloadSize > 0) {
				service.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			message.what = 1;			
			service.handler.sendMessage(message);
		}
	}

}
