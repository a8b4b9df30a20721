/*
 * Base class for the violation tests. data() gives the in-process server the DATA fixture instead
 * of the data file; before each test the owner's account is created with the plate bound and
 * signed in, and the cached driver licence and stored preferences are cleared. The helpers build
 * the Vehicle and Illegal objects that list screens hand on, bind the owner's licence on the
 * server and optionally in the local content provider, and open whatever screen an activity
 * started last.
 */
package com.cmcc.jx.ict.its.home.illegal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.ServerTestSupport;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.provider.LicenseUri;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The replacement server in-process with the violations of plate 赣A12345 (one to handle, one that
 * can't be handled online, one decided and unpaid, one paid), two licences (张三's valid, 李四's
 * suspended) and the user 张三 signed in with 赣A12345 bound; and what the tests do as a user.
 */
public abstract class IllegalTestSupport extends ServerTestSupport {
	/**
	 * Keys are unquoted and strings single-quoted, which org.json's parser accepts. ylzd1 "1"
	 * makes a violation selectable online; a violation without state is treated as new; licence zt
	 * A is valid and D suspended; wfcl and wfjfs are the fine and the points.
	 */
	static final String DATA = "{illegal:{vehicles:["
			+ "{hphm:'赣A12345',hpzl:'02',fdjh:'E12345',syr:'张三',sjhm:'13900000001',zt:'正常',njrq:'2026-06-30'},"
			+ "{hphm:'赣B56789',hpzl:'01',fdjh:'D90871',syr:'李四',sjhm:'13900000002',zt:'正常',njrq:'2025-12-31'}],"
			+ "licences:[{sfzmhm:'360102198001011234',dabh:'360100123456',xm:'张三',sjhm:'13900000001',lxdz:'八一大道1号',"
			+ "fzjg:'南昌市交警支队',zjcx:'C1',zt:'A',yxqz:'2030-01-01',ljjf:'0'},"
			+ "{sfzmhm:'360103198505054321',dabh:'360100654321',xm:'李四',sjhm:'13900000002',lxdz:'中山路8号',"
			+ "fzjg:'南昌市交警支队',zjcx:'A2',zt:'D',yxqz:'2028-05-05',ljjf:'12'}],"
			+ "violations:[{xh:'1',hphm:'赣A12345',wfsj:'2025-03-02 08:15',wfdz:'八一大道',wfxw:'1625',wfnr:'闯红灯',"
			+ "fltw:'第三十八条',wfcl:'200',wfjfs:'6',cjjgmc:'东湖大队',ylzd1:'1'},"
			+ "{xh:'2',hphm:'赣A12345',wfsj:'2025-05-20 22:05',wfdz:'昌北高速',wfxw:'1636',wfnr:'超速50%',"
			+ "fltw:'第四十二条',wfcl:'1000',wfjfs:'12',cjjgmc:'高速支队',ylzd1:'0'},"
			+ "{xh:'3',hphm:'赣A12345',wfsj:'2024-11-03 09:30',wfdz:'北京西路',wfxw:'1345',wfnr:'不按车道行驶',"
			+ "fltw:'第三十五条',wfcl:'100',wfjfs:'2',cjjgmc:'青山湖大队',ylzd1:'1',state:'dealt',"
			+ "jdsbh:'3601001500008821',punishid:'P8821',jdrq:'2024-11-20'},"
			+ "{xh:'4',hphm:'赣A12345',wfsj:'2024-08-15 12:10',wfdz:'象湖隧道',wfxw:'1301',wfnr:'违反禁令标志',"
			+ "fltw:'第三十八条',wfcl:'100',wfjfs:'3',cjjgmc:'青云谱大队',ylzd1:'1',state:'paid'}]}}";

	protected UserInfo user;

	@Override
	protected JSONObject data() throws Exception {
		return new JSONObject(DATA);
	}

	@Before
	public void signInTheOwner() throws Exception {
		// The new account's userid is used for the vehicle binding and for signing in.
		String userId = backend.accounts.addUser("13900000001", "123456", "张三", "360102198001011234").userid;
		backend.accounts.bindVehicle(userId, "赣A12345", "02", "E12345", true);
		user = signIn(userId, "13900000001", "张三", "360102198001011234");
		// Clearing the cached licence and the preferences keeps a licence or setting from an
		// earlier test from skipping a fetch.
		ITSApplication.clearDriverLicense();
		PreferenceHolder.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
	}

	/** Binds 张三's licence on the server, and stores it as the mine tab does when asked to. */
	protected void bindLicence(boolean stored) throws Exception {
		// The server binding, id L1, ties the user to the owner's ID number.
		backend.illegal.licenceBindings.put("L1", new JSONObject().put("userid", user.getUserId())
				.put("sfzmhm", "360102198001011234"));
		ContentValues values = new ContentValues();
		values.put("_driver_id", "360102198001011234");
		values.put("_lid", "360100123456");
		values.put("_bind_id", "L1");
		if (stored) {
			// The stored row carries the same ID number, archive number and binding id, as the
			// mine tab would store them.
			store(LicenseUri.LICENSE_URI, values);
		}
		// Clearing the cache makes the next read go to the provider or the server.
		ITSApplication.clearDriverLicense();
	}

	/** 赣A12345 as the vehicle list hands it on: the user's own ("1") or not ("0"). */
	protected static Vehicle vehicle(String isSelf) {
		Vehicle vehicle = new Vehicle();
		vehicle.setPlateNumber("赣A12345");
		vehicle.setPlateType("02");
		vehicle.setEngineNumber("E12345");
		vehicle.setIsSelf(isSelf);
		return vehicle;
	}

	/** A violation of the fixture as the lists hand it on. */
	protected Illegal illegal(String xh) throws Exception {
		// Reads the backend's live violation map, so state set by an earlier step is what the next
		// screen sees.
		JSONObject v = backend.illegal.violations.get(xh);
		Illegal illegal = new Illegal();
		illegal.setSerialNo(xh);
		illegal.setViolationTime(v.getString("wfsj"));
		illegal.setViolationAddress(v.getString("wfdz"));
		illegal.setViolationCode(v.getString("wfxw"));
		illegal.setViolationContent(v.getString("wfnr"));
		illegal.setPenalty(v.getString("fltw"));
		illegal.setFee(v.getString("wfcl"));
		illegal.setPoints(v.getString("wfjfs"));
		illegal.setDetectDepartment(v.getString("cjjgmc"));
		illegal.setReserved1(v.getString("ylzd1"));
		// optString gives an empty string for violations without a decision number or punish id.
		illegal.setDecisionNo(v.optString("jdsbh"));
		illegal.setPunishId(v.optString("punishid"));
		return illegal;
	}

	/** Opens the screen that the activity started last, with its Intent. */
	protected static <T extends Activity> T openNext(Activity from, Class<T> screen) {
		// Takes the started Intent off the queue, so a later call sees only screens started after
		// it; the target is opened with that same Intent so its extras arrive.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}
}
