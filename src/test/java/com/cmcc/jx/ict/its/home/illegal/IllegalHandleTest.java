/*
 * Takes violation 1 of the IllegalTestSupport fixture through the determination screen, which
 * enables OK only once the signed-in user's licence has been checked. OK with the consent box
 * unchecked shows a dispute dialog; with it checked, the punishment screen opens carrying the
 * licence. There a texted code, which the backend records per phone number, must be asked for and
 * typed correctly before the violation becomes dealt, the two handling screens close and the list
 * screens stay open. Handing the violation to someone else needs name, phone and an ID number the
 * server knows.
 */
package com.cmcc.jx.ict.its.home.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Confirming a violation, the punishment decision with its SMS code, and handing it to someone else. */
@RunWith(RobolectricTestRunner.class)
public class IllegalHandleTest extends IllegalTestSupport {

	private Intent violation() throws Exception {
		// The owner's vehicle ("1") and the selectable violation 1.
		return new Intent().putExtra("vehicle", vehicle("1")).putExtra("illegal", illegal("1"));
	}

	@Test
	public void confirmingTheViolationChecksMyLicenceFirst() throws Exception {
		HomeIllegalDeterminActivity determin = open(HomeIllegalDeterminActivity.class, violation());
		// The vehicle type text comes from plate type 02, and the fine and points from the
		// violation's wfcl and wfjfs.
		assertTrue(text(determin, R.id.tv_content).startsWith("车牌号码：赣A12345,车辆类型:小型汽车"));
		assertTrue(text(determin, R.id.tv_content).contains("给予罚款200元处罚,记分分值6分"));
		// OK stays disabled until the licence check answers.
		waitFor(() -> determin.findViewById(R.id.btn_ok).isEnabled());

		click(determin, R.id.btn_ok);
		Dialog dispute = ShadowDialog.getLatestDialog();
		// The dialog names the detecting department, cjjgmc in the fixture.
		assertEquals("如果您对交通违法行为有异议，请到东湖大队处理！", ((TextView) dispute.findViewById(R.id.tv_msg)).getText().toString());
		dispute.findViewById(R.id.btn_common_ok).performClick();
		assertFalse(dispute.isShowing());

		((CheckBox) determin.findViewById(R.id.cb)).setChecked(true);
		click(determin, R.id.btn_ok);
		DriverLicense licence = openNext(determin, HomeIllegalPunishmentActivity.class).getIntent().getParcelableExtra("license");
		assertEquals("张三", licence.getName());
		assertEquals("360100123456", licence.getArchiveNo());
	}

	@Test
	public void aSuspendedLicenceMayNotHandleIt() throws Exception {
		// Signs in as the second licence holder, whose licence state in the fixture is D rather
		// than A.
		signIn(user.getUserId(), "13900000002", "李四", "360103198505054321");
		HomeIllegalDeterminActivity determin = open(HomeIllegalDeterminActivity.class, violation());
		assertToast("您的驾驶证状态异常，不能处理该违法");
		assertFalse(determin.findViewById(R.id.btn_ok).isEnabled());
	}

	@Test
	public void theTextedCodeDecidesTheViolationAndGoesBackToTheList() throws Exception {
		bindLicence(true);
		// The list screens are opened first so the test can check that finishing the handling
		// screens leaves them open.
		HomeVehicleIllegalActivity vehicles = open(HomeVehicleIllegalActivity.class, new Intent().putExtra("user", user));
		HomeIllegalActivity list = open(HomeIllegalActivity.class, new Intent().putExtra("vehicle", vehicle("1")));
		HomeIllegalDeterminActivity determin = open(HomeIllegalDeterminActivity.class, violation());
		waitFor(() -> determin.findViewById(R.id.btn_ok).isEnabled());
		((CheckBox) determin.findViewById(R.id.cb)).setChecked(true);
		click(determin, R.id.btn_ok);
		HomeIllegalPunishmentActivity punishment = openNext(determin, HomeIllegalPunishmentActivity.class);
		assertEquals("张三", text(punishment, R.id.tv_name));
		assertEquals("360102198001011234", text(punishment, R.id.tv_cardid));
		assertEquals("小型汽车", text(punishment, R.id.tv_flapper_type));
		// The code button stays disabled until the consent box is checked.
		assertFalse(punishment.findViewById(R.id.btn_smscode).isEnabled());

		((CheckBox) punishment.findViewById(R.id.cb)).setChecked(true);
		click(punishment, R.id.btn_smscode);
		waitFor(() -> backend.illegal.sms.containsKey("13900000001"));
		// After sending, the button's label counts down to expiry.
		assertTrue(text(punishment, R.id.btn_smscode).endsWith("秒后失效"));
		click(punishment, R.id.btn_ok);
		assertToast("请输入短信验证码!");
		String code = backend.illegal.sms.get("13900000001");
		// Types a code guaranteed to differ from the one sent: "1111" when the real code is
		// "0000", otherwise "0000".
		type(punishment, R.id.et_smscode, code.equals("0000") ? "1111" : "0000");
		click(punishment, R.id.btn_ok);
		assertToast("您输入的短信验证码不正确!");
		// A wrong code leaves the violation untouched on the server.
		assertEquals("new", backend.illegal.violations.get("1").getString("state"));

		type(punishment, R.id.et_smscode, code);
		click(punishment, R.id.btn_ok);
		assertToast("处理成功，请及时缴纳罚款");
		assertEquals("dealt", backend.illegal.violations.get("1").getString("state"));
		assertTrue(punishment.isFinishing() && determin.isFinishing());
		assertFalse(list.isFinishing() || vehicles.isFinishing());
		// The first broadcast sent carries type add_vehicle.
		assertEquals("add_vehicle", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getStringExtra("type"));
	}

	@Test
	public void someoneElseNeedsAllThreeFieldsAndALicence() throws Exception {
		HomeIllegalDeterminByOthersActivity others = open(HomeIllegalDeterminByOthersActivity.class,
				new Intent().putExtra("illegal", illegal("1")));
		type(others, R.id.et_name, "李四");
		type(others, R.id.et_telephone, "13900000002");
		click(others, R.id.btn_ok);
		// With the ID number still empty the request is refused locally.
		assertToast("请填写完整信息！");

		type(others, R.id.et_cardid, "360100000000000000");
		click(others, R.id.btn_ok);
		// An ID number with no licence on the server is refused.
		assertToast("未查询到被委托人的驾驶证信息");

		type(others, R.id.et_cardid, "360103198505054321");
		click(others, R.id.btn_ok);
		// The suspended licence that may not handle the violation online is accepted for the
		// entrusted person.
		assertToast("委托成功，请被委托人持驾驶证到处理窗口办理");
		assertEquals("entrusted", backend.illegal.violations.get("1").getString("state"));
	}
}
