/*
 * Checks util.crypto against platform behaviour. Base64 must match android.util.Base64 for every
 * flag mix. DeviceIds must return the phone's ids, or else a random Base64 id that starts with the
 * current time. AesHexCrypto must round-trip only under the same seed.
 */
package util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.nio.ByteBuffer;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** util.crypto's public calls: Base64 by flag, device ids, AES hex. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	/** Flags 1 no padding, 2 no wrap, 4 CRLF, 8 URL-safe, as android.util.Base64 has them. */
	@Test
	public void base64EncodesAndDecodesWithEachFlag() {
		// Seed 7 keeps the data the same on every run, and lengths 0 to 129 cover every remainder
		// modulo 3 as well as output long enough to wrap.
		Random random = new Random(7);
		int[] flags = {0, 1, 2, 4, 8, 1 | 2 | 8, 4 | 8};
		for (int len = 0; len < 130; len++) {
			byte[] data = new byte[len];
			random.nextBytes(data);
			for (int flag : flags) {
				String text = Base64.encodeToString(data, flag);
				assertEquals(len + "/" + flag, android.util.Base64.encodeToString(data, flag), text);
				assertArrayEquals(len + "/" + flag, data, Base64.decode(text, flag));
			}
		}
		// Flag 0 wraps and ends each line with a newline, so even a short result ends with one.
		assertEquals("5Lqk6YCa\n", Base64.encodeToString("交通".getBytes(java.nio.charset.StandardCharsets.UTF_8), 0));
		// Flag 8 reads - and _ in place of + and /, and input without padding is accepted.
		assertArrayEquals(new byte[] {(byte) 0xfb, (byte) 0xff}, Base64.decode("-_8", 8));
	}

	@Test
	public void base64RejectsBadInput() {
		// In each input, the length or the placement of '=' breaks the four-character grouping.
		for (String bad : new String[] {"Q", "QUJD=", "QQ=A", "QQ=", "=QUI"}) {
			try {
				Base64.decode(bad, 0);
				fail(bad);
			} catch (IllegalArgumentException e) {
				assertEquals("bad base-64", e.getMessage());
			}
		}
	}

	@Test
	public void deviceIdsComeFromThePhoneElseARandomId() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460020000000001");
		assertEquals("860000000000001", DeviceIds.getDeviceId(app));
		assertEquals("460020000000001", DeviceIds.getSubscriberId(app));

		shadowOf(tm).setDeviceId(null);
		shadowOf(tm).setSubscriberId("");
		long now = System.currentTimeMillis() / 1000;
		String deviceId = DeviceIds.getDeviceId(app);
		// A null context is accepted and still yields a random id.
		String subscriberId = DeviceIds.getSubscriberId(null);
		assertNotEquals(deviceId, subscriberId);
		for (String id : new String[] {deviceId, subscriberId}) {
			assertEquals(24, id.length());
			byte[] raw = Base64.decode(id, 2);
			assertEquals(16, raw.length);
			// A random id is 16 bytes, which is 24 chars in unwrapped Base64; its first four bytes
			// hold the current Unix seconds, here to within 2.
			assertEquals(now, ByteBuffer.wrap(raw).getInt(), 2);
		}
	}

	@Test
	public void aesHexDecryptsWithTheSameSeedOnly() {
		String hex = AesHexCrypto.encrypt("its-seed", "赣A12345");
		// The same seed and text give the same hex, so encryption has no random part.
		assertEquals(hex, AesHexCrypto.encrypt("its-seed", "赣A12345"));
		// 32 hex chars are 16 bytes, written in upper case.
		assertEquals(32, hex.length());
		assertEquals(hex, hex.toUpperCase());
		assertEquals("赣A12345", AesHexCrypto.decrypt("its-seed", hex));
		assertNull(AesHexCrypto.decrypt("other-seed", hex));
		// A wrong seed or a shortened hex string gives null rather than an exception.
		assertNull(AesHexCrypto.decrypt("its-seed", hex.substring(2)));
	}
}
