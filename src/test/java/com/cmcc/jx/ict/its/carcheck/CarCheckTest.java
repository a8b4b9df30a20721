/*
 * Drives the annual-inspection flow against the in-process backend: home with its city choice and
 * station list, a station's detail and map, the screenings grouped by day, the vehicle choice, the
 * payment, and the order list. The helpers at the end of the class open each screen by replaying
 * the Intent the previous screen started, then wait until its background loads have arrived. setUp
 * gives every test a signed-in user with one bound vehicle due for inspection 30 days ahead, and
 * clears the shared location and route end. Tests change the backend's tables before opening a
 * screen to steer what it shows.
 */
package com.cmcc.jx.ict.its.carcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.alipay.sdk.app.PayTask;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;
import com.cmcc.jx.ict.its.map.route.MapRouteActivity;
import com.cmcc.jx.ict.its.util.ParamsHolder;
import com.cmcc.jx.ict.its.util.ThreadPools;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Backend;

/**
 * The annual-inspection screens against the replacement server seeded with data.json (stations 1
 * and 2 in 南昌市, 3 in 九江市, two screenings a day for the next 7 days), with a signed-in user who
 * has one bound vehicle due in 30 days.
 */
@RunWith(RobolectricTestRunner.class)
public class CarCheckTest extends ServerTestSupport {
	/**
	 * The server keys customers and orders by this phone; the plate is the one bound vehicle's.
	 */
	static final String PHONE = "13911112222", PLATE = "赣A88888";
	/**
	 * Toast the screens show when a request cannot reach the server.
	 */
	static final String NETWORK = "亲~您的网络状况貌似不太好！";
	Accounts.Vehicle vehicle;
	String userId;

	@Override
	protected JSONObject data() throws Exception {
		// Every test here starts from the backend's seeded stations, screenings and settings.
		return Backend.load(Backend.DATA_FILE);
	}

	@Before
	public void setUp() throws Exception {
		// The user exists on the server first; signIn then stores the same id locally, which is
		// the id the home later registers under.
		userId = backend.accounts.addUser(PHONE, "123456", "王五", "360102199001011234").userid;
		vehicle = backend.accounts.bindVehicle(userId, PLATE, "02", "E88888", true);
		// The date is set on the server's vehicle object, which the booking check reads; tests
		// change it to reach each refusal.
		vehicle.inspectionDate = LocalDate.now().plusDays(30).toString();
		signIn(userId, PHONE, "王五", "360102199001011234");
		// Starts each test with no location and no route end, so the navigation test sees only
		// what its own screen set.
		ITSApplication.getSharedState(RuntimeEnvironment.getApplication()).setMyLocation(null);
		ITSApplication.getSharedState(RuntimeEnvironment.getApplication()).setEnd(null);
	}

	@After
	public void unpaid() {
		// Removes the forced payment result, so the next test starts with none; tests that set
		// none expect 支付失败.
		PayTask.setResultStatusForTest(null);
	}

	// Inspection home, opened as the home tab's 年检 tile opens it.

	@Test
	public void homeRegistersTheUserAndShowsTheStationsAndSettings() throws Exception {
		CarCheckMainActivity a = main();
		// main() waits for this customer record, so opening home is what registered the phone
		// under the user's id.
		assertEquals(userId, backend.customers.customers.get(PHONE).getString("getUid"));
		assertEquals("拨打 0791-88888888 电话进行人工服务预约", text(a, R.id.tv_callPhone));
		assertTrue(text(a, R.id.tv_njxz).startsWith("年检须知：请携带行驶证"));
		ListView list = a.findViewById(R.id.lv_station_list);
		// Two rows, the two seeded stations in the starting city.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("南昌市机动车安全技术检测站", text(row, R.id.tv_station_name));
		assertEquals("南昌市青山湖区北京东路1号", text(row, R.id.tv_station_address));
	}

