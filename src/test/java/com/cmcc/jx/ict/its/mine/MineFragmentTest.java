/*
 * Opens the main screen, switches to the fourth tab, and checks how each row of the mine tab
 * reacts with and without a signed-in user. mineTab stores the opened activity in main, and opens
 * later reads that field to find the screen a row started, so mineTab must run before opens. The
 * licence tests check that the driver-licence row asks the server once and then decides from what
 * it stored. The logout test checks that logging out clears the user, the licence, the license
 * flag and the home tab's vehicle slot.
 */
package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.desktop.DesktopMainActivity;
import com.cmcc.jx.ict.its.desktop.MainScreenTestSupport;
import com.cmcc.jx.ict.its.home.illegal.HomeVehicleIllegalActivity;
import com.cmcc.jx.ict.its.sale.SaleConpanActivity;
import com.cmcc.jx.ict.its.sale.SaleOrderCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends MainScreenTestSupport {

	/**
	 * Set by mineTab and read by opens; its started-activity queue is what the row checks inspect.
	 */
	private DesktopMainActivity main;

	/**
	 * Clicking layout_mine selects the tab, and idle lets the fragment transaction run before
	 * tab(main, 3) fetches the mine tab's view at index 3.
	 */
	private View mineTab() throws Exception {
		main = openMain();
		main.findViewById(R.id.layout_mine).performClick();
		idle();
		return tab(main, 3);
	}

	/**
	 * Clicks the row, runs the main looper, and returns the class name of the next started
	 * activity, or null when the row started none.
	 */
	private String opens(View mine, int row) {
		mine.findViewById(row).performClick();
		idle();
		return nextScreen(main);
	}

	@Test
	public void signedOutTheRowsAskForTheLogin() throws Exception {
		View mine = mineTab();
		assertEquals("点击头像登录", text(mine, R.id.tv_name));
		assertFalse(mine.findViewById(R.id.layout_logout_details).isShown());
		assertEquals(MineAccountActivity.class.getName(), opens(mine, R.id.iv_avatar));
		assertEquals(MineAccountActivity.class.getName(), opens(mine, R.id.layout_illegal));
		assertEquals(MineAccountActivity.class.getName(), opens(mine, R.id.layout_driver_license));
		// Signed out, the orders row starts nothing and only shows a toast asking the user to log
		// in, hence the null.
		assertNull(opens(mine, R.id.layout_orders));
		assertEquals("请您先登陆再查看您的订单功能！", ShadowToast.getTextOfLatestToast());
		assertEquals(MineFeedbackActivity.class.getName(), opens(mine, R.id.layout_feedback));
		assertEquals(SaleConpanActivity.class.getName(), opens(mine, R.id.layout_conpon));
	}

	@Test
	public void signedInTheTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
		signIn();
		View mine = mineTab();
		assertEquals("张三", text(mine, R.id.tv_name));
		assertEquals(PHONE, text(mine, R.id.tv_telphone));
		assertTrue(mine.findViewById(R.id.layout_logout_details).isShown());
		// Signed in, the avatar row no longer leads to the login screen and starts nothing.
		assertNull(opens(mine, R.id.iv_avatar));
		assertEquals(HomeVehicleIllegalActivity.class.getName(), opens(mine, R.id.layout_illegal));
		assertEquals(MineChangePwdActivity.class.getName(), opens(mine, R.id.layout_changpwd));
		assertEquals(MineUpdateMyInfoActivity.class.getName(), opens(mine, R.id.layout_updateinfo));
		assertEquals(SaleOrderCenterActivity.class.getName(), opens(mine, R.id.layout_orders));
		// The share intent is read directly rather than through opens because it names no
		// component, only the SMS MIME type and a body extra.
		mine.findViewById(R.id.layout_share).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("智能交通"));
	}

	@Test
	public void theLicenceRowAsksTheServerOnceThenUsesWhatItStored() throws Exception {
		// signIn returns the user id, which becomes the binding's userid, so the backend finds
		// licence L9 for this user.
		backend.illegal.licenceBindings.put("L9", new JSONObject().put("userid", signIn())
				.put("sfzmhm", "360102198001011234"));
		View mine = mineTab();
		mine.findViewById(R.id.layout_driver_license).performClick();
		assertToast("查询成功");
		assertEquals(MineDriverLicenceActivity.class.getName(), nextScreen(main));
		assertEquals("L9", ITSApplication.getDriverLicense(main).getLicenseNo());

		// With the backend's bindings cleared, the second tap can only reach the details screen by
		// using the licence stored after the first query.
		backend.illegal.licenceBindings.clear();
		assertEquals(MineDriverLicenceActivity.class.getName(), opens(mine, R.id.layout_driver_license));
	}

	@Test
	public void withoutABoundLicenceTheRowOpensTheAddScreenAndRemembersIt() throws Exception {
		signIn();
		View mine = mineTab();
		mine.findViewById(R.id.layout_driver_license).performClick();
		assertToast("您还没有绑定驾驶证");
		assertEquals(MineAddDriverLicenceActivity.class.getName(), nextScreen(main));
		// The first query stores the license flag; stopping the backend then shows that the second
		// tap decides from stored state without contacting the server.
		assertTrue(PreferenceHolder.getPreferences(main).getBoolean("license", false));
		backend.stop();
		assertEquals(MineAddDriverLicenceActivity.class.getName(), opens(mine, R.id.layout_driver_license));
	}

	@Test
	public void logOutClearsTheUserAndLicenceAndEmptiesTheHomeSlots() throws Exception {
		backend.illegal.licenceBindings.put("L9", new JSONObject().put("userid", signIn())
				.put("sfzmhm", "360102198001011234"));
		View mine = mineTab();
		mine.findViewById(R.id.layout_driver_license).performClick();
		assertToast("查询成功");
		// After the licence query succeeds, the home tab at index 0 shows its first vehicle slot;
		// logout must hide it again.
		assertTrue(tab(main, 0).findViewById(R.id.tv_vehicle_one_id).isShown());

		mine.findViewById(R.id.layout_logout).performClick();
		idle();
		assertEquals("点击头像登录", text(mine, R.id.tv_name));
		assertEquals("", text(mine, R.id.tv_telphone));
		assertFalse(mine.findViewById(R.id.layout_logout_details).isShown());
		// Reading with a default of true makes this fail unless the flag is stored as false, not
		// merely removed.
		assertFalse(PreferenceHolder.getPreferences(main).getBoolean("license", true));
		assertNull(ITSApplication.getUserInfo(RuntimeEnvironment.getApplication()));
		assertNull(ITSApplication.getDriverLicense(RuntimeEnvironment.getApplication()));
		assertFalse(tab(main, 0).findViewById(R.id.tv_vehicle_one_id).isShown());
	}
}
