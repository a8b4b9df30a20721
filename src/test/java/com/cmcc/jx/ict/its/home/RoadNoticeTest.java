/*
 * Tests the two paged lists of road notices opened from tiles, against a test backend whose
 * /sslk/getData path answers both. construction() and reports() open a screen and wait for its
 * progress dialog to close. row() renders one adapter row and joins the chosen text views. Tests
 * check page sizes, the clickable states of previous and next, empty lists, a server message, an
 * HTTP 500, and a second next pressed before page 2 arrives.
 */
package com.cmcc.jx.ict.its.home;

import static com.cmcc.jx.ict.its.find.FindTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.find.FindTestSupport;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Road construction and road reports, 10 notices a page from the road-information server. */
@RunWith(RobolectricTestRunner.class)
public class RoadNoticeTest extends FindTestSupport {

	private RoadConstructionActivity construction() throws Exception {
		RoadConstructionActivity a = fromTile(R.id.ll_roadconstn, RoadConstructionActivity.class);
		// The first page loads when the screen opens, and the closed progress dialog marks that it
		// has arrived.
		waitFor(() -> !a.progressDialog.isShowing());
		return a;
	}

	private RoadReportActivity reports() throws Exception {
		RoadReportActivity a = fromTile(R.id.ll_roadreport, RoadReportActivity.class);
		waitFor(() -> !a.progressDialog.isShowing());
		return a;
	}

