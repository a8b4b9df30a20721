/*
 * Covers the store list and the coupon screen of the maintenance section. stores() opens the store
 * screen and waits until the stores, the store types and the all-requests result have all loaded,
 * since a row shows the store's type. The coupon test drives an unfolding detail view by running
 * the main looper forward in time. It checks that back first folds the details and only then
 * finishes.
 */
package com.cmcc.jx.ict.its.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.UnfoldableView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stores of the area and the coupons. */
@RunWith(RobolectricTestRunner.class)
public class SaleStoresCouponsTest extends SaleTestSupport {

	private SaleStoresActivity stores() throws Exception {
		SaleStoresActivity a = open(SaleStoresActivity.class, new Intent());
		// Four stores and two types are what the seeded data holds. Waiting on storesByAllRequests
		// as well keeps the tap test from running before that third load has answered.
		waitFor(() -> a.stores.size() == 4 && a.storeTypes.size() == 2 && a.storesByAllRequests != null);
		return a;
	}

	@Test
	public void storesInBusinessShowTypeDistanceAndTags() throws Exception {
		SaleStoresActivity a = stores();
		View first = row((ListView) a.findViewById(R.id.lv_stores), 0);
		assertEquals("洪城汽车服务中心", text(first, R.id.tv_sale_store_title));
		assertEquals("4S店", text(first, R.id.tv_store_type));
		// A store's tags are joined with single spaces.
		assertEquals("保养 维修 钣喷", text(first, R.id.tv_store_detail));
		assertTrue(text(first, R.id.tv_location).endsWith("公里"));
		assertEquals("快修店", text(row((ListView) a.findViewById(R.id.lv_stores), 1), R.id.tv_store_type));

		click(a, R.id.tvListCity);
		// Item 2 of the city dialog sets the title to 上饶市.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("上饶市", text(a, R.id.tvListCity));
	}

	@Test
	public void aStoreOpensItsFirstItemOrTellsItHasNone() throws Exception {
		SaleStoresActivity a = stores();
		ListView list = (ListView) a.findViewById(R.id.lv_stores);
		tap(list, 0);
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("serviceItemId"));
		// Store 3 has no items, so the screen toasts and starts nothing, whereas store 0 opens its
		// first item, id "1".
		tap(list, 3);
		assertToast("该商家暂时没有任何服务项目，敬请期待");
		assertEquals(null, startedScreen(a));
	}

	@Test
	public void aCouponUnfoldsItsDetailsAndBackFoldsThemFirst() throws Exception {
		SaleConpanActivity a = open(SaleConpanActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.list_view);
		assertEquals(4, list.getAdapter().getCount());
		// The adapter reports four rows at once, but the child views are laid out later, so they
		// are awaited before row 0 is read.
		waitFor(() -> list.getChildCount() > 0);
		assertEquals("一大波优惠券不久即将来袭，好期待!", text(list.getChildAt(0), R.id.list_item_title));
		UnfoldableView unfoldable = (UnfoldableView) a.findViewById(R.id.unfoldable_view);

		// Clicking the image starts the unfold animation. One second of main-looper time lets it
		// finish, show the details and make the touch interceptor clickable.
		list.getChildAt(0).findViewById(R.id.list_item_image).performClick();
		assertTrue(unfoldable.isUnfolding());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(unfoldable.isUnfolded());
		assertEquals(View.VISIBLE, a.detailsLayout.getVisibility());
		assertEquals("一大波优惠券不久即将来袭，敬请期待!", text(a, R.id.details_title));
		assertTrue(a.touchInterceptorView.isClickable());

		// The first back only folds: the details go invisible at once, the fold ends within a
		// second, and the activity stays. Only the second back finishes it.
		a.onBackPressed();
		assertEquals(View.INVISIBLE, a.detailsLayout.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(unfoldable.isUnfolded());
		assertFalse(a.touchInterceptorView.isClickable());
		assertFalse(a.isFinishing());

		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
