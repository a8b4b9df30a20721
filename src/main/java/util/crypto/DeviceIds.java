/*
 * Supplies identifiers from the telephony service, falling back to a random 16-byte id encoded in
 * Base64 when the service is unavailable, returns nothing or throws. The fallback is generated
 * fresh on every call, so it is not stable across calls.
 */
package util.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public class DeviceIds {

	/**
	 * Packs four big-endian ints via IntBytes: seconds since the epoch, the low 32 bits of
	 * nanoTime, and two random ints.
	 */
	public final static String generateRandomId() {
		int t = (int) (System.currentTimeMillis() / 1000);
		int t1 = (int) System.nanoTime();
		int r1 = new Random().nextInt();
		int r2 = new Random().nextInt();
		byte[] t0Bytes = IntBytes.intToBytes(t);
		byte[] t1Bytes = IntBytes.intToBytes(t1);
		byte[] r1Bytes = IntBytes.intToBytes(r1);
		byte[] r2Bytes = IntBytes.intToBytes(r2);
		byte[] out0 = new byte[16];
		System.arraycopy(t0Bytes, 0, out0, 0, 4);
		System.arraycopy(t1Bytes, 0, out0, 4, 4);
		System.arraycopy(r1Bytes, 0, out0, 8, 4);
		System.arraycopy(r2Bytes, 0, out0, 12, 4);
		return Base64.encodeToString(out0, 2);
	}

	/**
	 * 获取设备id
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		if (context != null) {
			// Any exception, such as a denied phone-state permission, is swallowed and leads to
			// the random fallback.
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
					deviceId = tm.getDeviceId();
			} catch (Exception e) {
			}
		}
		// Null and empty both count as missing, per TextUtils.isEmpty.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = generateRandomId();
		}
		return deviceId;
	}

	/**
	 * 获取服务id
	 */
	public static String getSubscriberId(Context context) {
		String subscriberId = null;
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
					subscriberId = tm.getSubscriberId();
			} catch (Exception e) {
			}
		}
		if (TextUtils.isEmpty(subscriberId)) {
			subscriberId = generateRandomId();
		}
		return subscriberId;
	}

}
