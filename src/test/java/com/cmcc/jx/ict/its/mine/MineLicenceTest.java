/*
 * Drives the add, details and unbind screens of a driver licence against the illegal-query backend
 * set up by IllegalTestSupport. Binding stores the licence in ITSApplication only when the backend
 * accepts both numbers together. The details screen reads the stored licence and shows the
 * server's record for it. Unbinding clears the backend binding, the stored licence and the license
 * preference flag together.
 */
package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.home.illegal.IllegalTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding a driving licence, its details and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class MineLicenceTest extends IllegalTestSupport {

	@Test
	public void bindingNeedsBothNumbersAsRegistered() throws Exception {
		MineAddDriverLicenceActivity add = open(MineAddDriverLicenceActivity.class, new Intent());
		type(add, R.id.et_driver_id, "360102198001011234");
		click(add, R.id.btn_bind_license);
		// With only one of the two numbers filled in, binding is refused before anything is
		// stored.
		assertToast("请输入完整信息！");

		type(add, R.id.et_id, "360100000000");
		click(add, R.id.btn_bind_license);
		// An archive number the backend does not pair with this id gives the mismatch toast and
		// stores no licence.
		assertToast("驾驶证信息不正确，请核对后重新输入");
		assertNull(ITSApplication.getDriverLicense(add));

		add = open(MineAddDriverLicenceActivity.class, new Intent());
		type(add, R.id.et_driver_id, "360102198001011234");
		type(add, R.id.et_id, "360100123456");
		click(add, R.id.btn_bind_license);
		assertToast("绑定成功");
		assertTrue(add.isFinishing());
		assertEquals("360100123456", ITSApplication.getDriverLicense(add).getArchiveNo());
		// The licence number is never typed; it comes from the backend's single binding, so the
		// stored licence takes it from the server's reply.
		assertEquals(backend.illegal.licenceBindings.keySet().iterator().next(),
				ITSApplication.getDriverLicense(add).getLicenseNo());
	}

	@Test
	public void showsTheBoundLicenceAndUnbindsIt() throws Exception {
		bindLicence(true);
		// The flag is set true by hand before the screen opens, matching what a successful licence
		// query leaves behind.
		PreferenceHolder.getPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putBoolean("license", true).commit();
		MineDriverLicenceActivity licence = open(MineDriverLicenceActivity.class, new Intent());
		// The unbind button becomes visible only after the details load, so waiting on it means
		// the fields below are filled.
		waitFor(() -> licence.findViewById(R.id.btn_unbound).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(licence, R.id.tv_name));
		assertEquals("C1", text(licence, R.id.tv_cartype));
		assertEquals("0分", text(licence, R.id.tv_score));
		assertEquals("正常", text(licence, R.id.tv_status));

		click(licence, R.id.btn_unbound);
		waitFor(licence::isFinishing);
		assertTrue(backend.illegal.licenceBindings.isEmpty());
		assertNull(ITSApplication.getDriverLicense(licence));
		// Reading with a default of true proves the flag was written false rather than removed.
		assertFalse(PreferenceHolder.getPreferences(licence).getBoolean("license", true));
	}

	@Test
	public void withNoBoundLicenceTheScreenCloses() throws Exception {
		// With nothing bound, the screen shows a toast and closes itself at once.
		MineDriverLicenceActivity licence = open(MineDriverLicenceActivity.class, new Intent());
		assertToast("您还没有绑定驾驶证");
		assertTrue(licence.isFinishing());
	}
}
