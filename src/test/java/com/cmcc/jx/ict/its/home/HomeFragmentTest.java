/*
 * Exercises the main screen's first tab against the backend stub from MainScreenTestSupport. It
 * covers the banner's oil prices and today's plate restriction, the three vehicle slots filled
 * from the account's bound vehicles, unbinding through a confirm dialog, and reloads on
 * update_vehicle broadcasts. It also checks where each tile leads when signed in or out. Each test
 * opens the main activity and takes tab 0's view. It uses waitFor where data arrive from the
 * server and idle where only the main looper must run. Vehicle state lives in backend.accounts, so
 * tests set it up before openMain and read it back after server calls.
 */
package com.cmcc.jx.ict.its.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.carcheck.CarCheckMainActivity;
import com.cmcc.jx.ict.its.desktop.DesktopMainActivity;
import com.cmcc.jx.ict.its.desktop.MainScreenTestSupport;
import com.cmcc.jx.ict.its.home.camera.HomeTrafficCameraActivity;
import com.cmcc.jx.ict.its.home.illegal.HomeIllegalActivity;
import com.cmcc.jx.ict.its.home.illegal.HomeVehicleIllegalActivity;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;
import com.cmcc.jx.ict.its.mine.MineAddVehicleActivity;
import com.cmcc.jx.ict.its.movecar.MovecarMainActivity;
import com.cmcc.jx.ict.its.sale.SaleMainActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab on the main screen: banner, oil prices, vehicle slots, tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends MainScreenTestSupport {

	@Test
	public void theBannerShowsTheOilPricesTheRestrictionAndFollowsItsDots() throws Exception {
		DesktopMainActivity main = openMain();
		View home = tab(main, 0);
		// The prices load asynchronously; waiting until the last price text is filled means both
		// name and price pairs asserted below are set.
		waitFor(() -> text(home, R.id.tv_oil_03_price).length() > 0);
		assertEquals("90#汽油", text(home, R.id.tv_oil_01_name));
		assertEquals("7.21元", text(home, R.id.tv_oil_01_price));
		assertEquals("97#汽油", text(home, R.id.tv_oil_03_name));
		assertEquals("8.22元", text(home, R.id.tv_oil_03_price));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 for Sunday and 6 for
		// Saturday, the unrestricted days. On a weekday the tail numbers are day and (day + 5) mod
		// 10: Tuesday gives 2/7 and Friday 5/0. The day is taken in GMT+8, whatever the machine's
		// zone.
		int day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals(day == 0 || day == 6 ? "不限行" : day + "/" + (day + 5) % 10, text(home, R.id.tv_limit_number));

		ViewGroup dots = (ViewGroup) home.findViewById(R.id.vg_home);
		// One indicator dot per banner page, and the first page's dot starts black.
		assertEquals(3, dots.getChildCount());
		assertDot(dots, 0);
		((ViewPager) home.findViewById(R.id.cvp_home)).setCurrentItem(2);
		// Running the looper lets the page change reach the dots before they are checked.
		idle();
		assertDot(dots, 2);
	}

	/**
	 * Identifies each dot by the resource its drawable was created from: only index black may use
	 * the black drawable, and every other dot must use the plain one.
	 */
	private static void assertDot(ViewGroup dots, int black) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == black ? R.drawable.indicator_dot_bg_black : R.drawable.indicator_dot_bg,
					shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void theSlotsShowTheBoundVehiclesAndOpenTheirViolationsOrTheAddScreen() throws Exception {
		// Binds a second vehicle before the main screen opens, so the slots load two vehicles;
		// slot one shows the one the signed-in account already had.
		backend.accounts.bindVehicle(signIn(), "赣A99999", "02", "L3M772", true);
		DesktopMainActivity main = openMain();
		View home = tab(main, 0);
		assertEquals("赣A12345", text(home, R.id.tv_vehicle_one_id));
		assertEquals("4", text(home, R.id.tv_vehicle_one_illegal_count)); // data.json's four new ones
		assertEquals("赣A99999", text(home, R.id.tv_vehicle_two_id));
		// The second slot hides its count badge, and the empty third slot shows no plate.
		assertFalse(home.findViewById(R.id.tv_vehicle_two_illegal_count).isShown());
		assertFalse(home.findViewById(R.id.tv_vehicle_three_id).isShown());
		View row = home.findViewById(R.id.layout_add_vehicle);
		float density = main.getResources().getDisplayMetrics().density;
		// The row's height is a third of its width less 30 dp, truncated to int: for a 1080 px row
		// at density 3, (1080 - 90) / 3 = 330 px.
		assertEquals((int) ((row.getWidth() - 30 * density) / 3), row.getHeight());

		// A filled slot opens that vehicle's violations with the Vehicle as a parcelable extra,
		// and the empty third slot opens the add-vehicle screen.
		home.findViewById(R.id.layout_add_vehicle_two).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeIllegalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("赣A99999", ((Vehicle) next.getParcelableExtra("vehicle")).getPlateNumber());
		home.findViewById(R.id.layout_add_vehicle_three).performClick();
		assertEquals(MineAddVehicleActivity.class.getName(), nextScreen(main));
	}

	@Test
	public void unbindingAsksFirstThenTheServerRemovesTheVehicle() throws Exception {
		String user = signIn();
		backend.accounts.bindVehicle(user, "赣A99999", "02", "L3M772", true);
		DesktopMainActivity main = openMain();
		View home = tab(main, 0);
		// A long click on an empty slot shows no delete icon; on a filled slot it does.
		home.findViewById(R.id.layout_add_vehicle_three).performLongClick();
		assertFalse(home.findViewById(R.id.iv_del_vehicle_three).isShown());
		home.findViewById(R.id.layout_add_vehicle_one).performLongClick();
		assertTrue(home.findViewById(R.id.iv_del_vehicle_one).isShown());

		home.findViewById(R.id.iv_del_vehicle_one).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定解绑赣A12345的车辆吗?", text(confirm.findViewById(android.R.id.content), R.id.tv_msg));
		// Cancel closes the dialog and leaves delete mode, and the server still holds both
		// vehicles.
		confirm.findViewById(R.id.btn_cancle).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertFalse(home.findViewById(R.id.iv_del_vehicle_one).isShown());
		assertEquals(2, backend.accounts.userById(user).vehicles.size());

		// Delete mode ended on cancel, so it is entered again; the old confirm reference still
		// works, so the same dialog is shown again.
		home.findViewById(R.id.layout_add_vehicle_one).performLongClick();
		home.findViewById(R.id.iv_del_vehicle_one).performClick();
		confirm.findViewById(R.id.btn_ok).performClick();
		// Unbinding waits for the server, so the dialog closes only after the reply; the remaining
		// vehicle then moves up into slot one.
		waitFor(() -> !confirm.isShowing());
		assertEquals(1, backend.accounts.userById(user).vehicles.size());
		assertEquals("赣A99999", text(home, R.id.tv_vehicle_one_id));
		assertFalse(home.findViewById(R.id.tv_vehicle_two_id).isShown());
		assertFalse(home.findViewById(R.id.iv_del_vehicle_one).isShown());
	}

	@Test
	public void loginReloadsTheSlotsAndLogoutOrARefusedReloadEmptiesThem() throws Exception {
		// Signed out, the slots are empty and long clicks enable no delete mode.
		DesktopMainActivity main = openMain();
		View home = tab(main, 0);
		home.findViewById(R.id.layout_add_vehicle_one).performLongClick();
		assertFalse(home.findViewById(R.id.iv_del_vehicle_one).isShown());

		signIn();
		// An update_vehicle broadcast of type add_vehicle makes the tab fetch the bound vehicles
		// again, now as the signed-in account.
		main.sendBroadcast(new Intent("update_vehicle").putExtra("type", "add_vehicle"));
		waitFor(() -> home.findViewById(R.id.tv_vehicle_one_id).isShown());
		assertEquals("赣A12345", text(home, R.id.tv_vehicle_one_id));

		main.sendBroadcast(new Intent("update_vehicle").putExtra("type", "logout"));
		// A logout broadcast empties the slots; idle suffices here, where add_vehicle needs
		// waitFor.
		idle();
		assertFalse(home.findViewById(R.id.tv_vehicle_one_id).isShown());
		home.findViewById(R.id.layout_add_vehicle_one).performLongClick();
		assertFalse(home.findViewById(R.id.iv_del_vehicle_one).isShown());

		main.sendBroadcast(new Intent("update_vehicle").putExtra("type", "add_vehicle"));
		waitFor(() -> home.findViewById(R.id.tv_vehicle_one_id).isShown());
		// After one good reload the getBindingCarinfo message is made to answer resultCode 1; the
		// next reload toasts its resultMsg and empties the slots instead of keeping the old ones.
		backend.msgType("getBindingCarinfo", content -> new JSONObject().put("resultCode", "1").put("resultMsg", "系统繁忙"));
		main.sendBroadcast(new Intent("update_vehicle").putExtra("type", "add_vehicle"));
		assertToast("系统繁忙");
		assertFalse(home.findViewById(R.id.tv_vehicle_one_id).isShown());
		home.findViewById(R.id.layout_add_vehicle_one).performLongClick();
		assertFalse(home.findViewById(R.id.iv_del_vehicle_one).isShown());
	}

	@Test
	public void signedOutTheTilesOpenTheirScreensOrTheLogin() throws Exception {
		DesktopMainActivity main = openMain();
		View home = tab(main, 0);
		// Signed out, these three tiles lead to the account screen, and so does move-car, whose
		// intent also carries a type extra.
		assertOpens(main, home, R.id.layout_illegal, MineAccountActivity.class);
		assertOpens(main, home, R.id.layout_annual, MineAccountActivity.class);
		assertOpens(main, home, R.id.layout_add_vehicle_one, MineAccountActivity.class);
		home.findViewById(R.id.layout_move_car).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(MineAccountActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("MoveCar", login.getStringExtra("type"));
		// These three tiles open their screens without a sign-in.
		assertOpens(main, home, R.id.layout_discount, SaleMainActivity.class);
		assertOpens(main, home, R.id.layout_traffic, HomeTrafficCameraActivity.class);
		assertOpens(main, home, R.id.layout_travel, GoAwayActivity.class);
		// The drive-test tile starts nothing and only shows a toast.
		home.findViewById(R.id.layout_drive_test).performClick();
		assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedInTheTilesOpenTheirScreens() throws Exception {
		signIn();
		DesktopMainActivity main = openMain();
		View home = tab(main, 0);
		home.findViewById(R.id.layout_illegal).performClick();
		Intent illegal = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeVehicleIllegalActivity.class.getName(), illegal.getComponent().getClassName());
		// The violation tile passes the signed-in UserInfo as an extra, whose phone is the support
		// class's PHONE.
		assertEquals(PHONE, ((com.cmcc.jx.ict.its.mine.UserInfo) illegal.getParcelableExtra("user")).getPhone());
		assertOpens(main, home, R.id.layout_annual, CarCheckMainActivity.class);
		assertOpens(main, home, R.id.layout_move_car, MovecarMainActivity.class);
	}

	/**
	 * Clicks the tile, then compares nextScreen's class name for the main screen with the expected
	 * screen.
	 */
	private static void assertOpens(DesktopMainActivity main, View home, int tile, Class<?> screen) {
		home.findViewById(tile).performClick();
		assertEquals(screen.getName(), nextScreen(main));
	}
}
