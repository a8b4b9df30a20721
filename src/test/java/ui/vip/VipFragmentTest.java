/*
 * Hosts VipFragment against the ServerTestSupport server seeded from Backend.DATA_FILE, signs in
 * with an account's userid, and polls with waitFor until the tab's texts and vehicles arrive. The
 * join button's label reflects what the server allows. Each click's outcome is checked on screen
 * or as a toast, and in the backend's customers and moveCar records.
 */
package ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;
import com.cmcc.jx.ict.its.provider.UserUri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The VIP tab, hosted in a FragmentActivity as the main screen hosts it, against the replacement
 * server seeded with data.json: 13900000001 (bound vehicle 赣A12345) may join.
 */
@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest extends ServerTestSupport {
	static final String PHONE = "13900000001";

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	private static VipFragment tab() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		VipFragment vip = new VipFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vip).commit();
		// Runs the commit now, so the fragment's view exists before waitFor reads it.
		host.getSupportFragmentManager().executePendingTransactions();
		// The detail text comes from the server, and its prefix shows the intro has arrived.
		waitFor(() -> text(vip.getView(), R.id.tv_vip_detail).startsWith("VIP会员权益"));
		return vip;
	}

	private static Button join(VipFragment vip) {
		return (Button) vip.getView().findViewById(R.id.btn_join);
	}

	private void signInAs(String phone) throws Exception {
		signIn(backend.accounts.user(phone).userid, phone, "张三", "360102198001011234");
	}

	@Test
	public void tabShowsTheIntroAndJoinsWithTheFirstBoundVehicle() throws Exception {
		signInAs(PHONE);
		VipFragment vip = tab();
		// 申请加入VIP appears when joining is allowed; the vehicle list must also be loaded before the
		// click.
		waitFor(() -> "申请加入VIP".equals(join(vip).getText().toString()) && !vip.vehicles.isEmpty());
		// Opening the tab while signed in has already registered the user as a customer.
		assertTrue(backend.customers.customers.containsKey(PHONE));
		join(vip).performClick();
		waitFor(() -> "您已是VIP用户".equals(join(vip).getText().toString()));
		assertFalse(join(vip).isEnabled());
		assertTrue(backend.customers.vips.contains(PHONE));
		// The first bound vehicle's hphm and hpzl are what the server stored.
		assertEquals("赣A12345", backend.moveCar.vipCars.get(PHONE).getString("hphm"));
		assertEquals("02", backend.moveCar.vipCars.get(PHONE).getString("hpzl"));
	}

	@Test
	public void joinIsRefusedToWhoMayNotJoinOrHasNoBoundVehicle() throws Exception {
		// With mayJoin empty the server refuses, so the label stays 加入VIP.
		backend.moveCar.mayJoin.clear();
		signInAs(PHONE);
		VipFragment notAllowed = tab();
		waitFor(() -> !notAllowed.vehicles.isEmpty());
		assertEquals("加入VIP", join(notAllowed).getText().toString());
		join(notAllowed).performClick();
		assertToast("不能参加VIP");

		// This new account may join but has no bound vehicle: the label offers joining, yet the
		// click is refused.
		backend.accounts.addUser("13800000002", "secret", "李四", "");
		backend.moveCar.mayJoin.add("13800000002");
		signInAs("13800000002");
		VipFragment noVehicle = tab();
		waitFor(() -> "申请加入VIP".equals(join(noVehicle).getText().toString()));
		join(noVehicle).performClick();
		assertToast("不能参加VIP");
		assertTrue(backend.customers.vips.isEmpty());
	}

	@Test
	public void joinAfterLoggingOutIsRefused() throws Exception {
		signInAs(PHONE);
		VipFragment vip = tab();
		waitFor(() -> "申请加入VIP".equals(join(vip).getText().toString()) && !vip.vehicles.isEmpty());
		// the mine tab's 退出登录 in the same main screen: the VIP tab is not resumed
		vip.getActivity().getContentResolver().delete(UserUri.USER_URI, null, null);
		ITSApplication.clearUserInfo();
		join(vip).performClick();
		assertToast("不能参加VIP");
		assertTrue(backend.customers.vips.isEmpty());
	}

	@Test
	public void signedOutOnlyTheIntroShows() throws Exception {
		ITSApplication.clearUserInfo();
		VipFragment vip = tab();
		assertEquals("加入VIP", join(vip).getText().toString());
		// Signed out, the tab creates no customer record.
		assertTrue(backend.customers.customers.isEmpty());
	}

	@Test
	public void networkErrorIsTold() throws Exception {
		// The network is cut before the fragment is added, so its requests fail and the error
		// toast shows.
		cutNetwork();
		signInAs(PHONE);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VipFragment()).commit();
		assertToast("亲~您的网络状况貌似不太好！");
	}
}
