/*
 * Opens the violation screen for the fixture's plate and checks its three fragments: page 0 lists
 * violations 1 and 2, which are not yet decided, page 1 the decided and unpaid violation 3, page 2
 * the paid violation 4. Row views are built straight from each list's adapter, and clicking them
 * drives the fragment as a tap on the list would. Picking a row opens a popup only for the user's
 * own vehicle and only when the violation's reserved1 is "1". handle() follows the popup's handle
 * button and the choice dialog to the screen that opens next.
 */
package com.cmcc.jx.ict.its.home.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.mine.MineAddDriverLicenceActivity;
import com.cmcc.jx.ict.its.mine.MineVehicleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One vehicle's violations in three tabs, picking one and choosing who handles it. */
@RunWith(RobolectricTestRunner.class)
public class IllegalTabsTest extends IllegalTestSupport {

	/**
	 * Set by openVehicle and read by the row helpers, so openVehicle must run first.
	 */
	private HomeIllegalActivity screen;

	private HomeIllegalActivity openVehicle(String isSelf) throws Exception {
		screen = open(HomeIllegalActivity.class, new Intent().putExtra("vehicle", vehicle(isSelf)));
		// Waits until all three pages have loaded: two, one and one rows from the fixture.
		waitFor(() -> rows(0).getAdapter().getCount() == 2 && rows(1).getAdapter().getCount() == 1
				&& rows(2).getAdapter().getCount() == 1);
		return screen;
	}

	private ListView rows(int page) {
		View view = ((Fragment) screen.fragments.get(page)).getView();
		// Returns null while the fragment has no view yet.
		return view == null ? null : (ListView) view.findViewById(R.id.lv_illegal);
	}

	private View row(int page, int position) {
		// Builds a fresh row with no view to recycle, so each call gives a separate row
		// independent of the ListView's own children.
		return rows(page).getAdapter().getView(position, null, rows(page));
	}

	@Test
	public void showsTheViolationsUnpaidAndPaidInThreeTabs() throws Exception {
		openVehicle("1");
		assertEquals("赣A12345", text(screen, R.id.car_num_wzbind));
		// Header counts: two violations to handle, one decided, one paid.
		assertEquals("2", text(screen, R.id.tv_info_count));
		assertEquals("1", text(screen, R.id.tv_handle_count));
		assertEquals("1", text(screen, R.id.tv_unhandle_count));
		assertEquals("闯红灯", text(row(0, 0), R.id.tv_illegal_action));
		assertEquals("200元", text(row(0, 0), R.id.tv_illegal_amount));
		View unpaid = row(1, 0);
		assertEquals("3601001500008821", text(unpaid, R.id.tv_handle_item_jdsbh));
		assertEquals("已处理未缴款", text(unpaid, R.id.tv_handle_item_zt));
		assertEquals("违反禁令标志", text(row(2, 0), R.id.tv_handle_item_outlaw_action));

		click(screen, R.id.layout_handle);
		// Clicking the decided tab's header moves the pager to page 1 and colours that header's
		// label.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_illegal)).getCurrentItem());
		assertEquals(Color.parseColor("#FFB04E"), ((TextView) screen.findViewById(R.id.tv_handle)).getCurrentTextColor());
		assertEquals(View.GONE, screen.findViewById(R.id.iv_info).getVisibility());

		unpaid.findViewById(R.id.btn_gotopay).performClick();
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeIllegalPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the violation with its punish id, which only decided violations
		// carry.
		assertEquals("P8821", ((Illegal) pay.getParcelableExtra("illegal")).getPunishId());

		click(screen, R.id.layout_vehicle_details);
		openNext(screen, MineVehicleDetailActivity.class);
	}

	@Test
	public void onlyTheOwnerPicksAndOnlyASelectableViolation() throws Exception {
		openVehicle("1");
		IllegalInfoFragment info = (IllegalInfoFragment) screen.fragments.get(0);
		// Row 1 is violation 2, whose reserved1 is "0", so no popup opens.
		row(0, 1).performClick();
		assertNull(info.popupWindow);

		row(0, 0).performClick();
		assertTrue(info.popupWindow.isShowing());
		assertEquals("200", text(info.popupWindow.getContentView(), R.id.tv_amount));
		assertEquals("6", text(info.popupWindow.getContentView(), R.id.tv_score));
		// reserved1 is set to "-1" while the row is picked and back to "1" when the popup closes.
		assertEquals("-1", info.illegals.get(0).getReserved1());
		info.popupWindow.dismiss();
		assertEquals("1", info.illegals.get(0).getReserved1());

		// The same plate marked as not the user's own cannot be picked at all.
		openVehicle("0");
		row(0, 0).performClick();
		assertToast("您的车辆登记信息与手机登记信息不一致,无法处理!");
	}

	/** Picks the first violation, "handle", then one of the two choices; the screen it opens. */
	private String handle(int choice) throws Exception {
		IllegalInfoFragment info = (IllegalInfoFragment) screen.fragments.get(0);
		row(0, 0).performClick();
		info.popupWindow.getContentView().findViewById(R.id.btn_handle).performClick();
		// choice is the dialog button's id, btn_self or btn_others.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// Closing the popup restores the row's reserved1, so a second call starts from an unpicked
		// row.
		info.popupWindow.dismiss();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Exactly one screen may have been started.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The add-licence screen is started without the violation, so the serial number is checked
		// only when it is there.
		if (next.hasExtra("illegal")) {
			assertEquals("1", ((Illegal) next.getParcelableExtra("illegal")).getSerialNo());
		}
		return next.getComponent().getClassName();
	}

	@Test
	public void handlingItMyselfFetchesMyLicenceOnceThenUsesTheStoredOne() throws Exception {
		// The licence is bound on the server only; the first handle must fetch it, and after the
		// backend stops the second one must use the licence the application kept.
		bindLicence(false);
		openVehicle("1");
		assertEquals(HomeIllegalDeterminActivity.class.getName(), handle(R.id.btn_self));
		assertEquals("L1", ITSApplication.getDriverLicense(screen).getLicenseNo());
		backend.stop();
		assertEquals(HomeIllegalDeterminActivity.class.getName(), handle(R.id.btn_self));
	}

	@Test
	public void withoutABoundLicenceOneIsAddedFirst() throws Exception {
		openVehicle("1");
		assertEquals(MineAddDriverLicenceActivity.class.getName(), handle(R.id.btn_self));
		// Without a bound licence both attempts lead to the add-licence screen, with or without
		// the server.
		backend.stop();
		assertEquals(MineAddDriverLicenceActivity.class.getName(), handle(R.id.btn_self));
	}

	@Test
	public void someoneElseHandlesTheChosenViolation() throws Exception {
		openVehicle("1");
		assertEquals(HomeIllegalDeterminByOthersActivity.class.getName(), handle(R.id.btn_others));
	}
}
