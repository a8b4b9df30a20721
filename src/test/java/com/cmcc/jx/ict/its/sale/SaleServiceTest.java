/*
 * Walks the maintenance flow from the category list to an item's detail, then through ordering,
 * paying and the order center, all against the seeded server. detail(), order() and payment()
 * build on one another. payment() signs in, orders item 1 from its detail to get the payment
 * Intent, and waits for the merchant keys, so a test built on it starts with a ready pay button.
 * The payment answer comes from PayTask's test status, which is set per test and reset after each
 * one. Assertions read both the screens and the orders and customers the server recorded.
 */
package com.cmcc.jx.ict.its.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.map.route.MapRouteActivity;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.route.Location;
import backend.Backend;

/** The service list, an item's detail, ordering and paying it, and my maintenance orders. */
@RunWith(RobolectricTestRunner.class)
public class SaleServiceTest extends SaleTestSupport {

	/**
	 * Resets the payment answer so that a test which set the success status does not make later
	 * tests pay. The unpaid tests rely on this default.
	 */
	@After
	public void unpaid() {
		PayTask.setResultStatusForTest(null);
	}

	private SaleServiceListActivity list() throws Exception {
		SaleServiceListActivity a = open(SaleServiceListActivity.class, new Intent());
		// Waiting for both seeded items lets the row order assertions see the full list.
		waitFor(() -> a.serviceItemList.size() == 2);
		return a;
	}

