/*
 * Runs the app's HTTP helpers against the local backend that ServerTestSupport starts and exposes
 * as backend. MsgPort requests go through HttpUtil.sendPostBatch and end in one MsgCallback call,
 * which Reply records along with the thread it arrived on. The tests wait for that call, then
 * check for success with JSON, an HTTP status, or a network error, each delivered on the main
 * thread. IvhsRequester returns the reply body or throws NetworkError, and SslkRequester returns
 * null for an HTTP error.
 */
package com.cmcc.jx.ict.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cmcc.jx.ict.its.util.IvhsRequester;
import com.cmcc.jx.ict.its.util.NetworkError;
import com.cmcc.jx.ict.its.util.SslkRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.HttpUtil;
import app.net.MsgCallback;
import backend.Accounts;
import backend.Backend;

/** The app's own requests against the replacement server: MsgPort round trip, ivhs and sslk GETs. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends ServerTestSupport {

	/** Records the one callback a request ends with, and whether it came on the main thread. */
	static class Reply implements MsgCallback {
		/**
		 * Which callback came: "success", "error code" or "network error"; null until then.
		 */
		String outcome;
		String text;
		int code;
		boolean onMainThread;

		private void done(String outcome) {
			this.outcome = outcome;
			// Comparing looper identities tells whether the callback ran on the main thread.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		public void onSuccess(RequestType type, String txt) {
			text = txt;
			done("success");
		}

		public void onErrorCode(RequestType type, int code) {
			this.code = code;
			done("error code");
		}

		public void onNetworkError(RequestType type) {
			done("network error");
		}

		/** Idles the main looper until the reply has come. */
		Reply await() throws InterruptedException {
			waitFor(() -> outcome != null);
			return this;
		}
	}

	/** The request DesktopWelcomeActivity sends for the signed-in user's vehicles. */
	private Reply sendVehicleRequest(String userid) {
		// Raw nested maps: the request body is msgType plus a content map holding the user id and
		// IMEI.
		Map content = new HashMap();
		content.put("userid", userid);
		content.put("imei", "860000000000001");
		Map post = new HashMap();
		post.put("content", content);
		post.put("msgType", "getBindingCarinfo");
		Reply reply = new Reply();
		// The reply arrives later through the callback, so the caller must await it.
		HttpUtil.sendPostBatch(RequestType.THREAD_VEHICLE_INFO, post, 90000, reply);
		return reply;
	}

	@Test
	public void msgPortRequestIsAnsweredOnTheMainThread() throws Exception {
		Accounts.User user = backend.accounts.addUser("13900000002", "abc123", "李四", "360102199001011234");
		// Binds one vehicle to the new user so the reply's resultList has an entry.
		backend.accounts.bindVehicle(user.userid, "赣A54321", "02", "E54321", true);

		Reply reply = sendVehicleRequest(user.userid).await();

		assertEquals("success", reply.outcome);
		assertTrue(reply.onMainThread);
		JSONObject result = new JSONObject(reply.text);
		// resultCode is "0", and hphm and fdjh carry the values given to bindVehicle.
		assertEquals("0", result.getString("resultCode"));
		JSONObject vehicle = result.getJSONArray("resultList").getJSONObject(0);
		assertEquals("赣A54321", vehicle.getString("hphm"));
		assertEquals("E54321", vehicle.getString("fdjh"));
	}

	@Test
	public void msgPortHttpErrorGivesTheStatusCode() throws Exception {
		// Points the app at a path the backend does not serve, so the request gets a 404.
		System.setProperty("its.server", backend.url() + "/elsewhere");

		Reply reply = sendVehicleRequest("1").await();

		assertEquals("error code", reply.outcome);
		assertEquals(404, reply.code);
		assertTrue(reply.onMainThread);
	}

	@Test
	public void msgPortUnreachableServerGivesNetworkError() throws Exception {
		// With the backend stopped the connection fails, and that must still reach the main thread
		// as a network error.
		backend.stop();

		Reply reply = sendVehicleRequest("1").await();

		assertEquals("network error", reply.outcome);
		assertTrue(reply.onMainThread);
	}

	@Test
	public void ivhsRequesterReadsTheServersReply() throws Exception {
		backend.accounts.addUser("13900000003", "abc123", "王五", "360102199001015678");

		// Login form fields go as the body with a 5000 timeout; the raw reply text comes back for
		// parsing.
		String text = IvhsRequester.requestService("ajax_login.action", "phone=13900000003&password=abc123", 5000);

		JSONObject result = new JSONObject(text);
		assertEquals("0", result.getString("result"));
		assertEquals("王五", result.getString("name"));
	}

	@Test(expected = NetworkError.class)
	public void ivhsRequesterUnreachableServerThrowsNetworkError() throws Exception {
		// With nothing listening, the requester throws NetworkError, which the annotation expects.
		backend.stop();
		IvhsRequester.requestService("ajax_login.action", "phone=13900000003&password=abc123", 5000);
	}

	@Test
	public void sslkRequesterHttpErrorsGiveNullAndFreeTheConnection() throws Exception {
		// Every request to this path answers HTTP 500.
		backend.path("/sslk/getData", r -> Backend.Reply.status(500));
		// Three calls in a row, each expected to return null; per the test name, each failed
		// connection must be released for the next to complete.
		for (int i = 0; i < 3; i++) {
			assertNull(SslkRequester.requestService("getData", "method=ROADMSG&pagenum=1", 1000));
		}
	}
}
