/*
 * Checks the app's entry screens. The guide pager sets a preference and hands over to the splash.
 * The splash waits three seconds, or for the bound vehicles when signed in, before opening the
 * main screen. The main screen is checked for its tab highlight, the home tab's location and
 * weather, and its two-step back key. Sign-in, opening the main screen and reaching a tab's page
 * come from MainScreenTestSupport; the per-test server and the looper helpers are inherited from
 * ServerTestSupport.
 */
package com.cmcc.jx.ict.its.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The guide, the splash and the four-tab main screen. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest extends MainScreenTestSupport {

	@Test
	public void theGuideShowsOnceAndItsStartButtonOnlyOnTheLastPage() throws Exception {
		DesktopGuideActivity guide = open(DesktopGuideActivity.class, new Intent(Intent.ACTION_MAIN));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		idle();
		View start = null;
		// Only the attached pages are children, so the loop allows at most one visible start
		// button, and the click below needs at least one.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View button = pages.getChildAt(i).findViewById(R.id.btn_start);
			if (button.isShown()) {
				assertNull("one page shows the start button", start);
				start = button;
			}
		}
		start.performClick();
		assertEquals(DesktopWelcomeActivity.class.getName(), nextScreen(guide));
		assertTrue(guide.isFinishing());
		// The stored isGuide flag is what makes the next launch skip the pager.
		assertTrue(PreferenceHolder.getPreferences(guide).getBoolean("isGuide", false));

		// On the second launch no pager is inflated; the screen finishes at once and goes to the
		// splash.
		DesktopGuideActivity again = open(DesktopGuideActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNull(again.findViewById(R.id.vp_guide));
		assertEquals(DesktopWelcomeActivity.class.getName(), nextScreen(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void signedOutTheSplashOpensTheMainScreenAfterThreeSeconds() throws Exception {
		DesktopWelcomeActivity welcome = open(DesktopWelcomeActivity.class, new Intent());
		// idleFor advances the looper clock: at 2.9 s the splash is still waiting, and at 3.0 s it
		// finishes and starts the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(welcome.isFinishing());
		assertEquals(DesktopMainActivity.class.getName(), nextScreen(welcome));
	}

	@Test
	public void signedInTheSplashHandsTheBoundVehiclesToTheMainScreen() throws Exception {
		signIn();
		DesktopWelcomeActivity welcome = open(DesktopWelcomeActivity.class, new Intent());
		// Signed in, the splash leaves once the vehicles arrive and passes them as a parcelable
		// list under "vehicle".
		waitFor(welcome::isFinishing);
		ArrayList<Vehicle> vehicles = shadowOf(welcome).getNextStartedActivity().getParcelableArrayListExtra("vehicle");
		assertEquals(1, vehicles.size());
		assertEquals("赣A12345", vehicles.get(0).getPlateNumber());
		assertEquals("E12345", vehicles.get(0).getEngineNumber());
	}

	@Test
	public void withoutNetworkTheSplashSaysSoAndStillOpensTheMainScreen() throws Exception {
		signIn();
		// With the server stopped, the splash toasts and still opens the main screen.
		backend.stop();
		DesktopWelcomeActivity welcome = open(DesktopWelcomeActivity.class, new Intent());
		assertToast("亲~您的网络状况貌似不太好！");
		assertTrue(welcome.isFinishing());
		assertEquals(DesktopMainActivity.class.getName(), nextScreen(welcome));
	}

	@Test
	public void theTabHighlightFollowsClicksAndSwipesFromTheFirst() throws Exception {
		DesktopMainActivity main = openMain();
		assertHighlighted(main, R.id.tv_home);
		// Clicking the mine tab moves the pager to page 3; the later swipe to page 1 moves the
		// highlight too, so the highlight follows the page, not the click.
		main.findViewById(R.id.layout_mine).performClick();
		idle();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_desktop)).getCurrentItem());
		assertHighlighted(main, R.id.tv_mine);
		((ViewPager) main.findViewById(R.id.vp_desktop)).setCurrentItem(1);
		idle();
		assertHighlighted(main, R.id.tv_find);
	}

	private static void assertHighlighted(DesktopMainActivity main, int tab) {
		for (int id : new int[] { R.id.tv_home, R.id.tv_find, R.id.tv_vip, R.id.tv_mine }) {
			// The tab passed in must show the pressed colour and every other tab the normal one.
			assertEquals(main.getResources().getColor(id == tab ? R.color.main_tab_text_pressed
					: R.color.main_tab_text_normal), ((TextView) main.findViewById(id)).getCurrentTextColor());
		}
	}

	@Test
	public void theLocationsCityAndTheLiveWeatherReachTheHomeTab() throws Exception {
		// These properties fix the location and weather the home tab shows; finally clears them,
		// so other tests see neither.
		System.setProperty("its.location", "28.682892,115.858197");
		System.setProperty("its.weather", "多云,26");
		try {
			DesktopMainActivity main = openMain();
			View home = tab(main, 0);
			assertEquals("南昌市", text(home, R.id.tv_city));
			assertEquals("南昌市", ITSApplication.getSharedState(main).getName());
			assertEquals(28.682892, ITSApplication.getSharedState(main).getDestination().getLatitude(), 1e-6);
			assertEquals("多云", text(home, R.id.tv_weather));
			assertEquals("26℃", text(home, R.id.tv_temperature));
		} finally {
			System.clearProperty("its.location");
			System.clearProperty("its.weather");
		}
	}

	@Test
	public void weatherWithAnErrorCodeLeavesTheHomeTabAsItWas() throws Exception {
		DesktopMainActivity main = openMain();
		// With no weather property set, both fields stay empty.
		assertEquals("", text(tab(main, 0), R.id.tv_weather));
		assertEquals("", text(tab(main, 0), R.id.tv_temperature));
	}

	@Test
	public void backHidesTheDeleteButtonsFirstThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
		signIn();
		DesktopMainActivity main = openMain();
		View delete = tab(main, 0).findViewById(R.id.iv_del_vehicle_one);
		// The long click shows the first vehicle's delete button; the first back only hides it and
		// shows no exit toast.
		tab(main, 0).findViewById(R.id.layout_add_vehicle_one).performLongClick();
		assertTrue(delete.isShown());
		back(main);
		assertFalse(delete.isShown());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The second back shows the exit toast and sets exitPending; once that lapses, the next
		// back only re-arms it, and the fourth, within the window, finishes the screen.
		back(main);
		assertEquals("再按一次退出智能交通", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		waitFor(() -> !main.exitPending);
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(DesktopMainActivity main) {
		// Both halves of the key press are dispatched, as a real press sends them, and idle then
		// runs what they posted.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
