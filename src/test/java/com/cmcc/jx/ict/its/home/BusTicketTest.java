/*
 * Covers the bus-ticket flow screen by screen against the replacement server. The booking form
 * loads departure cities, takes a date and searches for destinations. The line list and the order
 * form take their inputs as Intent extras set the way the previous screen sets them. The payment
 * and order screens read orders that were put straight into backend.buses. Because each screen is
 * built from an Intent, a test can start in the middle of the flow, and waitFor polls until the
 * screen's loading dialog is gone and its data is in. Failing server replies show up as the ERROR
 * toast.
 */
package com.cmcc.jx.ict.its.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The bus-ticket screens against the replacement server seeded with data.json's bus lines, with
 * 13900000001 signed in as login stores a user.
 */
@RunWith(RobolectricTestRunner.class)
public class BusTicketTest extends ServerTestSupport {
	static final String PHONE = "13900000001";
	static final String ERROR = "与服务器通讯发生异常！";

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	@Before
	public void setUp() throws Exception {
		// Runs before each test, because orders are stored and listed under the signed-in PHONE.
		signIn("1", PHONE, "张三", "360102198001011234");
	}

	// Booking form, opened as the travel menu (GoAwayActivity) opens it.

	@Test
	public void bookingFormLoadsDepartureCitiesWithTheFirstAsDefault() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		// The first of the three departure cities becomes the default, and its id is kept in
		// departCityId.
		assertEquals("南昌", text(a, R.id.tv_start_city));
		assertEquals("3601", a.departCityId);
		assertEquals(3, a.cityAdapter.getCount());
	}

	@Test
	public void departureCityIsPickedInThePopup() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		a.findViewById(R.id.layout_start_city).performClick();
		assertTrue(a.cityPopup.isShowing());
		// Position 1 is the second city; picking it closes the popup.
		click(a.cityListView, 1);
		assertEquals("九江", text(a, R.id.tv_start_city));
		assertEquals("3604", a.departCityId);
		assertFalse(a.cityPopup.isShowing());
	}

	@Test
	public void dateIsPickedInTheDatePicker() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		// DatePickerDialog months are zero-based, so 0 means January. The form shows the date with
		// its weekday and stores it as yyyy-MM-dd.
		pickDate(a, 2030, 0, 15);
		assertEquals("2030-01-15, 星期二", text(a, R.id.tv_start_date));
		assertEquals("2030-01-15", a.departDate);
	}

	@Test
	public void swipingTheDateAwayGoesBackToToday() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		pickDate(a, 2030, 0, 15);
		View date = a.findViewById(R.id.tv_start_date);
		// A hand-made swipe: down near the left edge, then a move and an up at 90 percent of the
		// width, 50 ms apart.
		long t = SystemClock.uptimeMillis();
		float end = date.getWidth() * 0.9f;
		date.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 5, 0));
		date.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, end, 5, 0));
		date.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, 5, 0));
		// Advances the looper so that the work the swipe posted has run before departDate is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, a.departDate);
		assertTrue(text(a, R.id.tv_start_date).startsWith(today + ", 星期"));
	}

	@Test
	public void destinationSearchedAndPickedOpensTheBusLines() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		pickDate(a, 2030, 0, 15);
		search(a, "九江");
		// The destination search is answered asynchronously, so the test waits for the dialog.
		waitFor(() -> a.destinationDialog.isShowing());
		assertEquals(1, a.destinationAdapter.getCount());
		// the list's own heading names it: no empty title bar above it
		assertTrue(a.destinationDialog.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
		// Picking the only match opens the line list with the station, the departure city and the
		// chosen date as extras.
		click(a.destinationListView, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceTicketListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("JJCT", next.getStringExtra("terminalStationId"));
		assertEquals("3601", next.getStringExtra("departCityId"));
		assertEquals("九江长途汽车站", next.getStringExtra("terminalStationName"));
		assertEquals("南昌", next.getStringExtra("departCityName"));
		assertEquals("2030-01-15", next.getStringExtra("departDate"));
		assertFalse(a.destinationDialog.isShowing());
	}

	@Test
	public void destinationDialogCloses() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		search(a, "九江");
		waitFor(() -> a.destinationDialog.isShowing());
		a.destinationDialog.findViewById(R.id.btn_close).performClick();
		assertFalse(a.destinationDialog.isShowing());
		// Closing the dialog picks nothing, so no screen is started.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noDestinationFoundIsToldAndNoDialogShows() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		search(a, "上海");
		// The toast quotes the search term, and neither the result dialog nor the loading dialog
		// stays up.
		waitFor(() -> "没有找到目的地“上海”".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.destinationDialog.isShowing());
		assertFalse(a.startLoadingDialog.isShowing());
	}

	@Test
	public void myOrdersOpenFromTheBookingForm() throws Exception {
		ServiceBookTransportTicketActivity a = bookingForm();
		a.findViewById(R.id.btn_orders).performClick();
		assertEquals(ServiceTicketOrderListActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// Line list and order form.

	@Test
	public void lineListShowsTheLinesOfTheDayAndOpensTheOrderForm() throws Exception {
		ServiceTicketListActivity a = lineList();
		// The chosen day has two lines; index 1 is the 13:00 line.
		waitFor(() -> a.ticketAdapter.getCount() == 2 && !a.loadingDialog.isShowing());
		View row = a.ticketAdapter.getView(1, null, a.ticketListView);
		assertEquals("13:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("南昌长途汽车站", ((TextView) row.findViewById(R.id.tv_start)).getText().toString());
		assertEquals("九江长途汽车站", ((TextView) row.findViewById(R.id.tv_destination)).getText().toString());
		assertEquals("￥48", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		click(a.ticketListView, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceTicketOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("NC1300", next.getStringExtra("busNumber"));
		assertEquals("13:00", next.getStringExtra("departTime"));
		assertEquals("2030-01-15", next.getStringExtra("departDate"));
	}

	@Test
	public void lineListTellsOfAServerError() throws Exception {
		// The line-list endpoint answers 500, which gives the ERROR toast and an empty list.
		backend.path("/ivhs/ajax_getBusLines.action", r -> Backend.Reply.status(500));
		ServiceTicketListActivity a = lineList();
		waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.ticketAdapter.getCount());
		assertFalse(a.loadingDialog.isShowing());
	}

	@Test
	public void orderFormShowsSeatsAndPrices() throws Exception {
		ServiceTicketOrderActivity a = orderForm();
		// 48 fare plus the 5 service fee gives 53.0. Taking off the 2 discount gives 51.0 for one
		// ticket. tv_balance shows 40.
		assertEquals("53.0元(票价:48+服务费5元/张)", text(a, R.id.tv_price));
		assertEquals("51.0元(每张票价优惠2元)", text(a, R.id.tv_cost_price));
		assertEquals("40", text(a, R.id.tv_balance));
	}

	@Test
	public void totalFollowsTheTicketCount() throws Exception {
		ServiceTicketOrderActivity a = orderForm();
		// The total is 51 times the ticket count: 3 gives 153.0 and 0 gives 0.0, while an empty
		// field counts as one ticket and gives 51.0.
		a.ticketCountEdit.setText("3");
		assertEquals("153.0元(每张票价优惠2元)", text(a, R.id.tv_cost_price));
		a.ticketCountEdit.setText("0");
		assertEquals("0.0元(每张票价优惠2元)", text(a, R.id.tv_cost_price));
		a.ticketCountEdit.setText("");
		assertEquals("51.0元(每张票价优惠2元)", text(a, R.id.tv_cost_price));
	}

	@Test
	public void submittedOrderIsStoredAndOpensItsPayment() throws Exception {
		ServiceTicketOrderActivity a = orderForm();
		a.nameEdit.setText("李四");
		a.ticketCountEdit.setText("2");
		// Submitting stores the order on the server, then opens payment with the order's id, guid,
		// count and total.
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> !a.loadingDialog.isShowing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceTicketOrderToPayActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = backend.buses.orders.get(0);
		assertEquals(order.getString("orderId"), next.getStringExtra("orderId"));
		assertEquals(order.getString("orderGUID"), next.getStringExtra("orderGuid"));
		assertEquals("2", next.getStringExtra("buynumber"));
		assertEquals("102.0元(每张票价优惠2元)", next.getStringExtra("totalprice"));
		assertEquals("李四", order.getString("connecterName"));
		assertEquals(PHONE, order.getString("phone"));
		// The stored sumPrice is the plain 102, that is 2 × 51, while the extra carries the
		// displayed text 102.0元 with its note.
		assertEquals("102", order.getString("sumPrice"));
		assertEquals("2030-01-15 13:00", order.getString("departureDateTime"));
	}

	@Test
	public void ticketCountThatIsNoNumberOrdersNothing() throws Exception {
		ServiceTicketOrderActivity a = orderForm();
		// With the count empty, even though the total shows one ticket, no order is stored and the
		// ERROR toast shows.
		a.ticketCountEdit.setText("");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()) && !a.loadingDialog.isShowing());
		assertTrue(backend.buses.orders.isEmpty());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	// Payment.

	@Test
	public void payButtonsWaitForThePayPagesAndOpenThem() throws Exception {
		// The order goes straight into the server, and the Intent carries the extras the order
		// form passes.
		JSONObject order = order("李四");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceTicketOrderToPayActivity.class)
				.putExtra("orderId", order.getString("orderId")).putExtra("orderGuid", order.getString("orderGUID"))
				.putExtra("busNumber", "NC1300").putExtra("departDate", "2030-01-15").putExtra("departTime", "13:00")
				.putExtra("startStationName", "南昌长途汽车站").putExtra("terminalStationName", "九江长途汽车站")
				.putExtra("buynumber", "2").putExtra("price", "48").putExtra("totalprice", "102.0元");
		ActivityController<ServiceTicketOrderToPayActivity> c = Robolectric.buildActivity(
				ServiceTicketOrderToPayActivity.class, intent).create();
		ServiceTicketOrderToPayActivity a = c.get();
		// Right after create the pay buttons are disabled; the test expects them enabled only
		// after resume, once the pay pages are in.
		assertFalse(a.btnAlipay.isEnabled());
		c.start().resume().visible();
		waitFor(() -> a.btnAlipay.isEnabled() && a.btnMobilePay.isEnabled());
		assertEquals(order.getString("orderId"), text(a, R.id.tv_id));
		a.btnAlipay.performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals("支付宝支付", page.getStringExtra("title"));
		// The Intent from btnAlipay is opened as the web screen, which must load exactly the URL
		// that Intent carries.
		ServiceSDMWebViewActivity web = Robolectric.buildActivity(ServiceSDMWebViewActivity.class, page).setup().get();
		assertEquals("支付宝支付", text(web, R.id.tv_title));
		String url = page.getStringExtra("url");
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
		// Fetches the pay page from the server directly, to check that it names the order and the
		// 102 total.
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("订单号：" + order.getString("orderId")) && html.contains("应付：102元"));
		}
	}

	// My orders.

	@Test
	public void myOrdersShowFiveAndLoadTheNextPageAtTheEnd() throws Exception {
		// Six orders is one more than a page of five, so reaching the end of the list asks for
		// page 2.
		for (int i = 0; i < 6; i++) {
			order("乘客" + i);
		}
		ServiceTicketOrderListActivity a = orderList();
		assertEquals(5, a.orderAdapter.getCount());
		View row = a.orderAdapter.getView(0, null, a.orderListView);
		assertEquals("南昌长途汽车站", ((TextView) row.findViewById(R.id.tv_start)).getText().toString());
		assertEquals("2030-01-15 13:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("102", ((TextView) row.findViewById(R.id.tv_total_price)).getText().toString());
		assertEquals("未支付", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		// Scrolls to the last row and reports that scrolling has stopped, the way a finger's fling
		// would end, and that starts the next-page load.
		a.orderListView.setSelection(a.orderListView.getCount() - 1);
		idle();
		a.orderListView.onScrollStateChanged(a.orderListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> a.orders.size() == 6 && !a.loading);
		assertEquals(2, a.page);
		// Page 2 brings the sixth order, and the toast says there are no more.
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderInTheListOpensItsDetail() throws Exception {
		order("李四");
		JSONObject newest = order("王五");
		ServiceTicketOrderListActivity a = orderList();
		// Position 1 opens the order that was made last.
		click(a.orderListView, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceHistoryOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(newest.getString("orderId"), next.getStringExtra("orderId"));
	}

	@Test
	public void orderDetailShowsTheOrderAndBackCloses() throws Exception {
		JSONObject order = order("李四");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceHistoryOrderDetailActivity.class)
				.putExtra("orderId", order.getString("orderId"));
		ServiceHistoryOrderDetailActivity a = Robolectric.buildActivity(ServiceHistoryOrderDetailActivity.class, intent)
				.setup().get();
		// The detail is fetched after start; the test waits until its loading dialog closes.
		waitFor(() -> !a.loadingDialog.isShowing());
		assertEquals(order.getString("orderId"), text(a, R.id.tv_order_id));
		assertEquals("未支付", text(a, R.id.tv_order_status));
		assertEquals("102", text(a, R.id.tv_sum_price));
		assertEquals(order.getString("orderTime"), text(a, R.id.tv_order_time));
		assertEquals("南昌长途汽车站", text(a, R.id.tv_depart_station));
		assertEquals("九江长途汽车站", text(a, R.id.tv_terminal_station));
		assertEquals("2030-01-15 13:00", text(a, R.id.tv_depart_time));
		assertEquals("2", text(a, R.id.tv_tickets_num));
		assertEquals("全票", text(a, R.id.tv_order_type));
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	// What the tests do as a user.

	ServiceBookTransportTicketActivity bookingForm() throws Exception {
		ServiceBookTransportTicketActivity a = Robolectric.buildActivity(ServiceBookTransportTicketActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceBookTransportTicketActivity.class)).setup().get();
		// The form is ready once a departure city is set and its loading dialog is gone.
		waitFor(() -> a.departCityId != null && !a.startLoadingDialog.isShowing());
		return a;
	}

	ServiceTicketListActivity lineList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceTicketListActivity.class)
				.putExtra("terminalStationId", "JJCT").putExtra("departCityId", "3601")
				.putExtra("terminalStationName", "九江长途汽车站").putExtra("departCityName", "南昌")
				.putExtra("departDate", "2030-01-15");
		return Robolectric.buildActivity(ServiceTicketListActivity.class, intent).setup().get();
	}

	ServiceTicketOrderActivity orderForm() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceTicketOrderActivity.class)
				.putExtra("busNumber", "NC1300").putExtra("departDate", "2030-01-15").putExtra("departTime", "13:00")
				.putExtra("price", "48").putExtra("startStationName", "南昌长途汽车站")
				.putExtra("terminalStationName", "九江长途汽车站").putExtra("startStationId", "NCCT")
				.putExtra("terminalStationId", "JJCT");
		ServiceTicketOrderActivity a = Robolectric.buildActivity(ServiceTicketOrderActivity.class, intent).setup().get();
		// The order form stays hidden until its data is in, so its visibility marks it as ready.
		waitFor(() -> a.orderScrollView.getVisibility() == View.VISIBLE && !a.loadingDialog.isShowing());
		return a;
	}

	ServiceTicketOrderListActivity orderList() throws Exception {
		ServiceTicketOrderListActivity a = Robolectric.buildActivity(ServiceTicketOrderListActivity.class).setup().get();
		// Waits until the first page is in and no load is still running.
		waitFor(() -> !a.loading && !a.loadingDialog.isShowing() && a.orderAdapter.getCount() > 0);
		return a;
	}

	/** An order of two tickets on the 13:00 line of 2030-01-15, stored as ajax_createOrder stores it. */
	JSONObject order(String contact) throws Exception {
		// lines.get(1) is the 13:00 line; the price of 102 is 2 tickets × 51.
		return backend.buses.order(PHONE, contact, backend.buses.lines.get(1), "2030-01-15", 2, new BigDecimal("102"));
	}

	static void pickDate(ServiceBookTransportTicketActivity a, int year, int month, int day) {
		a.findViewById(R.id.tv_start_date).performClick();
		// Idles so the picker dialog is showing before getLatestDialog reads it.
		idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the form's handling of the picked date run before the test reads the field.
		idle();
	}

	static void search(ServiceBookTransportTicketActivity a, String destination) {
		// Sets the text directly, with no typing, and then presses search.
		a.endCityEdit.setText(destination);
		a.findViewById(R.id.btn_search).performClick();
	}

	static void click(ListView list, int position) {
		// Passes a newly built row view for the position, and uses the position as the row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
