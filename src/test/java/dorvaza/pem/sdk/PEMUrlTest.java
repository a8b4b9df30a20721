/*
 * Runs PEMUrl.Decode over plain and Base64 addresses of the form
 * user@password:host:port/device?v=channel&params. It checks the parsed info, the defaults that
 * fill gaps, and how toString and getUrl write the address back. Malformed input must throw with a
 * message naming the reason.
 */
package dorvaza.pem.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** PEM stream addresses as the camera pages hand them to PEMVideoView. */
public class PEMUrlTest {

	private static void assertRejected(String url, String message) {
		try {
			PEMUrl.Decode(url);
			// fail throws an AssertionError, which is an Error, so the catch below does not
			// swallow it; only an exception from Decode reaches the message check.
			fail(url);
		} catch (Exception e) {
			assertEquals(url, message, e.getMessage());
		}
	}

	@Test
	public void everyPartIsReadAndWrittenBackWithoutTheDefaults() {
		PEMUrl url = PEMUrl.Decode("PEM://guard@pw9:cam.example:7000/NC-TWG?v=2&b=x%20y&a=1");
		assertEquals("cam.example", url.info.addr);
		assertEquals(7000, url.info.port);
		assertEquals("guard", url.info.userName);
		assertEquals("pw9", url.info.passWord);
		assertEquals("NC-TWG", url.info.devName);
		assertEquals("2", url.info.chaName);
		assertEquals("x y", url.params.get("b"));
		// toString rebuilds from the parsed fields: v first, then the other parameters decoded,
		// here a before b though b was given first. getUrl returns the input unchanged.
		assertEquals("PEM://guard@pw9:cam.example:7000/NC-TWG?v=2&a=1&b=x y", url.toString());
		assertEquals("PEM://guard@pw9:cam.example:7000/NC-TWG?v=2&b=x%20y&a=1", url.getUrl());

		PEMUrl plain = PEMUrl.Decode("pem://cam.example/NC-TWG?v=2");
		assertEquals(6888, plain.info.port);
		assertEquals("admin", plain.info.userName);
		assertEquals("12345", plain.info.passWord);
		assertEquals("PEM://cam.example/NC-TWG?v=2", plain.toString());

		PEMUrl high = PEMUrl.Decode("PEM://cam.example:40000/NC-TWG?v=2");
		// The mask reads the port as unsigned. Held in 16 signed bits, as login's short parameter
		// takes it, 40000 becomes -25536, and -25536 & 0xFFFF gives 40000 again.
		assertEquals(40000, high.info.port & 0xFFFF);
		assertEquals("PEM://cam.example:40000/NC-TWG?v=2", high.toString());
	}

	@Test
	public void anAddressWithoutQueryIsUrlSafeBase64() {
		String encoded = java.util.Base64.getUrlEncoder()
				.encodeToString("u@p:cam.example:7000/NC-BYDQ?v=1&~=?".getBytes(StandardCharsets.UTF_8));
		// With no '?' after the scheme, the rest is decoded as URL-safe Base64 and then parsed
		// like a plain address.
		PEMUrl url = PEMUrl.Decode("PEM://" + encoded);
		assertEquals("cam.example", url.info.addr);
		assertEquals("u", url.info.userName);
		assertEquals("NC-BYDQ", url.info.devName);
		assertEquals("1", url.info.chaName);
	}

	@Test
	public void malformedAddressesAreRejectedWithTheirReason() {
		assertRejected("PEM://", "url too short");
		assertRejected("rtsp://cam.example/NC-TWG?v=2", "unsupport format");
		assertRejected("PEM://cam.example/NC-TWG?x=2", "without channel name");
		assertRejected("PEM://cam.example/NC-TWG?v=2?v=3", "without channel name");
		assertRejected("PEM://cam.example?v=2", "without device name");
		assertRejected("PEM://a@b@c:cam.example:7000/NC-TWG?v=2", "error authorization info");
		assertRejected("PEM://a:b:c:d/NC-TWG?v=2", "unsupport format");
	}
}
