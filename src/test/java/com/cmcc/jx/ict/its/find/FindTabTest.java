/*
 * Checks the find tab's tips strip as findTab lays it out: its height must be a quarter of its
 * width after 20 dp of margin is taken off.
 */
package com.cmcc.jx.ict.its.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cmcc.jx.ict.its.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The find tab itself (its tiles open the screens the other find tests go through). */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest extends FindTestSupport {

	@Test
	public void tipsStripIsAQuarterOfItsWidthLessTheMargin() {
		FragmentActivity tab = findTab();
		View tips = tab.findViewById(R.id.layout_tips);
		float density = tab.getResources().getDisplayMetrics().density;
		assertTrue(tips.getWidth() > 0);
		// For example, with density 2 and a 720 px strip, (720 − 40) / 4 = 170 px; the int cast
		// truncates any fraction.
		assertEquals((int) ((tips.getWidth() - 20.0 * density) / 4.0), tips.getHeight());
	}
}