	/** The texts of the list's row. */
	private static String row(ListView list, int position, int... ids) {
		// A null convertView makes the adapter inflate a fresh row, so the result does not depend
		// on recycled views. Each text is followed by '|': three ids give "a|b|c|".
		View view = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(text(view, id)).append('|');
		}
		return text.toString();
	}

	@Test
	public void constructionPagesForwardAndBack() throws Exception {
		RoadConstructionActivity a = construction();
		ListView list = (ListView) a.findViewById(R.id.roadconstruction_lv);
		// The default backend has 14 construction notices, 10 on page 1 and 4 on page 2.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("八一大道道路施工，请绕行|时间：2026-12-01至2027-01-01|发布时间：2026-11-28 09:00|",
				row(list, 0, R.id.item_title_roadconstructionlist, R.id.item_time_roadconstructionlist,
						R.id.item_wbtime_roadconstructionlist));
		// On the first page previous is off. Next is on because a full page of 10 may have more
		// after it.
		assertFalse(a.prevButton.isClickable());
		assertTrue(a.nextButton.isClickable());

		// previous does nothing on the first page
		tap(a.prevButton);
		assertEquals(1, a.page);
		assertFalse(a.progressDialog.isShowing());

		tap(a.nextButton);
		waitFor(() -> !a.progressDialog.isShowing());
		assertEquals(2, a.page);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("沿江北大道道路施工，请绕行|", row(list, 0, R.id.item_title_roadconstructionlist));
		// the last page: fewer than 10 notices
		assertFalse(a.nextButton.isClickable());
		assertTrue(a.prevButton.isClickable());

		tap(a.prevButton);
		waitFor(() -> !a.progressDialog.isShowing());
		assertEquals(1, a.page);
		assertEquals(10, list.getAdapter().getCount());
		assertFalse(a.prevButton.isClickable());
	}

	@Test
	public void noConstructionNoticesListNothing() throws Exception {
		backend.find.roadWorks.clear();
		RoadConstructionActivity a = construction();
		assertEquals(0, ((ListView) a.findViewById(R.id.roadconstruction_lv)).getAdapter().getCount());
		assertFalse(a.nextButton.isClickable());
	}

	@Test
	public void constructionServerErrorIsTold() throws Exception {
		// A result of "1" makes the screen show the reply's msg as a toast.
		backend.path("/sslk/getData", r -> Backend.Reply.json(
				new org.json.JSONObject().put("result", "1").put("msg", "服务器维护中").put("List", new org.json.JSONArray())));
		RoadConstructionActivity a = fromTile(R.id.ll_roadconstn, RoadConstructionActivity.class);
		assertToast("服务器维护中");
		// still on the first page: previous stays off
		assertFalse(a.prevButton.isClickable());
	}

	@Test
	public void reportsPageForward() throws Exception {
		RoadReportActivity a = reports();
		ListView list = (ListView) a.findViewById(R.id.roadreport_lv);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("八一大道车流量大，通行缓慢|发布时间：2026-12-15 18:59|",
				row(list, 0, R.id.item_text_roadreportlist, R.id.item_date_roadreportlist));
		assertFalse(a.prevButton.isClickable());

		tap(a.prevButton);
		assertEquals(1, a.page);

		tap(a.nextButton);
		waitFor(() -> !a.progressDialog.isShowing());
		// Page 2 of reports holds 2, so the backend has 12 reports.
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(a.nextButton.isClickable());
		assertTrue(a.prevButton.isClickable());
	}

	@Test
	public void noReportsListNothing() throws Exception {
		backend.find.roadReports.clear();
		RoadReportActivity a = reports();
		assertEquals(0, ((ListView) a.findViewById(R.id.roadreport_lv)).getAdapter().getCount());
		assertFalse(a.nextButton.isClickable());
	}

	@Test
	public void unreachableServerEndsTheWait() throws Exception {
		// An HTTP 500 closes the wait without a toast, since the latest toast text is empty, and
		// leaves the list empty.
		backend.path("/sslk/getData", r -> Backend.Reply.status(500));
		RoadReportActivity a = reports();
		assertEquals("", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) a.findViewById(R.id.roadreport_lv)).getAdapter().getCount());
		assertFalse(a.prevButton.isClickable());
	}

	/**
	 * Next, and next again while page 2 still loads: once page 2 comes, the list still holds what
	 * page 3 brought.
	 */
	private void nextAgainBeforePageTwoComes(Button next, BooleanSupplier loading, ListView list)
			throws Exception {
		// held keeps the page-2 request waiting inside the handler. served tells the test that the
		// handler was released and page 2's reply is on its way.
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch served = new CountDownLatch(1);
		backend.path("/sslk/getData", r -> {
			int page = Integer.parseInt(r.param("pagenum"));
			// Method LOADWB selects reports; any other method selects construction notices.
			List<JSONObject> all = "LOADWB".equals(r.param("method")) ? backend.find.roadReports : backend.find.roadWorks;
			if (page == 2) {
				held.await();
				served.countDown();
			}
			// Takes up to 10 items for the page, clamped to the list size. Page 3 of 12 reports
			// gives from = min(20, 12) = 12 and an empty slice.
			int from = Math.min((page - 1) * 10, all.size());
			return Backend.Reply.json(new JSONObject().put("result", "0").put("msg", "").put("pagetotal", "2")
					.put("List", new JSONArray(all.subList(from, Math.min(from + 10, all.size())))));
		});
		// The first tap asks for page 2, which is held. The second asks for page 3, which answers
		// at once with no rows.
		tap(next);
		tap(next);
		// Loading ends when page 3 arrives. The list is then empty because page 3 has no rows.
		waitFor(() -> !loading.getAsBoolean());
		assertEquals(0, list.getAdapter().getCount());
		// Releases page 2, then runs the looper for about 300 ms so a late reply would be applied.
		// The list staying at 0 shows that page 2's rows were dropped.
		held.countDown();
		served.await();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aPageLeftWhileItLoadsIsDropped() throws Exception {
		RoadReportActivity a = reports();
		nextAgainBeforePageTwoComes(a.nextButton, () -> a.progressDialog.isShowing(),
				(ListView) a.findViewById(R.id.roadreport_lv));
		// The page counter stays at 3 after two taps, even though page 2 answered last.
		assertEquals(3, a.page);
		// With 14 construction notices, page 3 starts at min(20, 14) = 14, so it is empty too.
		RoadConstructionActivity c = construction();
		nextAgainBeforePageTwoComes(c.nextButton, () -> c.progressDialog.isShowing(),
				(ListView) c.findViewById(R.id.roadconstruction_lv));
		assertEquals(3, c.page);
	}
}
