/*
 * Tests changing the password of the signed-in user. change() adds an account whose password is
 * "old", signs it in, opens the screen, types the new password twice and submits. The checks then
 * read the server's stored password to see whether it changed.
 */
package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cmcc.jx.ict.its.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the signed-in user's password. */
@RunWith(RobolectricTestRunner.class)
public class MineChangePwdActivityTest extends AccountTestSupport {

	/**
	 * Signing in before opening matters, because the screen fills its username field from the
	 * signed-in user.
	 */
	private MineChangePwdActivity change(String password, String again) throws Exception {
		String userId = backend.accounts.addUser("13800000001", "old", "王五", "360102199001011234").userid;
		signIn(userId, "13800000001", "王五", "360102199001011234");
		MineChangePwdActivity screen = open(MineChangePwdActivity.class, new Intent());
		type(screen, R.id.password1_pwd_edittext, password);
		type(screen, R.id.password2_pwd_edittext, again);
		click(screen, R.id.btn_pwd_register);
		return screen;
	}

	@Test
	public void newPasswordIsSavedForTheSignedInPhone() throws Exception {
		MineChangePwdActivity screen = change("new1", "new1");
		// The username field shows the signed-in phone, which is where the change is saved.
		assertEquals("13800000001", text(screen, R.id.username_pwd_edittext));
		assertToast("密码修改成功");
		assertTrue(screen.isFinishing());
		assertEquals("new1", backend.accounts.user("13800000001").password);
	}

	@Test
	public void unequalPasswordsAreRefused() throws Exception {
		MineChangePwdActivity screen = change("new1", "new2");
		assertToast("两次输入的密码不一致！");
		assertFalse(screen.isFinishing());
		// The server keeps "old", so a mismatch is refused before any request is sent.
		assertEquals("old", backend.accounts.user("13800000001").password);
	}

	@Test
	public void networkErrorIsShown() throws Exception {
		cutNetwork();
		MineChangePwdActivity screen = change("new1", "new1");
		// This screen's network error text differs from the login screen's.
		assertToast("网络通信异常，请检查您的网络设置。");
		assertFalse(screen.isFinishing());
	}
}
