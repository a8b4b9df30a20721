/*
 * Drives the feedback screen through its text field and submit button, then checks what the
 * backend records in accountCalls.feedback. When someone is signed in, the record holds that
 * user's id and phone alongside the text. When nobody is signed in, it holds only the text. Blank
 * input is refused and nothing is recorded.
 */
package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cmcc.jx.ict.its.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback, with the user when signed in. */
@RunWith(RobolectricTestRunner.class)
public class MineFeedbackActivityTest extends AccountTestSupport {

	/**
	 * Opens a fresh screen on every call, so each test starts from an empty field; the screen is
	 * returned so callers can check whether it finished.
	 */
	private MineFeedbackActivity send(String text) {
		MineFeedbackActivity screen = open(MineFeedbackActivity.class, new Intent());
		type(screen, R.id.et_content, text);
		click(screen, R.id.btn_submit);
		return screen;
	}

	@Test
	public void feedbackIsSentWithTheSignedInUser() throws Exception {
		signIn("100001", "13800000001", "王五", "360102199001011234");
		MineFeedbackActivity screen = send("违章查询 很方便");
		assertToast("感谢您的反馈！");
		assertTrue(screen.isFinishing());
		// The backend keeps each submission as a map of form fields; index 0 is the only
		// submission these tests make.
		Map<String, String> received = backend.accountCalls.feedback.get(0);
		assertEquals("100001", received.get("user_id"));
		assertEquals("13800000001", received.get("phone"));
		assertEquals("违章查询 很方便", received.get("feed_desc"));
	}

	@Test
	public void withoutAUserOnlyTheTextIsSent() throws Exception {
		send("希望增加地图");
		assertToast("感谢您的反馈！");
		// Comparing with Map.of proves user_id and phone are left out entirely, not sent as empty
		// values.
		assertEquals(Map.of("feed_desc", "希望增加地图"), backend.accountCalls.feedback.get(0));
	}

	@Test
	public void emptyTextIsRefused() throws Exception {
		// A single space is refused like an empty field, so the check looks at the text as blank
		// and not only at its length.
		MineFeedbackActivity screen = send(" ");
		assertToast("请输入您的意见！");
		assertFalse(screen.isFinishing());
		assertTrue(backend.accountCalls.feedback.isEmpty());
	}
}
