/*
 * Tests the registration screen: requesting an SMS code, the button countdown, filling the code in
 * from an SMS, the refusals on registering, and logging in afterwards. The static sms helper
 * builds an SMS_RECEIVED broadcast with one PDU byte array from a chosen sender, and
 * MineGetPassWordActivityTest reuses it. Tests read the generated code from the activity's code
 * field and from the backend's textedCodes map, and the two must agree.
 */
package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration: the SMS code, filled in from the SMS, registering, then login. */
@RunWith(RobolectricTestRunner.class)
public class MineRegisterActivityTest extends AccountTestSupport {
	static final String PHONE = "13900000009";

	/** An SMS as the phone delivers it: one GSM PDU from this sender. */
	static Intent sms(String sender) {
		// The length byte counts digits, not bytes, so it takes sender.length() before any F
		// padding is added; for 10086 it is 5.
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(sender.length());
		pdu.write(0x81);
		// Digits are packed two to a byte with the second digit in the high nibble, and an odd
		// count is padded with F. 10086 becomes 10086F and then the bytes 0x01, 0x80, 0xF6;
		// 10658503 becomes 0x01, 0x56, 0x58, 0x30.
		String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// These two zero bytes sit between the address and the time stamp.
		pdu.write(0);
		pdu.write(0);
		for (int i = 0; i < 7; i++) {
			pdu.write(0x11); // time stamp
		}
		pdu.write(0); // no text
		// The pdus extra carries an Object array of byte arrays, one per message part; here there
		// is a single part.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
	}

	private MineRegisterActivity requestCode() throws Exception {
		MineRegisterActivity register = open(MineRegisterActivity.class, new Intent());
		type(register, R.id.et_username, PHONE);
		click(register, R.id.btn_sms_code);
		assertToast("验证码已发送至" + PHONE);
		return register;
	}

	@Test
	public void codeIsTextedAndTheButtonCountsDown() throws Exception {
		MineRegisterActivity register = requestCode();
		// The generated code is four characters long and is the same value the backend texted.
		assertEquals(4, register.code.length());
		assertEquals(register.code, backend.accountCalls.textedCodes.get(PHONE));
		// pass moves the clock forward: ten seconds in, the label reads 50 and the button stays
		// unclickable; after sixty more, the label and clickability are restored.
		pass(10);
		assertEquals("50秒后失效", text(register, R.id.btn_sms_code));
		assertFalse(register.btn_sms_code.isClickable());
		pass(60);
		assertEquals("获取验证码", text(register, R.id.btn_sms_code));
		assertTrue(register.btn_sms_code.isClickable());
	}

	@Test
	public void emptyOrMalformedPhoneIsRefused() throws Exception {
		MineRegisterActivity register = open(MineRegisterActivity.class, new Intent());
		click(register, R.id.btn_sms_code);
		assertToast("请输入手机号码!");
		type(register, R.id.et_username, "1390000000");
		click(register, R.id.btn_sms_code);
		assertToast("请输入正确的手机号码!");
		assertTrue(backend.accountCalls.textedCodes.isEmpty());
	}

	@Test
	public void smsFromTheServiceNumberFillsInTheCode() throws Exception {
		MineRegisterActivity register = requestCode();
		// 10086 is not the service number, so its message leaves the field empty; only 10658503
		// fills it with the code.
		RuntimeEnvironment.getApplication().sendBroadcast(sms("10086"));
		idle();
		assertEquals("", text(register, R.id.et_sms_code));
		RuntimeEnvironment.getApplication().sendBroadcast(sms("10658503"));
		idle();
		assertEquals(register.code, text(register, R.id.et_sms_code));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		MineRegisterActivity register = requestCode();
		type(register, R.id.et_sms_code, backend.accountCalls.textedCodes.get(PHONE));
		type(register, R.id.et_password, "pass1");
		type(register, R.id.et_password_two, "pass1");
		click(register, R.id.btn_register);
		assertToast("注册成功");
		assertEquals(MineAccountActivity.class.getName(), nextScreen(register));

		MineAccountActivity login = open(MineAccountActivity.class, new Intent());
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "pass1");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(PHONE, ITSApplication.getUserInfo(login).getPhone());
	}

	@Test
	public void aPasswordWithSignsIsKeptWhole() throws Exception {
		MineRegisterActivity register = requestCode();
		type(register, R.id.et_sms_code, register.code);
		// Ampersand, plus and space are treated specially by URL form encoding, yet the stored
		// password and a later login must both match the typed text exactly.
		type(register, R.id.et_password, "p&w +1");
		type(register, R.id.et_password_two, "p&w +1");
		click(register, R.id.btn_register);
		assertToast("注册成功");
		assertEquals("p&w +1", backend.accounts.user(PHONE).password);

		MineAccountActivity login = open(MineAccountActivity.class, new Intent());
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "p&w +1");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
	}

	@Test
	public void withoutACodeAskedForRegisteringIsRefused() throws Exception {
		// With no code requested, registering is refused with the code error even though every
		// other field is filled, and no account is created.
		MineRegisterActivity register = open(MineRegisterActivity.class, new Intent());
		type(register, R.id.et_username, PHONE);
		type(register, R.id.et_password, "pass1");
		type(register, R.id.et_password_two, "pass1");
		click(register, R.id.btn_register);
		assertToast("输入短信验证码错误!");
		assertNull(backend.accounts.user(PHONE));
	}

	@Test
	public void wrongCodeEmptyFieldsAndUnequalPasswordsAreRefused() throws Exception {
		MineRegisterActivity register = requestCode();
		// The checks run in order: the code is checked first even while both passwords are empty,
		// then empty fields, then whether the passwords match. Each step fixes only the field the
		// previous toast named.
		type(register, R.id.et_sms_code, "x" + register.code);
		click(register, R.id.btn_register);
		assertToast("输入短信验证码错误!");
		type(register, R.id.et_sms_code, register.code);
		type(register, R.id.et_password, "pass1");
		click(register, R.id.btn_register);
		assertToast("请输入完整的信息!");
		type(register, R.id.et_password_two, "pass2");
		click(register, R.id.btn_register);
		assertToast("2次输入的密码不一致!");
		assertNull(backend.accounts.user(PHONE));
	}
}
