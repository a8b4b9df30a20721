/*
 * Tests the login screen against the in-process server. logIn registers a fixed user with the
 * server, opens the screen with a given intent, types the phone and a password, and presses login.
 * Successful tests wait for the screen to finish, then check the stored user, the vehicle
 * broadcast and which screen follows; failing tests check the toast and that the screen stays
 * open.
 */
package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.home.ServiceBookTransportTicketActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login and its links to registration and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountActivityTest extends AccountTestSupport {

	/**
	 * The user is added on every call, so each test gets the same account whatever password it
	 * then types.
	 */
	private MineAccountActivity logIn(Intent intent, String password) {
		backend.accounts.addUser("13800000001", "secret", "王五", "360102199001011234");
		MineAccountActivity login = open(MineAccountActivity.class, intent);
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginStoresTheUserTellsTheVehicleListsAndCloses() throws Exception {
		MineAccountActivity login = logIn(new Intent(), "secret");
		// Login completes asynchronously, so the test waits for finish before reading the stored
		// user.
		waitFor(login::isFinishing);
		assertTrue(login.isFinishing());
		UserInfo user = ITSApplication.getUserInfo(login);
		assertEquals(backend.accounts.user("13800000001").userid, user.getUserId());
		assertEquals("13800000001", user.getPhone());
		assertEquals("王五", user.getName());
		assertEquals("360102199001011234", user.getIdCard());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, as the one login sent after storing the user.
		assertEquals("update_vehicle", sent.get(sent.size() - 1).getAction());
		assertEquals("add_vehicle", sent.get(sent.size() - 1).getStringExtra("type"));
		// With no "type" extra the screen just closes and starts nothing next.
		assertNull(nextScreen(login));
	}

	@Test
	public void loginFromTheBusTicketsGoesOnToTheBookingForm() throws Exception {
		// The GOTOBUSTICKET type makes login go on to the booking form after it closes.
		MineAccountActivity login = logIn(new Intent().putExtra("type", "GOTOBUSTICKET"), "secret");
		waitFor(login::isFinishing);
		assertEquals(ServiceBookTransportTicketActivity.class.getName(), nextScreen(login));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		MineAccountActivity login = logIn(new Intent(), "wrong");
		assertToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(ITSApplication.getUserInfo(login));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		// A password of only spaces is refused like an empty field, before any request is sent.
		MineAccountActivity login = logIn(new Intent(), "  ");
		assertToast("请输入用户名和密码！");
		assertFalse(login.isFinishing());
	}

	@Test
	public void networkErrorIsShown() throws Exception {
		// The network is cut before login, so the request fails and no user is stored.
		cutNetwork();
		MineAccountActivity login = logIn(new Intent(), "secret");
		assertToast("亲~您的网络状况貌似不太好！");
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerLinkOpensRegistration() {
		MineAccountActivity login = open(MineAccountActivity.class, new Intent());
		click(login, R.id.tv_register);
		assertEquals(MineRegisterActivity.class.getName(), nextScreen(login));
		// The links finish the login screen as they open the next one.
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordLinkOpensItsScreen() {
		MineAccountActivity login = open(MineAccountActivity.class, new Intent());
		click(login, R.id.tv_findpwd);
		assertEquals(MineGetPassWordActivity.class.getName(), nextScreen(login));
		assertTrue(login.isFinishing());
	}
}
