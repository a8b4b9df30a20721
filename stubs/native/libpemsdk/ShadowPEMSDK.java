/*
 * Stand-in for libPEMSDK, the native stream client behind dorvaza.pem.sdk.PEMSDK's native methods
 * (the cameras' vendor protocol; the library can't be had). A Robolectric shadow of those methods,
 * registered in src/test/resources/robolectric.properties with dorvaza.pem.sdk instrumented, so
 * tests and the start run PEMSDK's own Java code on it. It decodes no stream: init succeeds, login
 * succeeds for a non-empty address and a port other than 0 (else ERROR_TIMEOUT), play reports a
 * 320x240 video and hands one solid RGB565 frame (its colour taken from the device and channel names) to
 * PEMSDK's own frame callback on the main thread, as the library does from its thread; stop,
 * record, PTZ, file playback and logout answer success.
 */
package libpemsdk;

import android.os.Handler;
import android.os.Looper;

import dorvaza.pem.sdk.PEMSDK;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PEMSDK.class)
public class ShadowPEMSDK {
	public static final int WIDTH = 320, HEIGHT = 240;

	@RealObject
	private PEMSDK sdk;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable stream;
	private int totalBytes;
	/** What the app logged in to and played, for tests. */
	public String address, userName, password, device, channel;
	public short port;
	public int cacheTime;

	/** The RGB565 colour of the frame play shows for this device and channel. */
	public static short colour(String device, String channel) {
		return (short) ((device + "/" + channel).hashCode() | 0x0821);
	}

	@Implementation
	protected int tcsInit() {
		return 0;
	}

	@Implementation
	protected int tcsSetStreamBuf(int cacheTime) {
		this.cacheTime = cacheTime;
		return 0;
	}

	@Implementation
	protected int tcsLogin(String address, short port, String userName, String password) {
		if (address.isEmpty() || port == 0) {
			return PEMSDK.ERROR_TIMEOUT;
		}
		this.address = address;
		this.port = port;
		this.userName = userName;
		this.password = password;
		return 0;
	}

	@Implementation
	protected int tcsPlay(byte[] deviceName, byte[] channelName, Object audio) throws Exception {
		device = new String(deviceName, "gb2312");
		channel = new String(channelName, "gb2312");
		final byte[] frame = new byte[WIDTH * HEIGHT * 2];
		short colour = colour(device, channel);
		for (int i = 0; i < frame.length; i += 2) {
			// RGB_565 pixels in the bitmap's native order: low byte first
			frame[i] = (byte) colour;
			frame[i + 1] = (byte) (colour >> 8);
		}
		stream = new Runnable() {
			@Override
			public void run() {
				ReflectionHelpers.callInstanceMethod(sdk, "onRectUpdate", ClassParameter.from(int.class, WIDTH),
						ClassParameter.from(int.class, HEIGHT));
				ReflectionHelpers.callInstanceMethod(sdk, "onFrameUpdate",
						ClassParameter.from(byte[].class, Arrays.copyOf(frame, frame.length)));
				totalBytes += frame.length;
			}
		};
		handler.post(stream);
		return 0;
	}

	@Implementation
	protected int tcsStop() {
		handler.removeCallbacks(stream);
		return 0;
	}

	@Implementation
	protected int tcsLogout() {
		return 0;
	}

	@Implementation
	protected int tcsQuit() {
		return 0;
	}

	@Implementation
	protected int tcsRecordStart(String path) {
		return 0;
	}

	@Implementation
	protected int tcsRecordStop() {
		return 0;
	}

	@Implementation
	protected int tcsPTZCtorl(int command, int value) {
		return 0;
	}

	@Implementation
	protected int tcsPlayFile(String path, Object audio) {
		return 0;
	}

	@Implementation
	protected int tcspStopPlayFile() {
		return 0;
	}

	/** No stream is received, so nothing comes in per second. */
	@Implementation
	protected int tcsGetLastNetSpeed() {
		return 0;
	}

	/** The bytes of the frames handed on. */
	@Implementation
	protected int tcsGetTotalBytes() {
		return totalBytes;
	}

	/** The library hands the device configuration through setCfg; it has none. */
	@Implementation
	protected int tcsGetCfg() {
		return 0;
	}
}
