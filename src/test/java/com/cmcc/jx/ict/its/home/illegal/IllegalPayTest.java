/*
 * Pays violation 3 of the fixture, decided but unpaid, through a payment service that the test
 * registers with the package manager and binds in-process. PayService's test switch decides
 * whether that service reports a payment; it starts off, so the first attempt comes back
 * cancelled, and it is reset after each test so a paid setting cannot carry over. A violation with
 * no decision yields no order at all.
 */
package com.cmcc.jx.ict.its.home.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brinofen.b2c.api.IRemoteService;
import com.brinofen.b2c.api.PayService;
import com.cmcc.jx.ict.its.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying a decided fine: the order with its late fee, then the payment app's answer. */
@RunWith(RobolectricTestRunner.class)
public class IllegalPayTest extends IllegalTestSupport {

	@After
	public void unpaid() {
		// Reset so a later test starts with the service answering "not paid".
		PayService.setPaidForTest(false);
	}

	private HomeIllegalPayActivity openOrder(String xh) throws Exception {
		// the payment app, installed and answering its action
		ComponentName app = new ComponentName(RuntimeEnvironment.getApplication(), PayService.class);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(app,
				new IntentFilter(IRemoteService.class.getName()));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(app, new PayService().onBind(null));
		return open(HomeIllegalPayActivity.class, new Intent().putExtra("illegal", illegal(xh)).putExtra("vehicle", vehicle("1")));
	}

	@Test
	public void theOrderShowsTheLateFeeAndIsPaidThroughThePaymentApp() throws Exception {
		HomeIllegalPayActivity pay = openOrder("3");
		waitFor(() -> pay.findViewById(R.id.btn_pay).isEnabled());
		// The total is the fixture's fine of 100 plus a late fee of 100.
		assertEquals("200.0元(含滞纳金100.0元)", text(pay, R.id.tv_amount));
		assertEquals("2", text(pay, R.id.tv_score));
		assertEquals("和支付", text(pay, R.id.sp_pay));

		click(pay, R.id.btn_pay);
		// With the switch off the service reports a cancellation; the finish layout stays hidden.
		assertToast("用户取消支付");
		assertEquals(View.GONE, pay.findViewById(R.id.layout_finish).getVisibility());

		PayService.setPaidForTest(true);
		click(pay, R.id.btn_pay);
		// tv_len is filled once the countdown after payment starts.
		waitFor(() -> !text(pay, R.id.tv_len).isEmpty());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_finish).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.layout_details).getVisibility());
		// The countdown is already running below 15 when read.
		assertTrue(Integer.parseInt(text(pay, R.id.tv_len)) < 15);
		assertEquals("paid", backend.illegal.violations.get("3").getString("state"));
		// Stops the screen's timer so it does not keep firing after the test.
		pay.timer.cancel();
	}

	@Test
	public void noOrderForAViolationNotYetDecided() throws Exception {
		HomeIllegalPayActivity pay = openOrder("1");
		// Violation 1 has no punishment decision, so there is nothing to pay and the button stays
		// disabled.
		assertToast("未查询到待缴款的处罚决定");
		assertTrue(!pay.findViewById(R.id.btn_pay).isEnabled());
	}
}
