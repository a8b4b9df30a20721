/*
 * Tests the police office list reached from a find tile. On a first open the screen shows a
 * progress dialog and fetches the offices into its provider table, then lists them grouped by
 * county in an expandable list. Later opens show stored rows at once while a sync replaces them.
 * Every opened screen is kept in opened so the After hook can close its cursor.
 */
package com.cmcc.jx.ict.its.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.find.FindTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Police offices: the provider's office table, grouped by county, synced from the server. */
@RunWith(RobolectricTestRunner.class)
public class OfficeAddressTest extends FindTestSupport {

	/**
	 * Every screen opened by offices(), in order; leave() walks it after each test.
	 */
	private final List<OfficeAddressActivity> opened = new ArrayList<OfficeAddressActivity>();

	private OfficeAddressActivity offices() {
		opened.add(fromTile(R.id.ll_contactpolice, OfficeAddressActivity.class));
		// The screen just added is the last entry.
		return opened.get(opened.size() - 1);
	}

	/**
	 * Closes the screens' cursors here, as leaving a screen does; left to a later test's finalizer,
	 * a closing cursor made the list read a freed one and crashed the JVM.
	 */
	@After
	public void leave() {
		for (OfficeAddressActivity screen : opened) {
			screen.cursor.close();
		}
	}

	/** The group of this county. */
	private static int group(OfficeAddressActivity a, String county) {
		// Builds each group's header view and matches its county text, returning -1 when no header
		// matches.
		for (int i = 0; i < a.adapter.getGroupCount(); i++) {
			View view = a.adapter.getGroupView(i, false, null, a.listView);
			if (county.equals(text(view, R.id.tv_city_name))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void officesAreFetchedAndGroupedByCounty() throws Exception {
		OfficeAddressActivity a = offices();
		// progressDialog is null until the screen creates it, so the null check comes first; the
		// wait ends once the fetch hides the dialog.
		waitFor(() -> a.progressDialog != null && !a.progressDialog.isShowing());
		// the table was empty: the wait was shown
		assertEquals(a.progressDialog, ShadowDialog.getLatestDialog());
		// The stub's offices span four counties.
		waitFor(() -> a.adapter.getGroupCount() == 4);

		int dongHu = group(a, "东湖区");
		a.listView.expandGroup(dongHu);
		// 东湖区 holds two offices, and the first child view shows the first one's name, address and
		// phone.
		assertEquals(2, a.adapter.getChildrenCount(dongHu));
		View office = a.adapter.getChildView(dongHu, 0, false, null, a.listView);
		assertEquals("东湖交警大队", text(office, R.id.item_name_officeaddresslist));
		assertEquals("东湖区叠山路118号", text(office, R.id.item_address_officeaddresslist));
		assertEquals("0791-86701001", text(office, R.id.item_phone_officeaddresslist));
	}

	@Test
	public void storedOfficesShowAtOnceAndTheSyncReplacesThem() throws Exception {
		OfficeAddressActivity first = offices();
		waitFor(() -> first.adapter != null && first.adapter.getGroupCount() == 4);
		// A fifth county's office is added on the server after the first sync, so only the second
		// screen's sync can bring it.
		backend.find.offices.add(new JSONObject().put("NAME", "新建交警大队").put("ADDRESS", "新建区长堎镇")
				.put("COUNTRY", "新建区").put("PHONE", "0791-83701001"));
		first.finish();

		OfficeAddressActivity a = offices();
		waitFor(() -> a.adapter != null);
		// Rows stored by the first screen show at once, so no progress dialog is ever created.
		assertNull(a.progressDialog);
		// Five groups appear once the sync replaces the table with the server's rows.
		waitFor(() -> a.adapter.getGroupCount() == 5);
		assertEquals(1, a.adapter.getChildrenCount(group(a, "新建区")));
	}

	@Test
	public void serverErrorIsTold() throws Exception {
		// An HTTP 500 on the office path must give a toast, a hidden wait and no groups.
		backend.path("/ivhs/ajax_getPoliceAddr.action", r -> Backend.Reply.status(500));
		OfficeAddressActivity a = offices();
		assertToast("与服务器通信发生异常！");
		assertFalse(a.progressDialog.isShowing());
		assertEquals(0, a.adapter.getGroupCount());
	}
}
