/*
 * Covers both screens of the forgotten-password flow against the backend. requestCode seeds a user
 * with the old password, asks for a code and checks the sent toast. The tests check that the
 * texted code is held both in the activity's smsCode field and in the MyUserInfo preferences, and
 * that an SMS broadcast fills it in. Only the exact code moves on to MineGetPwdUpdateActivity,
 * with the phone passed as an extra. The update screen is then opened directly with that extra,
 * and a successful change is confirmed by logging in with the new password.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forgotten password: code sent, filled in from the SMS, checked, new password saved. */
@RunWith(RobolectricTestRunner.class)
public class MineGetPassWordActivityTest extends AccountTestSupport {
	static final String PHONE = "13800000001";

	/**
	 * The account is seeded first because a code is only requested for an existing phone; the
	 * returned screen already has its countdown running.
	 */
	private MineGetPassWordActivity requestCode() throws Exception {
		backend.accounts.addUser(PHONE, "forgotten", "王五", "360102199001011234");
		MineGetPassWordActivity screen = open(MineGetPassWordActivity.class, new Intent());
		type(screen, R.id.username_register_edittext_getpwd, PHONE);
		click(screen, R.id.btn_account_captcha_getpwd);
		assertToast("验证码已发送至" + PHONE);
		return screen;
	}

	@Test
	public void codeIsTextedAndKept() throws Exception {
		MineGetPassWordActivity screen = requestCode();
		String code = backend.accountCalls.textedCodes.get(PHONE);
		assertEquals(screen.smsCode, code);
		assertEquals(code, screen.getSharedPreferences("MyUserInfo", 0).getString("smscode", null));
		// Straight after the request, the code button shows the remaining seconds in place of its
		// label.
		assertEquals("59秒后失效", text(screen, R.id.btn_account_captcha_getpwd));
	}

	@Test
	public void smsFromTheServiceNumberFillsInTheCode() throws Exception {
		MineGetPassWordActivity screen = requestCode();
		// MineRegisterActivityTest.sms builds the broadcast from the service number; idle delivers
		// it to the screen's receiver before the field is read.
		RuntimeEnvironment.getApplication().sendBroadcast(MineRegisterActivityTest.sms("10658503"));
		idle();
		assertEquals(backend.accountCalls.textedCodes.get(PHONE), text(screen, R.id.et_code_getpwd));
	}

	@Test
	public void rightCodeLeadsOnToTheNewPassword() throws Exception {
		MineGetPassWordActivity screen = requestCode();
		// A code with an extra leading 0 is refused, so the entry is compared as exact text and
		// not by numeric value.
		type(screen, R.id.et_code_getpwd, "0" + screen.smsCode);
		click(screen, R.id.btn_register_register_getpwd);
		// The refusal starts nothing and leaves the screen open, so the right code can be tried on
		// the same screen.
		assertNull(nextScreen(screen));
		type(screen, R.id.et_code_getpwd, screen.smsCode);
		click(screen, R.id.btn_register_register_getpwd);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MineGetPwdUpdateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, next.getStringExtra("phone"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutACodeAskedForNothingLeadsOn() throws Exception {
		// With no code requested, the next button starts nothing even though a phone number is
		// typed.
		MineGetPassWordActivity screen = open(MineGetPassWordActivity.class, new Intent());
		type(screen, R.id.username_register_edittext_getpwd, PHONE);
		click(screen, R.id.btn_register_register_getpwd);
		assertNull(nextScreen(screen));
	}

	@Test
	public void newPasswordIsSavedAndLoginWorksWithIt() throws Exception {
		backend.accounts.addUser(PHONE, "forgotten", "王五", "360102199001011234");
		// Opened directly with the phone extra that the code screen passes on, skipping the code
		// step.
		MineGetPwdUpdateActivity update = open(MineGetPwdUpdateActivity.class, new Intent().putExtra("phone", PHONE));
		type(update, R.id.password1_pwd_edittext_getpwdupdate, "remembered");
		type(update, R.id.password2_pwd_edittext_getpwdupdate, "remembered");
		click(update, R.id.btn_pwd_register_getpwdupdate);
		assertToast("密码修改成功");
		assertTrue(update.isFinishing());
		// On success the screen finishes and starts the login screen.
		assertEquals(MineAccountActivity.class.getName(), nextScreen(update));

		MineAccountActivity login = open(MineAccountActivity.class, new Intent());
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "remembered");
		click(login, R.id.btn_login);
		// Login completes asynchronously, so the test waits for the screen to finish before
		// reading the stored user.
		waitFor(login::isFinishing);
		assertEquals(PHONE, ITSApplication.getUserInfo(login).getPhone());
	}

	@Test
	public void unequalPasswordsAreRefused() throws Exception {
		backend.accounts.addUser(PHONE, "forgotten", "王五", "360102199001011234");
		MineGetPwdUpdateActivity update = open(MineGetPwdUpdateActivity.class, new Intent().putExtra("phone", PHONE));
		type(update, R.id.password1_pwd_edittext_getpwdupdate, "remembered");
		type(update, R.id.password2_pwd_edittext_getpwdupdate, "remembere");
		click(update, R.id.btn_pwd_register_getpwdupdate);
		assertToast("两次输入的密码不一致！");
		assertFalse(update.isFinishing());
		// The backend still holds the seeded password, so the mismatch was caught before any
		// request.
		assertEquals("forgotten", backend.accounts.user(PHONE).password);
	}
}
