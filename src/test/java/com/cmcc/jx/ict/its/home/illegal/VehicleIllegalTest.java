/*
 * Tests the screens that list a user's bound vehicles with their violation totals, bind a new
 * vehicle, and show a vehicle's registered details, all against the backend fixture inherited from
 * IllegalTestSupport. Each test opens an activity, waits for its asynchronous load to show the
 * expected layout, then reads row or field text. Binding changes the fixture's account for phone
 * 13900000001, and later assertions read that account back to check what was stored. Failures are
 * driven by the inputs: an incomplete form, an engine number the fixture refuses, or a stopped
 * backend.
 */
package com.cmcc.jx.ict.its.home.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.mine.MineAddVehicleActivity;
import com.cmcc.jx.ict.its.mine.MineVehicleDetailActivity;
import com.cmcc.jx.ict.its.widget.spinner.CommonSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The bound vehicles with their violation totals, adding one, opening one, its details. */
@RunWith(RobolectricTestRunner.class)
public class VehicleIllegalTest extends IllegalTestSupport {

	@Test
	public void listsTheVehiclesAndReloadsWhenOneIsAdded() throws Exception {
		// The list screen gets the signed-in user through the "user" extra.
		HomeVehicleIllegalActivity list = open(HomeVehicleIllegalActivity.class, new Intent().putExtra("user", user));
		ListView rows = list.findViewById(R.id.lv_vehicle);
		// Rows are read only once the illegal-info layout turns visible, which marks the end of
		// the load; reading earlier could find an empty adapter.
		waitFor(() -> list.findViewById(R.id.layout_illegal).getVisibility() == View.VISIBLE);
		// Building the view for position 0 straight from the adapter reads the first row's bound
		// text without needing the list to be laid out.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("赣A12345", text(row, R.id.tv_flapper_id));
		assertEquals("已处理交通违法3次", text(row, R.id.tv_detail));
		assertEquals("20", text(row, R.id.tv_score));
		assertEquals("1300", text(row, R.id.tv_money));

		// The add-vehicle link opens the bind screen as the next activity, and the list stays open
		// underneath so it can be checked for a reload.
		click(list, R.id.layout_add_vehicle);
		MineAddVehicleActivity add = openNext(list, MineAddVehicleActivity.class);
		CommonSpinner types = add.findViewById(R.id.sp_flapper_type);
		assertEquals("小型汽车", types.getText().toString());
		types.performClick();
		// Item 1 of the spinner popup is the second type, which is shown as 大型汽车 and stored as
		// plate type "01" in the assertion below.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
		assertEquals("大型汽车", types.getText().toString());
		type(add, R.id.et_flapper_id, "赣B56789");
		type(add, R.id.et_regist_id, "D90871");
		click(add, R.id.btn_bind_vehicle);
		assertToast("绑定成功");
		assertTrue(add.isFinishing());
		// The list reloads once the bind screen finishes, so the row count grows from 1 to 2.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// The new vehicle is the second entry of the account's list, after the one already bound,
		// and it is not flagged as the user's own.
		assertEquals("01", backend.accounts.user("13900000001").vehicles.get(1).plateType);
		assertFalse(backend.accounts.user("13900000001").vehicles.get(1).self);

		// Position 1 is the vehicle just added, so its plate is the one the violations screen must
		// show.
		rows.performItemClick(null, 1, 1);
		HomeIllegalActivity violations = openNext(list, HomeIllegalActivity.class);
		assertEquals("赣B56789", text(violations, R.id.car_num_wzbind));
	}

	@Test
	public void aUserWithNoVehicleIsToldSo() throws Exception {
		// Clearing the fixture's vehicles before opening makes the list request come back empty.
		backend.accounts.user("13900000001").vehicles.clear();
		HomeVehicleIllegalActivity list = open(HomeVehicleIllegalActivity.class, new Intent().putExtra("user", user));
		assertToast("您还没有绑定车辆");
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_add_vehicle).getVisibility());
	}

	@Test
	public void addingAVehicleNeedsBothFieldsAndTheRegisteredEngineNumber() throws Exception {
		// No extras are given, so this test never passes through the list screen.
		MineAddVehicleActivity add = open(MineAddVehicleActivity.class, new Intent());
		type(add, R.id.et_flapper_id, "赣B56789");
		click(add, R.id.btn_bind_vehicle);
		assertToast("请填写完整信息！");

		// With both fields filled, the request now reaches the backend, which refuses this plate
		// and engine number pair, so the screen stays open.
		type(add, R.id.et_regist_id, "000000");
		click(add, R.id.btn_bind_vehicle);
		assertToast("车辆信息不正确，请核对号牌号码和发动机号");
		assertFalse(add.isFinishing());

		// Stopping the backend makes the same request fail as a network error rather than a
		// refusal.
		backend.stop();
		click(add, R.id.btn_bind_vehicle);
		assertToast("亲~您的网络状况貌似不太好！");
		// The account still has its single original vehicle, so none of the three attempts bound
		// anything.
		assertEquals(1, backend.accounts.user("13900000001").vehicles.size());
	}

	@Test
	public void showsAVehiclesRegisteredDetails() throws Exception {
		MineVehicleDetailActivity detail = open(MineVehicleDetailActivity.class,
				new Intent().putExtra("vehicle", vehicle("1")));
		// Fields are read only after the detail layout shows, because the details arrive
		// asynchronously.
		waitFor(() -> detail.findViewById(R.id.layout_detail).getVisibility() == View.VISIBLE);
		assertEquals("赣A12345", text(detail, R.id.tv_hphm));
		assertEquals("张三", text(detail, R.id.tv_name));
		assertEquals("2026-06-30", text(detail, R.id.tv_date));
	}
}
