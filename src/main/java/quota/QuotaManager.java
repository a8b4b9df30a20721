/*
 * Tracks daily traffic counters for Wi-Fi and mobile networks against configurable limits, and
 * persists counters and limits in a 22-byte status file. load builds an instance from that file
 * and keeps the saved usage only when its period began within a day of today's start. Every usage
 * getter and setter, and canUse, first calls refreshPeriod, which zeroes both counters once a day
 * has passed. applyConfig merges settings from a JSON string, tells the listener when limits
 * change, and rewrites the file.
 */
package quota;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public final class QuotaManager {
	
	private Context context = null;
	private boolean enabled = true;
	/**
	 * The defaults equal 127 and 31 times 10240, the largest values the 7-bit and 5-bit config
	 * fields can hold.
	 */
	private int wifiLimit = 1270 * 1024;
	private int mobileLimit = 310 * 1024;
	private int level = 4;
	private int threshold = 200;
	private int interval = 1;
	private int wifiUsage = 0;
	private int mobileUsage = 0;
	private long periodStart = 0;
	private QuotaListener listener = null;
	
	private QuotaManager(Context context) {
		this.context = context;
	}
	
	protected static QuotaManager load(Context context) {		
		QuotaManager quotaManager = new QuotaManager(context);
		FileInputStream input = null;
		quotaManager.wifiUsage = 0;
		quotaManager.mobileUsage = 0;
		/*
		 * start of the current day, shifted by 8 hours (UTC+8)
		 */
		quotaManager.periodStart = (System.currentTimeMillis()+28800000L)/86400000L*86400000L;

		/*
		 * 	layout of file data_carrier_status (at least 22 bytes):
		 *  	[0]			enabled flag
		 *  	[1]			wifi limit / 10240
		 *  	[2]			mobile limit / 10240
		 *  	[3]			level
		 *  	[4]			threshold / 10
		 *  	[5]			interval (0x1F stands for 1500)
		 *  	[6..9]		wifi usage, little-endian
		 *  	[10..13]	mobile usage, little-endian
		 *  	[14..21]	period start, little-endian
		 */
		try {
			input = new FileInputStream(new File(getStorageDir(context) + File.separator + "data_carrier_status"));
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] b = new byte[32];
			int n;
			while ((n = input.read(b)) != -1) {
				output.write(b, 0, n);
			}
			output.flush();
			byte[] data = output.toByteArray();
			// A shorter file, or any read failure caught below, leaves the defaults in place with
			// zero usage and today's period start.
			if (data != null && data.length >= 22) {
				quotaManager.enabled = (data[0] != 0);
				// Limits are stored in units of 10240 bytes, so a stored 50 gives 512000.
				quotaManager.wifiLimit 		= data[1] * 10 * 1024;
				quotaManager.mobileLimit 	= data[2] * 10 * 1024;
				quotaManager.level 			= data[3];
				quotaManager.threshold 		= data[4] * 10;
				quotaManager.interval 		= (data[5] == 0x1F ? 1500 : data[5]);
				long lastPeriodStart		= readTimestamp(data, 14);
				// A saved start equal to today's start differs by 0 and its usage is kept; a saved
				// start from yesterday differs by exactly 86400000 and is dropped.
				if (quotaManager.periodStart - lastPeriodStart < 86400000L) {
					quotaManager.periodStart	= lastPeriodStart;
					quotaManager.wifiUsage 		= readInt(data, 6);
					quotaManager.mobileUsage 	= readInt(data, 10);
				}
			}
			output.close();
		} catch (Exception e) {
			
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					
				}
			}
		}
		return quotaManager;
	}
	
	private static int readInt(byte[] b, int offset) {
		int ret = 0;
		for (int i = 0; i < 4; i++) {
			// Byte i is shifted left by 8*i, so the bytes 10 20 00 00 give 0x2010 = 8208.
			ret += (b[i + offset] & 0xFF) << (i << 3);
		}
		return ret;
	}
	
	private static byte[] intToBytes(int val) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) ((val >> (i << 3)));
		}
		return b;
	}
	
	private static byte[] longToBytes(long val) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) ((val >> (i << 3)) & 0xFF);
		}
		return b;
	}
	
	private static long readTimestamp(byte[] b, int offset) {
		long ret = 0;
		for (int i = 0; i < 8; i++) {
			ret += (long) (b[i + offset] & 0xFF) << (i << 3);
		}
		return ret;
	}
	
	private static String getStorageDir(Context context) {
		String ret = null;
		boolean mounted = false;
		File filesDir = null;
        // For process uid 1000 StorageUtils is skipped, so the internal files directory is used.
        if (android.os.Process.myUid() != 1000) {
            filesDir = StorageUtils.getStorageDirectory(context);
        }
        try {
            mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
        	
        }
        // Falls back to internal storage when no directory came from StorageUtils, or when
        // external storage is unmounted and StorageUtils requires it mounted.
        if ((!mounted && StorageUtils.requiresMountedStorage()) || filesDir == null) {
            ret = context.getFilesDir().getPath();
        } else {
        	ret = filesDir.getPath();
        }
        return ret;
	}
	
	private void refreshPeriod() {
		long time = System.currentTimeMillis()+28800000L;
		// Uses the same 8-hour shift as load. Any gap over one day zeroes both counters, and the
		// new start is rounded down to the current shifted midnight.
		if (time - periodStart > 86400000L) {
			periodStart = time / 86400000L * 86400000L;
			wifiUsage = 0;
			mobileUsage = 0;
		}
	}
	
	protected final void 	setWifiUsage(int val) {
		refreshPeriod();
		wifiUsage = (val < 0 ? 0 : val);
	}
	
	protected final void 	setListener(QuotaListener listener) {
		this.listener = listener;
	}
	
	protected final boolean canUse() {
		refreshPeriod();
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret = true;
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// With no connection the result depends only on the enabled flag; every connection
			// type other than Wi-Fi counts against the mobile limit.
			ret = enabled;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			ret = enabled && wifiUsage < wifiLimit;
		} else {
			ret = enabled && mobileUsage < mobileLimit;
		}
		return ret;
	}
	
	protected final int 	getLevel() {
		return level;
	}
	
	protected final void 	setMobileUsage(int val) {
		refreshPeriod();
		mobileUsage = (val < 0 ? 0 : val);
	}
	
	protected final int 	getThreshold() {
		return threshold;
	}
	
	protected final int 	getInterval() {
		return interval;
	}
	
	protected final int		getWifiUsage() {
		refreshPeriod();
		return wifiUsage;
	}
	
	protected final int 	getMobileUsage() {
		refreshPeriod();
		return mobileUsage;
	}
	
	protected final boolean applyConfig(String config) {
		boolean updateUsage = false;
		try {
			JSONObject obj = new JSONObject(config);
			
			if (obj.has("e")) {
				enabled = obj.getInt("e") != 0;
			}
			if (obj.has("d")) {
				// The packed value holds bits 0–6 Wi-Fi limit, 7–11 mobile limit, 12–18 level,
				// 19–25 threshold and 26–30 interval. For example, d = 50 | (3 << 7) gives a Wi-Fi
				// limit of 512000 bytes and a mobile limit of 30720 bytes, with the other fields
				// 0.
				int val = obj.getInt("d");
				wifiLimit		= ((val & 127) * 10) << 10;
				mobileLimit		= (((val & 3968) >> 7) * 10) << 10;
				level			= (val & 520192) >> 12;
				threshold		= ((val & 66584576) >> 19) * 10;
				interval		= (val & 2080374784) >> 26;
				if (interval == 0x1F) {
					interval = 1500;
				}
				if (listener != null) {
					listener.onLimitsChanged();
				}
			}
			if (obj.has("u")) {
				updateUsage = obj.getInt("u") != 0;
			}
		} catch (Exception e) {
        	
        }
		
		FileOutputStream out = null;
		try {
			// The file is rewritten even if parsing failed partway, so it stores whatever fields
			// were set before the failure. refreshPeriod runs first so that counters from an
			// expired day are not saved.
			refreshPeriod();
			out = new FileOutputStream(new File(getStorageDir(context) + File.separator + "data_carrier_status"));
			byte[] w = intToBytes(wifiUsage);
			byte[] m = intToBytes(mobileUsage);
			byte[] p = longToBytes(periodStart);
			out.write(new byte[] {
					(byte)(enabled ? 1 : 0),
					(byte)(wifiLimit / 10240),
					(byte)(mobileLimit / 10240),
					(byte)(level),
					(byte)(threshold / 10),
					(byte)(interval == 1500 ? 0x1F : interval),
					w[0], w[1], w[2], w[3],
					m[0], m[1], m[2], m[3],
					p[0], p[1], p[2], p[3],
					p[4], p[5], p[6], p[7]
	        });
		} catch (Exception e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					
				}
			}
		}
		// True only when the config had a nonzero u that was parsed before any failure.
		return updateUsage;
	}
	
}