	@Test
	public void cityDialogReloadsTheStationsOrTellsTheCityIsNotServed() throws Exception {
		CarCheckMainActivity a = main();
		// Item 1 of the city dialog is 九江市 here; the reload is asynchronous, hence the wait for
		// its single station.
		chooseCity(a, 1);
		assertEquals("九江市", text(a, R.id.tv_city));
		waitFor(() -> a.stations.size() == 1);
		assertEquals("九江市机动车检测中心", ((java.util.Map) a.stations.get(0)).get("stationName"));

		// Item 2 has no service: the label and the selected index still change, and the list is
		// emptied besides the toast.
		chooseCity(a, 2);
		assertToast("您选择的区域未开通本服务！");
		assertEquals("上饶市", text(a, R.id.tv_city));
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_station_list)).getAdapter().getCount());
		assertEquals(2, a.selectedCityIndex);
	}

	@Test
	public void stationRowOpensItsDetailAndOrderButtonMyOrders() throws Exception {
		CarCheckMainActivity a = main();
		// The detail Intent carries the row as a ParamsHolder map and the fees from the settings,
		// 20 and 50 in the seed.
		Intent detail = stationIntent(a, 0);
		assertEquals(CarCheckStationActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((ParamsHolder) detail.getSerializableExtra("map")).getMap().get("id"));
		assertEquals(20, detail.getIntExtra("serviceCharge", 0));
		assertEquals(50, detail.getIntExtra("settingDamages", 0));
		click(a, R.id.btn_open_order);
		assertEquals(CarCheckOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsErrorIsToldAndRowsWaitForThem() throws Exception {
		// Only the settings request fails, so the stations still load; a row click before settings
		// arrive is refused with a toast and starts nothing.
		backend.path("/ccsc/config", r -> Backend.Reply.status(500));
		CarCheckMainActivity a = open(CarCheckMainActivity.class, new Intent());
		assertToast("错误码：500");
		waitFor(() -> a.stations.size() == 2);
		ListView list = a.findViewById(R.id.lv_station_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertToast("预约名额有限，正在同步网络数据，请稍等！");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pausedServiceClosesTheScreen() throws Exception {
		// An sw of 0 in the settings makes home toast and finish itself.
		backend.carCheck.config.put("sw", 0);
		CarCheckMainActivity a = open(CarCheckMainActivity.class, new Intent());
		assertToast("本服务当前处于暂停状态，开放时间请关注我们官网通知");
		assertTrue(a.isFinishing());
	}

	@Test
	public void networkErrorIsTold() throws Exception {
		// With the server stopped before opening, every request fails to connect.
		backend.stop();
		open(CarCheckMainActivity.class, new Intent());
		assertToast(NETWORK);
	}

	// Station detail, opened by a station row.

	@Test
	public void stationShowsItsDetailMarkerAndBookedCount() throws Exception {
		// Two orders are placed and only the first is paid; the screen shows 1, so only paid
		// orders are counted.
		backend.carCheck.pay(backend.carCheck.order("13900000009", "02", "赣A00001", "1", "150", "20").getString("ORDER_NUM"));
		backend.carCheck.order("13900000009", "02", "赣A00002", "2", "150", "20");
		CarCheckStationActivity a = station();
		assertEquals("南昌市机动车安全技术检测站", text(a, R.id.tv_station_name));
		waitFor(() -> text(a, R.id.tv_station_yuyue).equals("已有 1 人成功预约"));
		// The marker stands at the station's coordinates in microdegrees, 28.682° and 115.945°,
		// the same point the route end uses below.
		assertEquals(28682000, a.stationOverlay.getItem(0).getPoint().getLatitudeE6());
		assertEquals(115945000, a.stationOverlay.getItem(0).getPoint().getLongitudeE6());

		MapView map = a.findViewById(R.id.map_carcheck_local);
		// The map opens centred on the station, so a tap 5 px above the view's centre hits its
		// marker; the tap toasts the name and leaves orderCount at 0.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
		assertEquals("南昌市机动车安全技术检测站", ShadowToast.getTextOfLatestToast());
		assertEquals(0, a.orderCount);
	}

	@Test
	public void navigateSetsTheStationAsTheRouteEnd() throws Exception {
		CarCheckStationActivity a = station();
		// The button is pressed only after the screen's location has arrived.
		waitFor(() -> ITSApplication.getSharedState(a).getMyLocation() != null);
		click(a, R.id.btn_carcheck_navi);
		assertEquals(MapRouteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The route end is the station: its address as the title and its coordinates.
		app.route.Location end = ITSApplication.getSharedState(a).getEnd();
		assertEquals("南昌市青山湖区北京东路1号", end.getTitle());
		assertEquals(28.682, end.getLatitude(), 1e-6);
		assertEquals(115.945, end.getLongitude(), 1e-6);
		assertEquals(28.696712, ITSApplication.getSharedState(a).getMyLocation().getLatitude(), 1e-6);
	}

	@Test
	public void bookOpensTheScreenings() throws Exception {
		CarCheckStationActivity a = station();
		click(a, R.id.btn_inNianjian);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CarCheckScreenActivity.class.getName(), next.getComponent().getClassName());
		// The fee travels as a string inside the map, the service charge as an int extra.
		assertEquals("150", ((ParamsHolder) next.getSerializableExtra("map")).getMap().get("checkFee"));
		assertEquals(20, next.getIntExtra("serviceCharge", 0));
	}

	// Screenings, opened by the station's book button.

	@Test
	public void screeningsAreGroupedByDateAndSortedByHour() throws Exception {
		// Adds an extra 07:00 screening to the first day's group, earlier than the seeded ones, to
		// show the sort by start hour.
		backend.carCheck.addScreening("1", 1, new JSONObject("{screeningTitle:'早场',startTime:'07:00',endTime:'08:00',places:3}"));
		CarCheckScreenActivity a = screenings();
		// Seven groups, from tomorrow through seven days ahead; the 07:00 screening sorts before
		// the seeded 上午场, and the first group opens expanded.
		assertEquals(7, a.adapter.getGroupCount());
		assertEquals(day(1), a.adapter.getGroup(0));
		assertEquals(day(7), a.adapter.getGroup(6));
		assertEquals(3, a.adapter.getChildrenCount(0));
		View child = a.adapter.getChildView(0, 0, false, null, a.expandableList);
		assertEquals("早场 07:00-08:00", text(child, R.id.tv_s_time));
		assertEquals("剩余名额：3", text(child, R.id.tv_places));
		assertEquals("上午场", ((ScreeningItem) a.adapter.getChild(0, 1)).getTitle());
		assertTrue(a.expandableList.isGroupExpanded(0));
	}

	@Test
	public void datePickerLoadsThatDayOrTellsItHasNone() throws Exception {
		CarCheckScreenActivity a = screenings();
		// Picking the day three ahead loads only that day: one group with its two seeded
		// screenings, and the label shows the date in 年月日 form without zero padding.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 3);
		pickDate(a, c);
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日",
				text(a, R.id.tv_select_time));
		waitFor(() -> a.adapter.getGroupCount() == 1);
		assertEquals(day(3), a.adapter.getGroup(0));
		assertEquals(2, a.adapter.getChildrenCount(0));

		// 33 days ahead lies past the seeded week, so there is nothing to load and a toast says
		// so.
		c.add(Calendar.DAY_OF_MONTH, 30);
		pickDate(a, c);
		assertToast("您选择的时间没有可以预约的场次，请过段时间再来看看");
	}

	@Test
	public void screeningAndVehicleChosenOpenThePayment() throws Exception {
		CarCheckScreenActivity a = screenings();
		// Item 0 is the only bound vehicle; choosing it passes the date check and starts the
		// payment.
		shadowOf(chooseScreening(a)).clickOnItem(0);
		idle();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(CarCheckPayment.class.getName(), pay.getComponent().getClassName());
		ScreeningItem first = (ScreeningItem) a.adapter.getChild(0, 0);
		assertEquals((int) first.getScreenId(), pay.getIntExtra("screenId", 0));
		assertEquals(day(1), pay.getStringExtra("checkDate"));
		assertEquals("上午场", pay.getStringExtra("checkTitle"));
		assertEquals("08:30-11:30", pay.getStringExtra("checkTime"));
		assertEquals(PLATE, pay.getStringExtra("carNum"));
		assertEquals("02", pay.getStringExtra("carType"));
		assertEquals("150", pay.getStringExtra("checkFee"));
		assertEquals("20", pay.getStringExtra("serviceFee"));
		// The empty orderId marks a booking with no order yet; the payment tests below show it
		// leads to a new order.
		assertEquals("", pay.getStringExtra("orderId"));
	}

	@Test
	public void bookingChecksTheVehicleAndThePlacesLeft() throws Exception {
		// An empty date and one 120 days ahead are both refused with a message dialog instead of
		// the payment, while setUp's 30 days passes.
		vehicle.inspectionDate = "";
		assertEquals("暂时无法获得您的车辆的年检时间，请稍后再试！", messageAfterChoosing(screenings()));
		vehicle.inspectionDate = LocalDate.now().plusDays(120).toString();
		assertEquals("您选择的车辆不在法定许可年检的时限内，年检时间仅可提前三个月！", messageAfterChoosing(screenings()));

		vehicle.inspectionDate = LocalDate.now().plusDays(30).toString();
		// With no places left on the first screening, the full-screening message shows and no
		// payment starts; here the dialog's positive button does the booking instead of a list
		// item.
		backend.carCheck.screening("1").put("places", 0);
		CarCheckScreenActivity a = screenings();
		// the dialog's 确定 books the first vehicle
		chooseScreening(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("该场次已经被约满，可能后期有未支付订单被退回，请稍后再进来看看！", message());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noBoundVehicleIsTold() throws Exception {
		// With the server's vehicle list emptied, screenings() waits for zero vehicles, and
		// tapping a screening toasts instead of opening the vehicle dialog.
		backend.accounts.userById(userId).vehicles.clear();
		CarCheckScreenActivity a = screenings();
		a.expandableList.performItemClick(a.adapter.getChildView(0, 0, false, null, a.expandableList), 1, 0);
		assertToast("您还没有绑定车辆，请先回首页绑定车辆再来预约");
	}

	// Payment, opened by the vehicle choice or by an order's pay button.

	@Test
	public void paymentCreatesTheOrderOnceAndUnpaidOpensMyOrders() throws Exception {
		CarCheckPayment a = payment("");
		assertEquals(PLATE, text(a, R.id.tv_pay_carNum));
		assertEquals(day(1) + " 上午场 08:30-11:30", text(a, R.id.tv_pay_screen));
		assertEquals("150元", text(a, R.id.tv_pay_fee));
		// The total is fee plus service fee as a double: 150 + 20 gives 170.0.
		assertEquals("170.0", text(a, R.id.tv_pay_sum));
		// With no forced result the payment fails, yet the order already exists unpaid with
		// PAY_STATUS 0, the screening is left with 19 places, and the app moves on to my orders.
		click(a, R.id.btn_pay);
		assertToast("支付失败");
		assertEquals(1, backend.carCheck.orders.size());
		JSONObject order = backend.carCheck.orders.get(0);
		// The screen keeps the number the server gave the order.
		assertEquals(order.getString("ORDER_NUM"), a.orderId);
		assertEquals(0, order.getInt("PAY_STATUS"));
		assertEquals(19, backend.carCheck.screening("1").getInt("places"));
		assertEquals(CarCheckOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paidOrderIsReportedToTheServer() throws Exception {
		// With this forced SDK status the success toast shows, and the screen then reports the
		// payment until the server's order reaches PAY_STATUS 2.
		PayTask.setResultStatusForTest("9000");
		CarCheckPayment a = payment("");
		click(a, R.id.btn_pay);
		assertToast("支付成功");
		waitFor(() -> backend.carCheck.orders.get(0).optInt("PAY_STATUS") == 2);
	}

	@Test
	public void vipPaysHalfTheServiceFee() throws Exception {
		backend.customers.vips.add(PHONE);
		CarCheckPayment a = payment("");
		// The VIP answer arrives after the keys, hence this second wait: half the 20 service fee
		// is 10.0, so the total is 160.0, and the new order stores 10.0 in CHECK_FEE.
		waitFor(() -> text(a, R.id.tv_pay_sum).equals("160.0"));
		assertEquals("10.0元,(原价20元，VIP用户享5折)", text(a, R.id.tv_pay_servicefee));
		click(a, R.id.btn_pay);
		waitFor(() -> backend.carCheck.orders.size() == 1);
		assertEquals(10.0, backend.carCheck.orders.get(0).getDouble("CHECK_FEE"), 0);
	}

	@Test
	public void existingOrderIsPaidWithoutANewOne() throws Exception {
		backend.customers.vips.add(PHONE);
		// The order is made on the server directly, with the full 20 service fee stored.
		String number = backend.carCheck.order(PHONE, "02", PLATE, "1", "150", "20").getString("ORDER_NUM");
		CarCheckPayment a = payment(number);
		// a VIP's fee was halved when the order was made: it is paid as stored
		waitFor(() -> ((ThreadPoolExecutor) ThreadPools.getExecutor()).getActiveCount() == 0);
		idle();
		assertEquals("170.0", text(a, R.id.tv_pay_sum));
		click(a, R.id.btn_pay);
		assertToast("支付失败");
		// Paying an existing number adds no second order.
		assertEquals(1, backend.carCheck.orders.size());
	}

	@Test
	public void accountCheckButtonShowsTheAnswer() throws Exception {
		CarCheckPayment a = payment("");
		click(a, R.id.btn_check_account);
		// The account check's answer is toasted as it comes, false here.
		assertToast("检查结果为：false");
	}

	@Test
	public void missingMerchantKeysCloseThePayment() throws Exception {
		// An empty reply to the merchant-key request leaves the payment without keys, so it toasts
		// a connection error and closes.
		backend.path("/alipay/getmax", r -> new Backend.Reply(200, "", "text/plain"));
		CarCheckPayment a = open(CarCheckPayment.class, paymentIntent(""));
		assertToast("与服务器连接异常，请确认您的网络是否畅通！");
		assertTrue(a.isFinishing());
	}

	// My orders, opened by the home's order button.

	@Test
	public void myOrdersShowEachOrderAndPayOpensThePayment() throws Exception {
		// The list is opened without home, so the customer record that home would register is put
		// in place here.
		backend.customers.customers.put(PHONE, new JSONObject().put("username", PHONE).put("getUid", userId));
		// One unpaid order and one paid order for another plate; the unpaid one is listed first.
		JSONObject unpaid = backend.carCheck.order(PHONE, "02", PLATE, "1", "150", "20");
		backend.carCheck.pay(backend.carCheck.order(PHONE, "01", "赣A99999", "2", "150", "20").getString("ORDER_NUM"));
		CarCheckOrderActivity a = open(CarCheckOrderActivity.class, new Intent());
		ListView list = a.findViewById(R.id.lv_carcheck_orders);
		waitFor(() -> list.getAdapter().getCount() == 2);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals(unpaid.getString("ORDER_NUM"), text(row, R.id.tv_orderNum));
		assertEquals("小型汽车", text(row, R.id.tv_carType));
		assertEquals("南昌市机动车安全技术检测站", text(row, R.id.tv_station));
		assertEquals(day(1) + "上午场08:30-11:30", text(row, R.id.tv_screen));
		assertEquals("未支付", text(row, R.id.tv_payStatus));
		assertEquals("未服务", text(row, R.id.tv_orderStatus));
		// The order time is stored as epoch milliseconds and shown in the local time zone, down to
		// seconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(unpaid.getLong("ORDER_TIME"))),
				text(row, R.id.tv_orderTime));
		// the paid order's row, reused for the unpaid one, can be paid again
		View paid = list.getAdapter().getView(1, null, list);
		assertEquals("支付成功", text(paid, R.id.btn_dopay));
		assertFalse(paid.findViewById(R.id.btn_dopay).isEnabled());
		// The paid row is passed back as convertView, so the adapter has to re-enable the button
		// rather than keep the reused view's state.
		row = list.getAdapter().getView(0, paid, list);
		assertTrue(row.findViewById(R.id.btn_dopay).isEnabled());

		row.findViewById(R.id.btn_dopay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(CarCheckPayment.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.getString("ORDER_NUM"), pay.getStringExtra("orderId"));
		assertEquals(day(1), pay.getStringExtra("checkDate"));
		assertEquals("08:30-11:30", pay.getStringExtra("checkTime"));
		// The fee comes back from the server as a number, so the extra reads 150.0, not the 150
		// the booking passed.
		assertEquals("150.0", pay.getStringExtra("checkFee"));
	}

	@Test
	public void noOrdersIsTold() throws Exception {
		open(CarCheckOrderActivity.class, new Intent());
		assertToast("您暂无年检订单！");
	}

	// What the tests do as a user.

	CarCheckMainActivity main() throws Exception {
		CarCheckMainActivity a = open(CarCheckMainActivity.class, new Intent());
		// Home is ready only when the stations, the city list (九江市's id), the description and the
		// server-side registration have all arrived in the background.
		waitFor(() -> a.stations.size() == 2 && "360792".equals(a.getCityIdByName("九江市")) && a.description != null
				&& backend.customers.customers.containsKey(PHONE));
		return a;
	}

	/**
	 * idle runs after each step, so the dialog exists before the click and the choice's handler
	 * has run before returning.
	 */
	static void chooseCity(CarCheckMainActivity a, int index) {
		a.findViewById(R.id.btn_select_city).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	static Intent stationIntent(CarCheckMainActivity a, int position) {
		ListView list = a.findViewById(R.id.lv_station_list);
		// The position is passed both as the position and as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	CarCheckStationActivity station() throws Exception {
		// Replays the Intent home's first row started, so the station screen gets exactly the
		// extras home sends.
		CarCheckStationActivity a = open(CarCheckStationActivity.class, stationIntent(main(), 0));
		idle();
		return a;
	}

	CarCheckScreenActivity screenings() throws Exception {
		CarCheckStationActivity station = station();
		click(station, R.id.btn_inNianjian);
		CarCheckScreenActivity a = open(CarCheckScreenActivity.class, shadowOf(station).getNextStartedActivity());
		// Waits for both the screenings and all of the user's vehicles, so a vehicle dialog opened
		// next lists them all.
		waitFor(() -> a.adapter.getGroupCount() > 0
				&& a.vehicles.size() == backend.accounts.userById(userId).vehicles.size());
		return a;
	}

	static void pickDate(CarCheckScreenActivity a, Calendar c) {
		click(a, R.id.vg_select_date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the date, then presses the positive button, which fires the date listener as a
		// user's OK would.
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the first screening; the vehicle dialog that opens. */
	static AlertDialog chooseScreening(CarCheckScreenActivity a) {
		// Flat position 1 is the first child, right after the header of group 0, which opens
		// expanded.
		a.expandableList.performItemClick(a.adapter.getChildView(0, 0, false, null, a.expandableList), 1, 0);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String messageAfterChoosing(CarCheckScreenActivity a) {
		shadowOf(chooseScreening(a)).clickOnItem(0);
		idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		return message();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The extras the vehicle choice (orderId "") or an order's pay button gives, for station 1's first screening. */
	Intent paymentIntent(String orderId) throws Exception {
		// Station 1's first screening supplies its real id and date; the titles, time and fees
		// match the seed's 上午场.
		JSONObject s = backend.carCheck.screening("1");
		return new Intent().putExtra("screenId", s.getInt("id")).putExtra("checkDate", s.getString("checkDate"))
				.putExtra("checkTitle", "上午场").putExtra("checkTime", "08:30-11:30").putExtra("carNum", PLATE)
				.putExtra("carType", "02").putExtra("checkFee", "150").putExtra("serviceFee", "20").putExtra("orderId", orderId);
	}

	CarCheckPayment payment(String orderId) throws Exception {
		CarCheckPayment a = open(CarCheckPayment.class, paymentIntent(orderId));
		// The screen counts as ready once rsaKey has been filled from the server.
		waitFor(() -> !a.rsaKey.isEmpty());
		return a;
	}

	static String day(int days) {
		// ISO yyyy-MM-dd, the form the screening groups and the checkDate extras carry.
		return LocalDate.now().plusDays(days).toString();
	}
}
