/*
 * Exercises QuotaManager against Robolectric's ConnectivityManager. applyConfig takes JSON whose d
 * field packs the limits, and canUse compares the day's usage with the limit for the active
 * network. Every setting and usage is saved, so each check reads it back through a fresh
 * QuotaManager.load.
 */
package quota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The daily traffic quota: a config applied, its limits on each network, and what load reads back. */
@RunWith(RobolectricTestRunner.class)
public class QuotaManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private int limitsChanged;

	@Before
	public void onWifi() {
		network(ConnectivityManager.TYPE_WIFI);
	}

	private void network(int type) {
		ConnectivityManager conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network at all.
		shadowOf(conn).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void appliedLimitsHoldPerNetworkAndSurviveALoad() {
		QuotaManager quota = QuotaManager.load(app);
		quota.setListener(new QuotaListener() {
			@Override
			public void onLimitsChanged() {
				limitsChanged++;
			}
		});
		// wifi 5 x 10 KiB, mobile 2 x 10 KiB, level 3, threshold 40, interval code 31 (1500)
		int d = 5 | 2 << 7 | 3 << 12 | 4 << 19 | 31 << 26;
		assertTrue(quota.applyConfig("{\"e\":1,\"d\":" + d + ",\"u\":1}"));
		assertEquals(1, limitsChanged);
		quota.setWifiUsage(51199);
		quota.setMobileUsage(20480);

		QuotaManager loaded = QuotaManager.load(app);
		assertEquals(3, loaded.getLevel());
		assertEquals(40, loaded.getThreshold());
		assertEquals(1500, loaded.getInterval());
		loaded.setWifiUsage(51199);
		// The wifi limit is 5 x 10 KiB = 51200 bytes: 51199 is under it, while 51200 reaches it
		// and is refused.
		assertTrue(loaded.canUse());
		loaded.setWifiUsage(51200);
		assertFalse(loaded.canUse());
		network(ConnectivityManager.TYPE_MOBILE);
		loaded.setMobileUsage(20479);
		assertTrue(loaded.canUse());
		loaded.setMobileUsage(20480);
		assertFalse(loaded.canUse());
		network(-1);
		// With no active network there is no limit to count against, so use is allowed.
		assertTrue(loaded.canUse());

		// With e at 0, applyConfig returns false and canUse refuses on every network; this is
		// saved across load, and the listener is not called again.
		assertFalse(loaded.applyConfig("{\"e\":0}"));
		assertFalse(loaded.canUse());
		assertFalse(QuotaManager.load(app).canUse());
		assertEquals(1, limitsChanged);
	}

	@Test
	public void usageIsKeptForTheDayAndDefaultsSurviveASave() {
		QuotaManager quota = QuotaManager.load(app);
		// Negative usage is clamped to zero.
		quota.setWifiUsage(-5);
		assertEquals(0, quota.getWifiUsage());
		quota.setWifiUsage(300000);
		quota.setMobileUsage(1000);
		// Unparsable config is refused and leaves the defaults and usage in place.
		assertFalse(quota.applyConfig("not json"));

		QuotaManager loaded = QuotaManager.load(app);
		assertEquals(300000, loaded.getWifiUsage());
		assertEquals(1000, loaded.getMobileUsage());
		assertEquals(4, loaded.getLevel());
		assertEquals(200, loaded.getThreshold());
		assertEquals(1, loaded.getInterval());
		// the default limits (1270 KiB wifi, 310 KiB mobile) are read back as saved
		assertTrue(loaded.canUse());
		network(ConnectivityManager.TYPE_MOBILE);
		assertTrue(loaded.canUse());
		loaded.setMobileUsage(310 * 1024);
		// 310 x 1024 = 317440 bytes reaches the default mobile limit, whereas on wifi 300000 stays
		// under 1270 x 1024 = 1300480.
		assertFalse(loaded.canUse());
	}
}
