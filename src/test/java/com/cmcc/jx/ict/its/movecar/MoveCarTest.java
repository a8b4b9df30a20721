/*
 * Exercises the move-car home, vehicle-grid and order screens against the backend loaded from its
 * data file. setUp signs in the seeded user with the backend's own userid. Tests then change
 * backend.moveCar's hold, hours or cars, or cut the network, before opening a screen. Requests run
 * on the ThreadPools executor and their answers reach the screens later, so tests wait on backend
 * state or screen fields with waitFor, or call idle, instead of asserting straight after a click.
 */
package com.cmcc.jx.ict.its.movecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;
import com.cmcc.jx.ict.its.util.ThreadPools;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The move-car screens against the replacement server seeded with data.json, 13900000001 (bound
 * vehicle 赣A12345) signed in as login stores a user, the service running all day unless a test
 * pauses it or moves its hours.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveCarTest extends ServerTestSupport {
	static final String PHONE = "13900000001";

	/**
	 * Replaces the default seed with the full data file, which holds the user and the bound
	 * vehicle that the grid tests expect.
	 */
	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	@Before
	public void setUp() throws Exception {
		backend.moveCar.start = "00:00";
		backend.moveCar.end = "00:00";
		// The userid comes from the backend's seeded account so every request carries an id the
		// backend knows.
		signIn(backend.accounts.user(PHONE).userid, PHONE, "张三", "360102198001011234");
	}

	/** Taps the tile once and waits for the screen it opens when the service settings come. */
	private static Intent openedBy(MovecarMainActivity main, int tile) throws Exception {
		main.findViewById(tile).performClick();
		// peekNextStartedActivity leaves the intent in the queue while waiting;
		// getNextStartedActivity then removes it, so the next tap starts from an empty queue.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	// Move-car home, opened as the home tab's tile opens it.

	@Test
	public void homeRegistersTheCustomerAndItsTilesOpenRegistrationAndTheOrder() throws Exception {
		// Opening the home screen on its own registers the customer, and the wait covers that
		// asynchronous request.
		MovecarMainActivity main = open(MovecarMainActivity.class, new Intent());
		waitFor(() -> backend.customers.customers.containsKey(PHONE));
		assertEquals("张三", backend.customers.customers.get(PHONE).getString("name"));
		assertEquals(MoveCarAgreementActivity.class.getName(), openedBy(main, R.id.vg_movecar_dengji).getComponent().getClassName());
		assertEquals(MoveCarOrderActivity.class.getName(), openedBy(main, R.id.vg_movecar_nuoche).getComponent().getClassName());
		click(main, R.id.btn_back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pausedServiceIsToldAndTheTilesStay() throws Exception {
		// With hold set to 0, the service answers as paused: the toast shows on opening and again
		// on each tile tap.
		backend.moveCar.hold = 0;
		MovecarMainActivity main = open(MovecarMainActivity.class, new Intent());
		assertToast("当前本模块暂停服务，请稍候再重试");
		click(main, R.id.vg_movecar_dengji);
		click(main, R.id.vg_movecar_nuoche);
		assertToast("当前本模块暂停服务，请稍候再重试");
		// Both taps were refused, so no activity was queued.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void eachTapAsksForTheServiceAsItIsThen() throws Exception {
		MovecarMainActivity main = open(MovecarMainActivity.class, new Intent());
		assertEquals(MoveCarOrderActivity.class.getName(), openedBy(main, R.id.vg_movecar_nuoche).getComponent().getClassName());
		// both answers so far have come, so none read before the pause is left
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPools.getExecutor();
		// Waiting for the executor to have no active task and then running the looper makes sure
		// both earlier answers were handled before hold changes, so the next tap can only see the
		// paused state through a fresh request.
		waitFor(() -> requests.getActiveCount() == 0);
		idle();
		backend.moveCar.hold = 0;
		click(main, R.id.vg_movecar_nuoche);
		assertToast("当前本模块暂停服务，请稍候再重试");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void outsideTheServiceHoursTheHoursAreTold() throws Exception {
		DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
		// A window from one to two hours ahead keeps the current time outside it, and the toast
		// repeats both bounds as the backend holds them.
		backend.moveCar.start = LocalTime.now().plusHours(1).format(hhmm);
		backend.moveCar.end = LocalTime.now().plusHours(2).format(hhmm);
		MovecarMainActivity main = open(MovecarMainActivity.class, new Intent());
		assertToast("当前不在服务时段内，服务时间为:" + backend.moveCar.start + "至" + backend.moveCar.end);
		click(main, R.id.vg_movecar_dengji);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void refusedRegistrationClosesTheScreen() throws Exception {
		// An empty phone in the stored user makes the backend refuse the customer registration,
		// and that refusal closes the home screen.
		signIn(backend.accounts.user(PHONE).userid, "", "张三", "360102198001011234");
		MovecarMainActivity main = open(MovecarMainActivity.class, new Intent());
		assertToast("服务出现异常或正在维护，请稍后再使用本功能！");
		assertTrue(main.isFinishing());
	}

	@Test
	public void networkErrorIsTold() throws Exception {
		// With the network cut, opening the screen shows only the network toast.
		cutNetwork();
		open(MovecarMainActivity.class, new Intent());
		assertToast("亲~您的网络状况貌似不太好！");
	}

	@Test
	public void loginFromTheMoveCarTileGoesOnToMoveCar() throws Exception {
		ITSApplication.clearUserInfo();
		// The user is cleared so the login screen starts signed out; with the MoveCar type extra,
		// a successful login goes on to start the move-car home.
		MineAccountActivity login = open(MineAccountActivity.class, new Intent().putExtra("type", "MoveCar"));
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(MovecarMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	// My move-car vehicles.

	private static String[] tiles(MoveCarAgreementActivity screen) {
		// Reads plate numbers in display order so the whole grid can be compared with
		// assertArrayEquals; the trailing 登记车辆 tile opens the add dialog and is counted too.
		String[] plates = new String[screen.displayVehicles.size()];
		for (int i = 0; i < plates.length; i++) {
			plates[i] = screen.displayVehicles.get(i).getPlateNumber();
		}
		return plates;
	}

	private static MoveCarAgreementActivity agreement(int tiles) throws Exception {
		MoveCarAgreementActivity screen = open(MoveCarAgreementActivity.class, new Intent());
		// The list fills asynchronously, so waiting for the exact tile count, add tile included,
		// stops a test from reading a partial grid.
		waitFor(() -> screen.displayVehicles.size() == tiles);
		return screen;
	}

	private static AlertDialog tapTile(MoveCarAgreementActivity screen, int position) {
		GridView grid = (GridView) screen.findViewById(R.id.gv_carlist);
		// performItemClick with a null view still reaches the grid's item listener; idle lets the
		// dialog show before the latest dialog is fetched.
		grid.performItemClick(null, position, position);
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void gridShowsTemporaryCarsThenBoundOnesWhichItRegisters() throws Exception {
		// The unbound car added here is listed ahead of the bound vehicle, and the add tile comes
		// last.
		backend.moveCar.addCar(PHONE, "赣B54321", "01", false);
		MoveCarAgreementActivity screen = agreement(3);
		assertArrayEquals(new String[] { "赣B54321", "赣A12345", "登记车辆" }, tiles(screen));
		// Loading the grid sends the bound vehicle to the backend as a car with ISBIND 1; tapping
		// that tile only shows a notice dialog.
		waitFor(() -> backend.moveCar.cars.get(PHONE).containsKey("赣A12345"));
		assertEquals("1", backend.moveCar.cars.get(PHONE).get("赣A12345").getString("ISBIND"));
		assertEquals("温馨提示", shadowOf(tapTile(screen, 1)).getTitle().toString());
	}

	@Test
	public void temporaryCarIsAddedThroughTheDialogAndTheGridReloads() throws Exception {
		signIn(backend.accounts.addUser("13800000002", "secret", "李四", "").userid, "13800000002", "李四", "");
		MoveCarAgreementActivity screen = agreement(1);
		AlertDialog dialog = tapTile(screen, 0);
		((Spinner) dialog.findViewById(R.id.sp_movecar_cplx)).setSelection(1);
		((TextView) dialog.findViewById(R.id.et_movecar_hphm)).setText("b6789x");
		// Spinner position 1 and the lower-case plate typed above are stored as car type 01 and as
		// the upper-cased plate with the province prefix, 赣B6789X.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screen.displayVehicles.size() == 2);
		assertArrayEquals(new String[] { "赣B6789X", "登记车辆" }, tiles(screen));
		assertEquals("01", backend.moveCar.cars.get("13800000002").get("赣B6789X").getString("CAR_TYPE"));
		GridView grid = (GridView) screen.findViewById(R.id.gv_carlist);
		// The grid creates child views only after it is measured and laid out, so a fixed 480 by
		// 800 pass is needed before getChildAt(0) returns the temporary car's tile.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_movecar_add_car);
		// The drawable is identified by the resource id it was created from.
		assertEquals(R.drawable.movecar_car, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void wrongPlateIsRefused() throws Exception {
		MoveCarAgreementActivity screen = agreement(2);
		// Tile 1 is the add tile here, since the seeded user has only its bound car.
		AlertDialog dialog = tapTile(screen, 1);
		((TextView) dialog.findViewById(R.id.et_movecar_hphm)).setText("12345");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertToast("您输入的车牌号码不正确，请重新输入");
		// getOrDefault covers the user having no car map yet; the prefixed plate must not have
		// been stored.
		assertFalse(backend.moveCar.cars.getOrDefault(PHONE, java.util.Map.of()).containsKey("赣12345"));
	}

	@Test
	public void temporaryCarIsDeletedAfterTheConfirm() throws Exception {
		backend.moveCar.addCar(PHONE, "赣B54321", "02", false);
		MoveCarAgreementActivity screen = agreement(3);
		// Tapping a temporary car asks for confirmation rather than opening the add dialog.
		AlertDialog confirm = tapTile(screen, 0);
		assertEquals("确定解除该车辆的临时停靠信息?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The waits run in order: first the backend deletion, then the grid reload that follows
		// it.
		waitFor(() -> !backend.moveCar.cars.get(PHONE).containsKey("赣B54321"));
		waitFor(() -> screen.displayVehicles.size() == 2);
		assertArrayEquals(new String[] { "赣A12345", "登记车辆" }, tiles(screen));
		// After a deletion the screen sets RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	// Move-car order, opened by the 挪车 tile.

	private MoveCarOrderActivity order() throws Exception {
		// Seeds the customer record that the home screen would otherwise have registered before
		// the order screen opens.
		backend.customers.customers.put(PHONE, new JSONObject().put("username", PHONE));
		return open(MoveCarOrderActivity.class, new Intent());
	}

	private static void enterPlate(MoveCarOrderActivity screen, String text) {
		// Opens the plate dialog, types the text, confirms, and idles so the result reaches the
		// plate field.
		click(screen, R.id.vg_order_hphm);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_movecar_carnum)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void orderCallsTheServiceAboutTheChosenCar() throws Exception {
		MoveCarOrderActivity screen = order();
		click(screen, R.id.vg_order_hplx);
		// Item 1 of the plate-type list shows 大型汽车 and is sent as TARGET_CARTYPE 01.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals("大型汽车", text(screen, R.id.tv_order_hpzl));
		// The lower-case input gains the province prefix and is upper-cased, as in the grid's add
		// dialog.
		enterPlate(screen, "a12345");
		assertEquals("赣A12345", text(screen, R.id.tv_order_hphm));
		click(screen, R.id.btn_call12580);
		assertToast("将为您拨打12580进行服务");
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12580", call.getDataString());
		// The backend keeps call events in a map; with one call made, its first value is that
		// call.
		JSONObject event = backend.moveCar.calls.values().iterator().next();
		assertEquals(PHONE, event.getString("USER"));
		assertEquals("赣A12345", event.getString("TARGET_CARNUM"));
		assertEquals("01", event.getString("TARGET_CARTYPE"));
	}

	@Test
	public void orderNeedsAValidPlate() throws Exception {
		MoveCarOrderActivity screen = order();
		// The placeholder text is read before the bad entry so the field can be shown to be
		// unchanged afterwards.
		String placeholder = text(screen, R.id.tv_order_hphm);
		// A plate one character shorter than the accepted a12345 is refused and is not shown.
		enterPlate(screen, "a1234");
		assertToast("您输入的是错误的车牌号码，请重新输入");
		assertEquals(placeholder, text(screen, R.id.tv_order_hphm));
		click(screen, R.id.btn_call12580);
		assertToast("请输入您要挪车的正确车牌");
		assertTrue(backend.moveCar.calls.isEmpty());
	}

	@Test
	public void orderRefusedWhileTheServiceIsPaused() throws Exception {
		backend.moveCar.hold = 0;
		MoveCarOrderActivity screen = order();
		// While the service is paused, the order screen still opens and takes a plate; the refusal
		// comes only at the call button.
		enterPlate(screen, "A12345");
		click(screen, R.id.btn_call12580);
		assertToast("暂不能为您提供服务，请见谅！服务暂停");
		assertNull(shadowOf(screen).getNextStartedActivity());
		// No call intent was started and the backend recorded no call event.
		assertFalse(backend.moveCar.calls.size() > 0);
	}
}
