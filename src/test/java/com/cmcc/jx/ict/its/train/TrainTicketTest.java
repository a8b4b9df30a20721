/*
 * Exercises the train-ticket flow: the query form, the train list with its day paging and
 * expandable stop lists, order confirm with passenger rows, pay confirm and the order list tabs.
 * Each test signs in first and resets the payment answer afterwards. list() builds the list screen
 * with the extras the form sends and waits until the first query has answered and its progress
 * dialog has closed. Group rows, stop rows and the arrow button are then read from freshly built
 * adapter views. Passengers are added through the real add form or by handing the confirm screen a
 * result directly.
 */
package com.cmcc.jx.ict.its.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The train-ticket screens against the replacement server seeded with data.json's trains. */
@RunWith(RobolectricTestRunner.class)
public class TrainTicketTest extends ServerTestSupport {
	/**
	 * The highlight colour for the chosen train-type button and the active order-list tab.
	 */
	static final int BLUE = Color.rgb(0, 129, 204);

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	@Before
	public void setUp() throws Exception {
		signIn("1", "13900000001", "张三", "360102198001011234");
	}

	@After
	public void unpaid() {
		PayTask.setResultStatusForTest(null);
	}

	// Query form, opened as the travel menu's train row opens it.

	@Test
	public void queryFormSendsStationsTodayAllDayAndAllTypes() {
		TrainTicketQueryActivity a = open(TrainTicketQueryActivity.class, new Intent());
		type(a, R.id.train_ticket_query_start_station_et, "南昌西");
		type(a, R.id.train_ticket_query_end_station_et, "上海虹桥");
		click(a, R.id.btn_train_ticket_query_query);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TrainTicketListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), next.getStringExtra("TRAVEL_TIME"));
		assertEquals("南昌西", next.getStringExtra("FROM_STATION"));
		assertEquals("上海虹桥", next.getStringExtra("ARRIVE_STATION"));
		assertEquals("", next.getStringExtra("TIMES"));
		assertEquals("", next.getStringExtra("MODELS"));
	}

	@Test
	public void stationsAreSwapped() {
		TrainTicketQueryActivity a = open(TrainTicketQueryActivity.class, new Intent());
		type(a, R.id.train_ticket_query_start_station_et, "南昌西");
		type(a, R.id.train_ticket_query_end_station_et, "上海虹桥");
		// The swap button exchanges the text of the two station fields.
		click(a, R.id.btn_train_ticket_query_change_station);
		assertEquals("上海虹桥", text(a, R.id.train_ticket_query_start_station_et));
		assertEquals("南昌西", text(a, R.id.train_ticket_query_end_station_et));
	}

	@Test
	public void dateIsPickedInTheDatePicker() {
		TrainTicketQueryActivity a = open(TrainTicketQueryActivity.class, new Intent());
		click(a, R.id.btn_train_ticket_query_start_date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based in updateDate, so month 0 shows as 01 in the field.
		dialog.updateDate(2030, 0, 15);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2030-01-15", text(a, R.id.train_ticket_query_start_date_tv));
	}

	@Test
	public void startTimeButtonOpensTheSlotsAndTheSlotPickedIsSent() {
		TrainTicketQueryActivity a = open(TrainTicketQueryActivity.class, new Intent());
		assertEquals("0:00-24:00", text(a, R.id.start_time_spinner));
		click(a, R.id.btn_train_ticket_query_start_time);
		// Position 4 in the popup is 18:00-24:00, yet TIMES carries "3". The code sent is not the
		// popup position, so changing the popup's entries changes what is sent.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(4);
		assertEquals("18:00-24:00", text(a, R.id.start_time_spinner));
		click(a, R.id.btn_train_ticket_query_query);
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("TIMES"));
	}

	@Test
	public void trainTypeChosenIsHighlightedAndSent() {
		TrainTicketQueryActivity a = open(TrainTicketQueryActivity.class, new Intent());
		click(a, R.id.btn_train_ticket_query_traintype_KL);
		Button kl = a.findViewById(R.id.btn_train_ticket_query_traintype_KL);
		Button all = a.findViewById(R.id.btn_train_ticket_query_traintype_all);
		// The chosen button turns blue with white text while the all button goes back to white
		// with black text. MODELS then carries that type's code, here "2".
		assertEquals(BLUE, ((ColorDrawable) kl.getBackground()).getColor());
		assertEquals(Color.WHITE, kl.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) all.getBackground()).getColor());
		assertEquals(Color.BLACK, all.getCurrentTextColor());
		click(a, R.id.btn_train_ticket_query_query);
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("MODELS"));
	}

	@Test
	public void orderListOpensFromTheQueryFormAndTheTrainList() throws Exception {
		TrainTicketQueryActivity q = open(TrainTicketQueryActivity.class, new Intent());
		// The order list opens both from the form and from the list screen's own button.
		click(q, R.id.btn_train_ticket_query_order_list);
		assertEquals(TrainOrderListActivity.class.getName(),
				shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		TrainTicketListActivity l = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		click(l, R.id.btn_train_ticket_list_order_list);
		assertEquals(TrainOrderListActivity.class.getName(),
				shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	// Train list.

	@Test
	public void listShowsTheTrainsWithTicketsBetweenTheStations() throws Exception {
		TrainTicketListActivity a = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		// The date is redisplayed in the yyyy年-MM月-dd日 form, and the stations are joined by <>.
		assertEquals("2030年-01月-15日", text(a, R.id.train_ticket_list_date_tv));
		assertEquals("南昌西<>上海虹桥", text(a, R.id.train_ticket_list_top_station_tv));
		ExpandableListAdapter adapter = adapter(a);
		assertEquals(2, adapter.getGroupCount());
		View g = group(a, 0);
		assertEquals("G1372", text(g, R.id.item_train_ticket_list_train_code));
		// 始 and 终 mark a train that starts and ends at the asked stations. K1206 below shows 过
		// because it only passes 南昌西.
		assertEquals("始", text(g, R.id.item_train_ticket_list_if_start));
		assertEquals("终", text(g, R.id.item_train_ticket_list_if_end));
		assertEquals("08:00", text(g, R.id.item_train_ticket_list_start_time));
		assertEquals("11:40", text(g, R.id.item_train_ticket_list_end_time));
		// The cost time is arrival minus departure, 11:40 − 08:00 = 3 h 40 min, written as 3小时40分.
		assertEquals("3小时40分", text(g, R.id.item_train_ticket_list_cost_time));
		assertEquals("一等座:30张", text(g, R.id.item_train_ticket_list_ticket_text1));
		assertEquals("商务座:5张", text(g, R.id.item_train_ticket_list_ticket_text3));
		// G1372 fills fewer than four of the row's five seat slots, and unused slots are INVISIBLE
		// rather than GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, g.findViewById(R.id.item_train_ticket_list_ticket_text4).getVisibility());
		// K1206 passes 南昌西 and has six seat types: the row shows the first five.
		View k = group(a, 1);
		assertEquals("过", text(k, R.id.item_train_ticket_list_if_start));
		assertEquals("8小时38分", text(k, R.id.item_train_ticket_list_cost_time));
		assertEquals("高软:2张", text(k, R.id.item_train_ticket_list_ticket_text1));
		assertEquals("硬卧:12张", text(k, R.id.item_train_ticket_list_ticket_text5));
	}

	@Test
	public void listKeepsTheTimeSlotAndTypeAsked() throws Exception {
		// K1206 leaves 南昌西 at 22:52, as the pay screen shows, which is inside the 18:00-24:00 slot
		// sent as "3", so only it remains. MODELS "0" keeps only G1372.
		assertEquals("K1206", onlyTrain(list("2030-01-15", "南昌西", "上海虹桥", "3", "")));
		assertEquals("G1372", onlyTrain(list("2030-01-15", "南昌西", "上海虹桥", "", "0")));
	}

	@Test
	public void noTrainsOnADayThenTheNextDayHasOne() throws Exception {
		TrainTicketListActivity a = list("2030-01-15", "南昌", "上海南", "", "");
		assertEquals(0, adapter(a).getGroupCount());
		// The right arrow asks for the next day and the left one for the day before. Each wait
		// includes the progress dialog closing, because the query runs in the background.
		click(a, R.id.btn_train_ticket_list_right_date);
		waitFor(() -> adapter(a).getGroupCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2030年-01月-16日", text(a, R.id.train_ticket_list_date_tv));
		assertEquals("T168", text(group(a, 0), R.id.item_train_ticket_list_train_code));
		click(a, R.id.btn_train_ticket_list_left_date);
		waitFor(() -> adapter(a).getGroupCount() == 0 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2030年-01月-15日", text(a, R.id.train_ticket_list_date_tv));
	}

	@Test
	public void serverErrorClosesTheProgressSaysSoAndLeavesNoTrainsOfTheDayBefore() throws Exception {
		TrainTicketListActivity a = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		// Failing the query after a day that loaded checks that the screen clears the old day's
		// trains instead of leaving them under the new date.
		backend.path("/ivhs/TrainInterface.php", r -> Backend.Reply.status(500));
		click(a, R.id.btn_train_ticket_list_right_date);
		assertToast("与服务器通讯发生异常！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ExpandableListView) a.findViewById(R.id.train_ticket_list_pull_refresh_list)).getCount());
	}

	@Test
	public void arrowShowsTheStopsAndASecondTapFoldsThem() throws Exception {
		TrainTicketListActivity a = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		ExpandableListView listView = a.findViewById(R.id.train_ticket_list_pull_refresh_list);
		arrow(a, 1);
		waitFor(() -> listView.isGroupExpanded(1) && !ShadowDialog.getLatestDialog().isShowing());
		// K1206 has seven children: a header row at 0, then the stop rows. Child 1 shows --- as
		// its stop time, and child 3, the asked station 南昌西, is shaded grey while other stops stay
		// white.
		assertEquals(7, adapter(a).getChildrenCount(1));
		View header = adapter(a).getChildView(1, 0, false, null, listView);
		assertEquals("停留", text(header, R.id.layout_stations_text5));
		View nanchang = adapter(a).getChildView(1, 3, false, null, listView);
		assertEquals("南昌西", text(nanchang, R.id.layout_stations_text2));
		assertEquals("12分钟", text(nanchang, R.id.layout_stations_text5));
		assertEquals(Color.rgb(239, 239, 239), background(nanchang));
		assertEquals(Color.WHITE, background(adapter(a).getChildView(1, 2, false, null, listView)));
		assertEquals("---", text(adapter(a).getChildView(1, 1, false, null, listView), R.id.layout_stations_text5));
		// A second tap on the arrow folds the group, and a third expands it again.
		arrow(a, 1);
		assertFalse(listView.isGroupExpanded(1));
		arrow(a, 1);
		assertTrue(listView.isGroupExpanded(1));
	}

	@Test
	public void stopsNotFoundAreToldAndTheGroupOpensEmpty() throws Exception {
		TrainTicketListActivity a = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		// Emptying the server's trains makes the stop query find nothing: a toast, a group with no
		// children, and the progress dialog closed.
		backend.trains.trains.clear();
		arrow(a, 0);
		assertToast("暂未查到相关途经站信息");
		assertEquals(0, adapter(a).getChildrenCount(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void stopsServerErrorIsToldAndTheNextTapAsksAgain() throws Exception {
		TrainTicketListActivity a = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		AtomicInteger asked = new AtomicInteger();
		// Counting requests shows that a failed stop query is not remembered: the second arrow tap
		// sends a new request, so asked reaches 2.
		backend.path("/ivhs/TrainInterface.php", r -> {
			asked.incrementAndGet();
			return Backend.Reply.status(500);
		});
		arrow(a, 0);
		assertToast("暂未查到相关途经站信息");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		arrow(a, 0);
		waitFor(() -> asked.get() == 2);
	}

	// Order confirm, passengers, pay confirm.

	@Test
	public void trainRowOpensTheOrderWhosePassengerComesFromTheForm() throws Exception {
		TrainTicketListActivity l = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		ExpandableListView listView = l.findViewById(R.id.train_ticket_list_pull_refresh_list);
		// Clicking a group row starts order confirm with the train's map and the travel date, and
		// leaves the group unexpanded.
		listView.performItemClick(group(l, 1), 1, 1);
		Intent next = shadowOf(l).getNextStartedActivity();
		assertEquals("K1206", ((HashMap) next.getSerializableExtra("TRAIN")).get("TRAIN_CODE"));
		assertEquals("2030-01-15", next.getStringExtra("TRAVEL_TIME"));
		assertFalse(listView.isGroupExpanded(1));
		TrainOrderConfirmActivity c = open(TrainOrderConfirmActivity.class, next);
		click(c, R.id.train_ticket_confirm_add_passanger);
		// The add button starts the form for a result. Its Intent opens the real form, and the
		// form's result code and data are fed back through receiveResult.
		Intent form = shadowOf(c).getNextStartedActivityForResult().intent;
		AddPassangersActivity add = open(AddPassangersActivity.class, form);
		type(add, R.id.add_passangers_name_et, "张三");
		type(add, R.id.add_passangers_idcard_et, "360102198001011234");
		type(add, R.id.add_passangers_phone_et, "13900000001");
		click(add, R.id.btn_add_passangers_ok);
		assertTrue(add.isFinishing());
		shadowOf(c).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		LinearLayout rows = c.findViewById(R.id.train_ticket_confirm_passangers_list_layout);
		assertEquals(1, rows.getChildCount());
		assertEquals("张三", text(rows.getChildAt(0), R.id.layout_train_passangers_name));
		assertEquals("360102198001011234", text(rows.getChildAt(0), R.id.layout_train_passangers_idcard));
		// The passenger's seat type defaults to 高软, the first seat type shown in K1206's row.
		assertEquals("高软", text(rows.getChildAt(0), R.id.layout_train_passangers_seat_type));
	}

	@Test
	public void submittedOrderShowsOnThePayScreenAndPayingAnswersUnpaid() throws Exception {
		TrainTicketListActivity l = list("2030-01-15", "南昌西", "上海虹桥", "", "");
		((ExpandableListView) l.findViewById(R.id.train_ticket_list_pull_refresh_list)).performItemClick(group(l, 1), 1, 1);
		TrainOrderConfirmActivity c = open(TrainOrderConfirmActivity.class, shadowOf(l).getNextStartedActivity());
		addPassenger(c, "张三");
		addPassenger(c, "李四");
		click(c, R.id.btn_train_order_confirm_submit);
		TrainPayConfirmActivity p = open(TrainPayConfirmActivity.class, shadowOf(c).getNextStartedActivity());
		// The summary reads train, stations, date, departure time and passenger count; two
		// passengers give 2人.
		assertEquals("K1206 南昌西-上海虹桥 2030-01-15 22:52 2人", text(p, R.id.train_pay_confirm_order_info));
		assertEquals("高软", text(p, R.id.train_pay_confirm_order_type));
		// 高软 (lower berth) 590 over 1120 km, 700 of them from 南昌西: 368.8 a ticket.
		assertEquals("737.6", text(p, R.id.train_pay_confirm_order_money));
		// No test status is set, so paying answers unpaid.
		click(p, R.id.btn_train_pay_confirm_pay);
		assertToast("支付失败");
	}

	@Test
	public void aDeletedPassengerTakesItsOwnRowEvenAfterAnotherIsAdded() {
		TrainOrderConfirmActivity c = open(TrainOrderConfirmActivity.class, new Intent());
		addPassenger(c, "甲");
		addPassenger(c, "乙");
		LinearLayout rows = c.findViewById(R.id.train_ticket_confirm_passangers_list_layout);
		// Trace: the rows are 甲 and 乙, and deleting row 0 leaves 乙. Adding 丙 gives 乙 and 丙, and
		// deleting row 0 again must remove 乙, so each delete button has to remove its own row
		// whatever position it had when added.
		rows.getChildAt(0).findViewById(R.id.layout_train_passangers_delete).performClick();
		addPassenger(c, "丙");
		rows.getChildAt(0).findViewById(R.id.layout_train_passangers_delete).performClick();
		assertEquals(1, rows.getChildCount());
		assertEquals("丙", text(rows.getChildAt(0), R.id.layout_train_passangers_name));
	}

	@Test
	public void tenPassengersAtMost() throws Exception {
		TrainOrderConfirmActivity c = open(TrainOrderConfirmActivity.class, new Intent());
		for (int i = 0; i < 10; i++) {
			addPassenger(c, "乘客" + i);
		}
		// No toast appears up to ten passengers; the eleventh is refused with a toast, and the row
		// count stays 10.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		addPassenger(c, "乘客10");
		assertToast("您超过最大限度10条了！");
		assertEquals(10, ((ViewGroup) c.findViewById(R.id.train_ticket_confirm_passangers_list_layout)).getChildCount());
	}

	@Test
	public void orderListSwitchesTabs() {
		TrainOrderListActivity a = open(TrainOrderListActivity.class, new Intent());
		// Tapping the second indicator moves the pager to page 1 and colours tab 2 blue and tab 1
		// black.
		click(a, R.id.indicator_tv2);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(BLUE, ((TextView) a.findViewById(R.id.indicator_tv2)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.indicator_tv1)).getCurrentTextColor());
	}

	static Intent listIntent(String date, String from, String to, String times, String models) {
		// These are the extra names the query form sends, so the list opens here as it would from
		// the form.
		return new Intent(RuntimeEnvironment.getApplication(), TrainTicketListActivity.class)
				.putExtra("TRAVEL_TIME", date).putExtra("FROM_STATION", from).putExtra("ARRIVE_STATION", to)
				.putExtra("TIMES", times).putExtra("MODELS", models);
	}

	/** The list screen, once its first query has answered. */
	static TrainTicketListActivity list(String date, String from, String to, String times, String models)
			throws Exception {
		// setup() takes the activity through create to resume, which starts the first train query.
		TrainTicketListActivity a = Robolectric.buildActivity(TrainTicketListActivity.class,
				listIntent(date, from, to, times, models)).setup().get();
		// Waiting for both an adapter and a closed progress dialog means the first query has
		// answered.
		waitFor(() -> adapter(a) != null && !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	static ExpandableListAdapter adapter(Activity a) {
		return ((ExpandableListView) a.findViewById(R.id.train_ticket_list_pull_refresh_list)).getExpandableListAdapter();
	}

	static View group(Activity a, int position) {
		// A fresh group view from the adapter, built with the list as parent but not attached to
		// it.
		return adapter(a).getGroupView(position, false, null,
				(ViewGroup) a.findViewById(R.id.train_ticket_list_pull_refresh_list));
	}

	static String onlyTrain(TrainTicketListActivity a) {
		// Fails unless the filters leave exactly one train.
		assertEquals(1, adapter(a).getGroupCount());
		return text(group(a, 0), R.id.item_train_ticket_list_train_code);
	}

	static void arrow(Activity a, int position) {
		// Clicking the arrow on a freshly built view acts on that group, and idle() lets the stop
		// query or fold run before the caller checks.
		group(a, position).findViewById(R.id.btn_item_train_ticket_list_down_arrow).performClick();
		idle();
	}

	static int background(View stopRow) {
		// Stop rows colour their inner station layout, so the colour is read there as a plain
		// ColorDrawable.
		return ((ColorDrawable) stopRow.findViewById(R.id.layout_station_layout).getBackground()).getColor();
	}

	/** A passenger added through the add form, as the form hands one back. */
	static void addPassenger(TrainOrderConfirmActivity c, String name) {
		click(c, R.id.train_ticket_confirm_add_passanger);
		Intent form = shadowOf(c).getNextStartedActivityForResult().intent;
		// Skips the form and hands back RESULT_OK with the name, idcard and phone extras the
		// confirm screen reads. Every added passenger shares the same id card and phone.
		Intent data = new Intent().putExtra("name", name).putExtra("idcard", "360102198001011234")
				.putExtra("phone", "13900000001");
		shadowOf(c).receiveResult(form, Activity.RESULT_OK, data);
	}
}
