/*
 * Each test starts from empty ITSApplication caches, with one user row and one licence row written
 * through the content provider in a single batch, as sign-in and binding would write them. The
 * first test checks how columns map to getters. The second shows getUserInfo and getDriverLicense
 * returning cached objects after the rows are deleted, until the clear calls drop them.
 */
package com.cmcc.jx.ict.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.cmcc.jx.ict.its.home.illegal.DriverLicense;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.provider.LicenseUri;
import com.cmcc.jx.ict.its.provider.UserUri;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user and bound licence, stored through ITSProvider as login and binding store them. */
@RunWith(RobolectricTestRunner.class)
public class ITSApplicationTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() throws Exception {
		// The caches are static and outlive a test, so they are cleared before the rows are
		// written.
		ITSApplication.clearUserInfo();
		ITSApplication.clearDriverLicense();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues user = new ContentValues();
		user.put("_uid", "100001");
		user.put("_real_name", "张三");
		user.put("_id_number", "360102198001011234");
		user.put("_username", "13900000001");
		// Deleting before inserting leaves exactly one row in each table.
		operations.add(ContentProviderOperation.newDelete(UserUri.USER_URI).build());
		operations.add(ContentProviderOperation.newInsert(UserUri.USER_URI).withValues(user).build());
		ContentValues license = new ContentValues();
		license.put("_driver_id", "360102198001011234");
		license.put("_lid", "360100123456");
		license.put("_bind_id", "200001");
		operations.add(ContentProviderOperation.newDelete(LicenseUri.LICENSE_URI).build());
		operations.add(ContentProviderOperation.newInsert(LicenseUri.LICENSE_URI).withValues(license).build());
		// One batch under the provider's authority applies all four operations in order.
		context.getContentResolver().applyBatch("com.cmcc.jx.ict.its.provider", operations);
	}

	@Test
	public void signedInUserAndLicenseComeFromTheProvider() {
		UserInfo user = ITSApplication.getUserInfo(context);
		assertEquals("100001", user.getUserId());
		// _username is read back as the mobile number.
		assertEquals("13900000001", user.getMobile());
		assertEquals("张三", user.getName());
		assertEquals("360102198001011234", user.getIdCard());

		DriverLicense license = ITSApplication.getDriverLicense(context);
		// _lid comes back as getArchiveNo and _bind_id as getLicenseNo.
		assertEquals("360100123456", license.getArchiveNo());
		assertEquals("200001", license.getLicenseNo());
	}

	@Test
	public void signingOutTakesEffectWhenTheCacheIsCleared() {
		// These reads fill the caches before the rows are deleted.
		ITSApplication.getUserInfo(context);
		ITSApplication.getDriverLicense(context);
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(UserUri.USER_URI, null, null);
		resolver.delete(LicenseUri.LICENSE_URI, null, null);
		// Still answered from the cache, though the table is empty.
		assertNotNull(ITSApplication.getUserInfo(context));

		ITSApplication.clearUserInfo();
		ITSApplication.clearDriverLicense();

		// With the cache gone, the provider is read again and finds no row, giving null.
		assertNull(ITSApplication.getUserInfo(context));
		assertNull(ITSApplication.getDriverLicense(context));
	}
}