	private static String titleOf(SaleServiceListActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.lv_catagory_items);
		return text(row(list, i), R.id.tv_sale_service_title);
	}

	@Test
	public void theListShowsTheItemsAndItsTabsSortAndFilterThem() throws Exception {
		SaleServiceListActivity a = list();
		assertEquals("小保养套餐", titleOf(a, 0));
		assertEquals("机油更换", titleOf(a, 1));

		// The nearby tab reorders the rows by distance, which puts 机油更换 first.
		click(a, R.id.vg_serviceitem_fujing);
		assertEquals("机油更换", titleOf(a, 0));

		// The discount tab filters the list down to the single discounted item instead of only
		// reordering it.
		click(a, R.id.vg_serviceitem_youhui);
		assertEquals(1, a.serviceItemList.size());
		assertEquals("小保养套餐", titleOf(a, 0));

		click(a, R.id.vg_service_item);
		// The all-items tab reloads from the server, so its two rows must be awaited before
		// tapping.
		waitFor(() -> a.serviceItemList.size() == 2);

		tap((ListView) a.findViewById(R.id.lv_catagory_items), 0);
		// After the reload row 0 is again 小保养套餐, so the detail opens with id "1".
		assertEquals("1", started(a).getStringExtra("serviceItemId"));
	}

	private SaleServiceDetailActivity detail(String id) throws Exception {
		SaleServiceDetailActivity a = open(SaleServiceDetailActivity.class,
				new Intent().putExtra("serviceItemId", id));
		// The detail fills store, other items and title in separate steps. Waiting on all three,
		// including the 保养: prefix, keeps checks from seeing a half-filled screen.
		waitFor(() -> a.storeData.get("ID") != null && a.allItems.size() > 0
				&& text(a, R.id.tv_service_title).startsWith("保养:"));
		return a;
	}

	@Test
	public void theListAndTheOrdersTellAServerOrNetworkError() throws Exception {
		backend.path("/serviceitem/getall/*", r -> Backend.Reply.status(500));
		open(SaleServiceListActivity.class, new Intent());
		assertToast("错误码：500");
		signIn("1", PHONE, "张三", "360102198001011234");
		cutNetwork();
		open(SaleOrderCenterActivity.class, new Intent());
		assertToast("亲~您的网络状况貌似不太好！");
	}

	@Test
	public void theDetailShowsItemStoreCarModelAndValidity() throws Exception {
		SaleServiceDetailActivity a = detail("1");
		assertEquals("保养:小保养套餐", text(a, R.id.tv_service_title));
		assertEquals("适用车型：所有车型", text(a, R.id.tv_service_carmodel));
		assertEquals("服务有效期：长期", text(a, R.id.tv_service_time));
		assertEquals("洪城汽车服务中心", text(a, R.id.tv_store_name));
		assertEquals("南昌市青山湖区北京东路88号", text(a, R.id.tv_store_address));
		assertEquals("180", text(a, R.id.tv_price_vip));

		SaleServiceDetailActivity b = detail("2");
		// detail() does not wait for the car model, so this waits for item 2's model text before
		// asserting on it.
		waitFor(() -> text(b, R.id.tv_service_carmodel).endsWith("2.0L"));
		assertEquals("适用车型：广汽丰田凯美瑞2.0L", text(b, R.id.tv_service_carmodel));
		assertEquals("服务有效期：2026-01-01至2026-12-31", text(b, R.id.tv_service_time));
	}

	@Test
	public void navigationTargetsTheStoreWhenItHasAPosition() throws Exception {
		SaleServiceDetailActivity a = detail("1");
		click(a, R.id.tv_see_map);
		assertEquals(MapRouteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The route screen takes its destination from the shared state, so the end point is
		// checked there: the store's coordinates, with its address as the title.
		Location end = ITSApplication.getSharedState(RuntimeEnvironment.getApplication()).getEnd();
		assertEquals(28.70, end.getLatitude(), 1e-9);
		assertEquals(115.95, end.getLongitude(), 1e-9);
		assertEquals("南昌市青山湖区北京东路88号", end.getTitle());

		// Blanking store 0's POI on the server gives the next detail no position, so the map click
		// toasts and starts nothing.
		backend.sale.stores.get(0).put("POI", "");
		SaleServiceDetailActivity b = detail("1");
		click(b, R.id.tv_see_map);
		assertToast("没有定位信息，不能为您导航");
		assertEquals(null, startedScreen(b));
	}

	@Test
	public void callCommentsAndCarModelSwitch() throws Exception {
		SaleServiceDetailActivity a = detail("1");
		click(a, R.id.tv_service_phone);
		assertEquals("0791-88880001", dialogMessage());
		// The number is shown in a confirm dialog first; only its positive button starts
		// ACTION_CALL with a tel: URI.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0791-88880001", call.getDataString());

		click(a, R.id.tv_service_eva);
		assertEquals("评论功能正在抢修中，处于暂时关闭状态", dialogMessage());

		click(a, R.id.tv_service_select);
		assertEquals("广汽丰田凯美瑞2.0L", shadowOf(dialog()).getItems()[1].toString());
		// Choosing variant 1 reopens the detail for item id "2" and finishes this screen instead
		// of refreshing it in place.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("serviceItemId"));
		assertTrue(a.isFinishing());
	}

	/** Orders item 1 from its detail: the payment screen's Intent. */
	private Intent order() throws Exception {
		SaleServiceDetailActivity a = detail("1");
		click(a, R.id.btn_dopay);
		// Ordering finishes the detail, and the payment Intent is taken from the started queue for
		// the payment tests to reuse.
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	private SaleServiceItemPaymentActivity payment() throws Exception {
		// Signs in first, because without a user the payment screen leaves for the account screen.
		// The wait on rsaPrivateKey makes sure the merchant keys have arrived before pay is
		// pressed.
		signIn("1", PHONE, "张三", "360102198001011234");
		SaleServiceItemPaymentActivity p = open(SaleServiceItemPaymentActivity.class, order());
		waitFor(() -> !p.rsaPrivateKey.isEmpty());
		return p;
	}

	@Test
	public void paymentShowsTheOrderAndAnUnpaidAnswerLeavesTheOrderUnpaid() throws Exception {
		SaleServiceItemPaymentActivity p = payment();
		assertEquals("洪城汽车服务中心", text(p, R.id.tv_store_name));
		assertEquals("300", text(p, R.id.tv_price));
		assertEquals("200", text(p, R.id.tv_dicount));
		assertEquals("所有车型", text(p, R.id.tv_car_model));
		// The payment screen records the signed-in user as a customer on the server
		// asynchronously, hence the wait before reading the name.
		waitFor(() -> backend.customers.customers.containsKey(PHONE));
		assertEquals("张三", backend.customers.customers.get(PHONE).getString("name"));

		// With no test status set, paying answers unpaid: a 支付失败 toast, the order center started
		// anyway, and the order stored with STATUS 0. Its DUE is the discount price 200, not the
		// list price 300.
		click(p, R.id.btn_pay);
		assertToast("支付失败");
		assertEquals(SaleOrderCenterActivity.class.getName(), startedScreen(p));
		JSONObject order = backend.sale.orders.get(0);
		assertEquals("200", order.getString("DUE"));
		assertEquals(0, order.getInt("STATUS"));
	}

	@Test
	public void aVipPaysTheVipPriceAndAPaidOrderIsToldToTheServer() throws Exception {
		// Listing the phone among the VIPs makes the screen set isVip, and the due becomes the VIP
		// price 180. Status "9000" makes PayTask answer paid, after which the server's order moves
		// to STATUS 1.
		backend.customers.vips.add(PHONE);
		PayTask.setResultStatusForTest("9000");
		SaleServiceItemPaymentActivity p = payment();
		waitFor(() -> p.isVip);
		click(p, R.id.btn_pay);
		assertToast("支付成功");
		JSONObject order = backend.sale.orders.get(0);
		assertEquals("180", order.getString("DUE"));
		waitFor(() -> order.optInt("STATUS") == 1);

		// The order center is opened from the Intent the payment screen queued after paying.
		SaleOrderCenterActivity orders = open(SaleOrderCenterActivity.class, started(p));
		waitFor(() -> orders.orderList.size() == 1);
		android.view.View row = row((ListView) orders.findViewById(R.id.lv_orders), 0);
		assertEquals("洪城汽车服务中心", text(row, R.id.tv_store));
		// The row shows 大众朗逸1.6L although the payment screen showed 所有车型 for the item, so this
		// column does not copy the item's model.
		assertEquals("大众朗逸1.6L", text(row, R.id.tv_carmodel));
		assertEquals("小保养套餐", text(row, R.id.tv_serviceitem));
		assertEquals("180元", text(row, R.id.tv_price));
		assertEquals(order.getString("ORDER_NUM"), text(row, R.id.tv_order_num));

		// Clearing the server's orders and then refreshing shows that the refresh replaces the
		// list rather than appending to it, so it ends empty.
		backend.sale.orders.clear();
		click(orders, R.id.vg_resf);
		assertToast("正在加载，如果没该分类即会加载全部订单");
		waitFor(() -> orders.orderList.isEmpty());
	}

	@Test
	public void paymentNeedsASignedInUser() throws Exception {
		// Without signIn, the payment screen sends the user to the account screen and finishes
		// itself.
		SaleServiceItemPaymentActivity p = open(SaleServiceItemPaymentActivity.class, order());
		assertEquals(MineAccountActivity.class.getName(), startedScreen(p));
		assertTrue(p.isFinishing());
	}

	@Test
	public void paymentClosesWithoutMerchantKeys() throws Exception {
		// An empty text body for the merchant keys makes the payment screen toast a connection
		// error and close instead of waiting.
		backend.path("/alipay/getmax", r -> new Backend.Reply(200, "", "text/plain"));
		signIn("1", PHONE, "张三", "360102198001011234");
		SaleServiceItemPaymentActivity p = open(SaleServiceItemPaymentActivity.class, order());
		assertToast("与服务器连接异常，请确认您的网络是否畅通！");
		assertTrue(p.isFinishing());
	}

	@Test
	public void accountCheckTellsTheAnswer() throws Exception {
		SaleServiceItemPaymentActivity p = payment();
		// The check button toasts the server's answer as received; with the seeded data it is
		// false.
		click(p, R.id.btn_check);
		assertToast("检查结果为：false");
	}
}
