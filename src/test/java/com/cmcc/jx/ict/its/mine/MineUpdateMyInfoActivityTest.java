/*
 * Signs in a backend user and opens the profile screen. The screen shows the stored name and the
 * ID number with its middle masked. The refresh button replaces both, on screen and in
 * ITSApplication, with the backend's record, then sends a broadcast with type add_vehicle.
 */
package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;

/** The signed-in user's profile: shown, refreshed from the server. */
@RunWith(RobolectricTestRunner.class)
public class MineUpdateMyInfoActivityTest extends AccountTestSupport {

	/**
	 * The local user is always stored with a fixed name and id, so any change after a refresh must
	 * come from the server.
	 */
	private MineUpdateMyInfoActivity open(Accounts.User user) throws Exception {
		signIn(user.userid, user.phone, "王五", "360102199001011234");
		return open(MineUpdateMyInfoActivity.class, new Intent());
	}

	@Test
	public void storedNameAndMaskedIdNumberAreShown() throws Exception {
		MineUpdateMyInfoActivity screen = open(backend.accounts.addUser("13800000001", "secret", "", ""));
		assertEquals("王五", text(screen, R.id.username_updateinfo_edittext));
		// Masking keeps the first six and last four characters and shows eight stars between them.
		assertEquals("360102********1234", text(screen, R.id.idcard_updateinfo_edittext));
	}

	@Test
	public void refreshShowsAndStoresTheServersRecord() throws Exception {
		Accounts.User user = backend.accounts.addUser("13800000001", "secret", "王小五", "36010219900101567X");
		MineUpdateMyInfoActivity screen = open(user);
		click(screen, R.id.btn_updateinfo);
		assertToast("个人信息已更新");
		assertEquals("王小五", text(screen, R.id.username_updateinfo_edittext));
		// The masking applies to the refreshed value too, including a trailing X.
		assertEquals("360102********567X", text(screen, R.id.idcard_updateinfo_edittext));
		UserInfo stored = ITSApplication.getUserInfo(screen);
		assertEquals("王小五", stored.getName());
		assertEquals("36010219900101567X", stored.getIdCard());
		assertEquals("13800000001", stored.getPhone());
		// Only the most recent broadcast is checked, since others may have been sent earlier.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("add_vehicle", sent.get(sent.size() - 1).getStringExtra("type"));
	}
}
