/*
 * Drives the maintenance home screen through home(), which opens the activity and waits for the
 * first load of service items before any check runs. Each test then acts through views and dialogs
 * and reads back rows, toasts or the Intent the screen queued, using the tapping and peeking
 * helpers of SaleTestSupport. Tests that expect a failure replace one server path or cut the
 * network before opening the screen. They skip home(), because its wait on loaded items would
 * never end.
 */
package com.cmcc.jx.ict.its.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** The maintenance home (优惠 on the home tab): items of the area, banner, tiles, search, city. */
@RunWith(RobolectricTestRunner.class)
public class SaleMainActivityTest extends SaleTestSupport {

	/**
	 * Waiting on serviceItems rather than on the list view keeps assertions from racing the
	 * asynchronous fetch, so a test that breaks the fetch must not call this.
	 */
	private SaleMainActivity home() throws Exception {
		SaleMainActivity a = open(SaleMainActivity.class, new Intent());
		waitFor(() -> a.serviceItems.size() > 0);
		return a;
	}

	private static ListView list(SaleMainActivity a) {
		return (ListView) a.findViewById(R.id.lv_listserviceitem);
	}

	/**
	 * From the position set in here(), the store at 28.70, 115.95 is about 7.9 km away: mostly the
	 * 0.081° of longitude at roughly 97.6 km per degree at that latitude. That gives the 7.x 公里
	 * pattern, while a store under one kilometre shows whole metres, as row 1 does.
	 */
	@Test
	public void showsTheAreasItemsOnePerStoreWithPricesAndDistance() throws Exception {
		SaleMainActivity a = home();
		assertEquals(2, list(a).getAdapter().getCount());
		android.view.View first = row(list(a), 0);
		assertEquals("小保养套餐", text(first, R.id.tv_sale_service_title));
		assertEquals("洪城汽车服务中心", text(first, R.id.tv_sale_service_store));
		assertEquals("4S店", text(first, R.id.tv_item_category));
		assertEquals("适用车型：所有车型", text(first, R.id.tv_sale_service_carmodel));
		assertEquals("180", text(first, R.id.tv_service_item_vip));
		assertEquals("200", text(first, R.id.tv_service_item_discount));
		assertEquals("300", text(first, R.id.tv_service_item_price));
		assertTrue(text(first, R.id.tv_sale_service_poi).matches("7\\.\\d+公里"));
		assertTrue(text(row(list(a), 1), R.id.tv_sale_service_poi).matches("\\d{3}米"));

		// Tapping row 1 sends that row's item id "3" as the serviceItemId extra, not the row
		// index.
		tap(list(a), 1);
		Intent detail = started(a);
		assertEquals(SaleServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("serviceItemId"));
	}

	@Test
	public void theChosenCityReloadsTheList() throws Exception {
		SaleMainActivity a = home();
		// The city dialog is filled from the loaded area list, so the test waits until 九江市 has an
		// id. Otherwise item 1 could be tapped in an empty or different list.
		waitFor(() -> a.findIdByValue("九江市") != null && !a.findIdByValue("九江市").isEmpty());
		click(a, R.id.tvListCity);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("九江市", text(a, R.id.tvListCity));
		waitFor(() -> "浔阳汽车养护".equals(((java.util.Map) a.serviceItems.get(0)).get("STORE_NAME")));
		assertEquals(1, list(a).getAdapter().getCount());

		// Item 10 is an area with no services in the seeded data. The screen toasts and empties
		// the list rather than keeping the previous city's rows.
		click(a, R.id.tvListCity);
		shadowOf(dialog()).clickOnItem(10);
		assertToast("您选择的区域还没有相关的服务哦，敬请期待！");
		assertEquals(0, list(a).getAdapter().getCount());
	}

	@Test
	public void theBannerFlipsAndItsDotsFollow() throws Exception {
		// The timer's task is run by hand instead of waiting on it. The first run moves both the
		// page and the indicator dot to 1, and the second wraps both back to 0.
		SaleMainActivity a = home();
		// what the 5 s timer runs
		new CarouselTask(a).run();
		idle();
		assertEquals(1, a.bannerPager.getCurrentItem());
		assertEquals(1, (int) ReflectionHelpers.getField(a.pagerIndicator, "selectedIndex"));
		new CarouselTask(a).run();
		idle();
		assertEquals(0, a.bannerPager.getCurrentItem());
		assertEquals(0, (int) ReflectionHelpers.getField(a.pagerIndicator, "selectedIndex"));
	}

	@Test
	public void tilesOpenTheListOrTellTheCategoryIsNotOpen() throws Exception {
		SaleMainActivity a = home();
		click(a, R.id.vg_baoyang);
		assertEquals(SaleServiceListActivity.class.getName(), startedScreen(a));
		click(a, R.id.vg_luntai);
		assertEquals("该分类下尚没有开通服务，敬请期待", dialogMessage());
		// The tyre tile only shows a dialog and starts nothing, so this dequeues the list screen
		// started by the first tile. Without it, the next peek would still see that old Intent.
		shadowOf(a).getNextStartedActivity();
		click(a, R.id.tv_seemored);
		assertEquals(SaleServiceListActivity.class.getName(), startedScreen(a));
		// The same dequeue after the see-more link lets the coupon and store tiles be checked
		// against their own Intents.
		shadowOf(a).getNextStartedActivity();
		click(a, R.id.vg_coopon);
		assertEquals(SaleConpanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, R.id.vg_store);
		assertEquals(SaleStoresActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchOpensMaintenanceOnlyForItsKeyword() throws Exception {
		SaleMainActivity a = home();
		// Any keyword but 保养 gets the car-model toast and starts nothing. The second search shows
		// that surrounding spaces are ignored.
		search(a, "洗车");
		assertToast("无法获取绑定的车型信息，请稍候再试......");
		assertEquals(null, startedScreen(a));
		search(a, " 保养 ");
		assertEquals(SaleServiceListActivity.class.getName(), startedScreen(a));
	}

	private static void search(SaleMainActivity a, String text) {
		// Opens the search dialog, types into its custom EditText and presses its positive button.
		// idle() then lets the toast or launch happen before the caller checks.
		click(a, R.id.vg_search);
		((EditText) shadowOf(dialog()).getView()).setText(text);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void ordersNeedASignedInUser() throws Exception {
		SaleMainActivity a = home();
		// here() cleared the user, so the first tap goes to the account screen; after signIn the
		// same tile opens the order center.
		click(a, R.id.vg_orders);
		assertEquals(MineAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		signIn("1", PHONE, "张三", "360102198001011234");
		click(a, R.id.vg_orders);
		assertEquals(SaleOrderCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aServerErrorAndANetworkErrorAreTold() throws Exception {
		// Every getall call answers 500, so home() cannot be used here, and the status code
		// reaches the toast unchanged.
		backend.path("/serviceitem/getall/*", r -> Backend.Reply.status(500));
		open(SaleMainActivity.class, new Intent());
		assertToast("错误码：500");
		// With the network cut, the second open shows the generic network toast instead of a
		// status code.
		cutNetwork();
		open(SaleMainActivity.class, new Intent());
		assertToast("亲~您的网络状况貌似不太好！");
	}
}
