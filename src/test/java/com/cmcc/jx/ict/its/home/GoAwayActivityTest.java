/*
 * Drives the travel menu under Robolectric and checks which activity each of its rows starts next.
 * travelMenu opens the main screen, clicks the travel tile on its first tab and turns the intent
 * that click queued into the running menu. Whether signIn from the support class ran before the
 * menu opened decides whether the rows lead to the ticket screens or to the account screen.
 */
package com.cmcc.jx.ict.its.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.desktop.DesktopMainActivity;
import com.cmcc.jx.ict.its.desktop.MainScreenTestSupport;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;
import com.cmcc.jx.ict.its.train.TrainTicketQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The travel menu, opened from the home tab's 微旅游 tile. */
@RunWith(RobolectricTestRunner.class)
public class GoAwayActivityTest extends MainScreenTestSupport {

	private GoAwayActivity travelMenu() throws Exception {
		DesktopMainActivity main = openMain();
		tab(main, 0).findViewById(R.id.layout_travel).performClick();
		// getNextStartedActivity pops the intent queued on the main activity by the tile click, so
		// the click must come first; open then launches that intent as the menu.
		return open(GoAwayActivity.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void signedInTheRowsOpenTrainAndBusTickets() throws Exception {
		signIn();
		GoAwayActivity menu = travelMenu();
		click(menu, R.id.go_away_train_layout);
		assertEquals(TrainTicketQueryActivity.class.getName(), nextScreen(menu));
		click(menu, R.id.go_away_bus_layout);
		assertEquals(ServiceBookTransportTicketActivity.class.getName(), nextScreen(menu));
		// The back button finishes the menu instead of starting another screen.
		click(menu, R.id.btn_back);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void signedOutTheRowsOpenTheLoginTheBusRowSayingWhereToGoNext() throws Exception {
		GoAwayActivity menu = travelMenu();
		click(menu, R.id.go_away_train_layout);
		assertEquals(MineAccountActivity.class.getName(), nextScreen(menu));
		click(menu, R.id.go_away_bus_layout);
		// The bus row's login intent is read directly because, unlike the train row's, it also
		// carries a type extra naming where to go after login.
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals(MineAccountActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("GOTOBUSTICKET", login.getStringExtra("type"));
	}
}
