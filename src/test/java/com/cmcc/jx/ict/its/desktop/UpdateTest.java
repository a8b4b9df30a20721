/*
 * Tests the main screen's update check against a test backend, and follows an accepted update from
 * the question dialog through the download service to the installer intent. mainAsked gives the
 * backend a newer version and description, opens the main screen and waits for the dialog. Tests
 * then press a button, or start the service directly, and inspect the started intents,
 * notification 0 and the saved file. Other tests cover a failed download, a forced update, and an
 * unchanged version that asks nothing.
 */
package com.cmcc.jx.ict.its.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cmcc.jx.ict.its.update.VersionUpdateService;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update question on the main screen and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends MainScreenTestSupport {

	private DesktopMainActivity mainAsked() throws Exception {
		backend.desktop.version = "1.1";
		backend.desktop.desc = "1. 新增挪车服务\\n2. 修复已知问题";
		DesktopMainActivity main = openMain();
		// The check answers asynchronously, so this polls until question() returns a dialog.
		waitFor(() -> question() != null);
		return main;
	}

	@Test
	public void aNewerVersionIsOfferedAndUpdateDownloadsItThenHandsItToTheInstaller() throws Exception {
		DesktopMainActivity main = mainAsked();
		AlertDialog dialog = question();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertEquals("1. 新增挪车服务\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		Application app = RuntimeEnvironment.getApplication();
		// The positive button starts the download service rather than an activity. Its URL is
		// built from the backend address and the version: version 1.1 gives .../its-1.1.apk.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(backend.url() + "/ivhs/download/its-1.1.apk", start.getStringExtra("url"));
		VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, start).create().get();
		// if the process dies, the download starts again from the same intent
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls until the download finishes, since text() gives null while notification 0 is
		// missing and the comparison is then false.
		waitFor(() -> "下载完成，点击安装。".equals(text(shadowOf(notifications).getNotification(0))));
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The file is saved under a fixed name whatever the version, and its length must equal the
		// size the backend served.
		File apk = new File(android.os.Environment.getExternalStorageDirectory(), "CMCC_ITS/download/智能交通.apk");
		assertEquals(backend.desktop.size, apk.length());

		// Moving the main looper on three seconds lets a delayed step launch the installer, and
		// only after that is notification 0 gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertNull(shadowOf(notifications).getNotification(0));
	}

	/**
	 * Maps a missing notification to null instead of failing, so it can be polled before the
	 * notification exists.
	 */
	private static String text(Notification notification) {
		return notification == null ? null : String.valueOf(shadowOf(notification).getContentText());
	}

	@Test
	public void aFailedDownloadIsToldAndTheServiceStops() throws Exception {
		// The backend has no file at this path, so the download fails.
		Intent start = new Intent().putExtra("url", backend.url() + "/ivhs/download/gone.apk");
		VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		assertToast("下载失败");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载失败。", text(shadowOf(notifications).getNotification(0)));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aForcedUpdateEndsTheAppHoweverTheQuestionCloses() throws Exception {
		// With force set, even the negative button finishes the main screen.
		backend.desktop.force = true;
		DesktopMainActivity main = mainAsked();
		question().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNewerVersionAsksNothing() throws Exception {
		DesktopMainActivity main = openMain();
		// Waits until the backend has been asked at least once and has served no download. The
		// loop then runs the looper for about 200 ms, so that a late dialog would have time to
		// appear before asserting that none did.
		waitFor(() -> backend.desktop.downloads == 0 && backend.desktop.questions > 0);
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNull(question());
		assertFalse(main.isFinishing());
	}
}
