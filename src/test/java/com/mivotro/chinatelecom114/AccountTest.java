/*
 * Drives the account screens end to end: tests open activities through Screens, type, click, and
 * wait for the toast or the started intent that the server round trip produces. Helpers register a
 * fresh phone by reading the SMS code the screen kept, and log in. The tests then check the stored
 * login state, duplicate registration, field checks, the visitor exit, the password reset and an
 * unreachable server.
 */
package com.mivotro.chinatelecom114;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.ForgetPwdActivity;
import com.mivotro.chinatelecom114.ui.LoginActivity;
import com.mivotro.chinatelecom114.ui.PersonalDataActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.RegisterActivity;
import com.mivotro.chinatelecom114.ui.ResetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mivotro.chinatelecom114.Screens.click;
import static com.mivotro.chinatelecom114.Screens.open;
import static com.mivotro.chinatelecom114.Screens.type;
import static com.mivotro.chinatelecom114.Screens.waitForStart;
import static com.mivotro.chinatelecom114.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, log in, and the forgotten password, through the screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Added into each generated number, so two calls in the same microsecond still differ.
	 */
	private static int phones = 0;

	@Before
	public void setUp() {
		Screens.startServer();
	}

	/** A phone number no earlier test registered. */
	static String newPhone() {
		// The suffix is seven digits: for example, microseconds plus the counter equal to 81234567
		// gives 81234567 % 10000000 = 1234567 and the number 13901234567, and %07d pads smaller
		// values with zeros.
		return String.format("1390%07d", (System.nanoTime() / 1000 + phones++) % 10000000);
	}

	/**
	 * Waits for the screen's success toast, so the server has answered before the caller reads the
	 * code or types on.
	 */
	private static void askCode(android.app.Activity screen, String phone) {
		type(screen, R.id.phone_edt, phone);
		click(screen, R.id.getcode_btn);
		waitForToast("下发短信验证码成功~");
	}

	/** Registers the phone through RegisterActivity and returns the started PersonalDataActivity intent. */
	static Intent register(String phone, String pwd) {
		RegisterActivity reg = open(RegisterActivity.class, null);
		askCode(reg, phone);
		return finishRegister(reg, pwd);
	}

	/**
	 * Reads the sent code from the activity's private smsCodeStr field by reflection, fills both
	 * password fields, and returns the intent the register button starts.
	 */
	private static Intent finishRegister(RegisterActivity reg, String pwd) {
		// the code the server sent by SMS is the one the user types in
		String code = (String) org.robolectric.util.ReflectionHelpers.getField(reg, "smsCodeStr");
		type(reg, R.id.code_edt, code);
		type(reg, R.id.pwd_edt, pwd);
		type(reg, R.id.pwd1_edt, pwd);
		click(reg, R.id.reg_btn);
		return waitForStart(reg);
	}

	static void login(String phone, String pwd, String toast) {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromMain", true));
		type(login, R.id.user_edt, phone);
		type(login, R.id.pwd_edt, pwd);
		click(login, R.id.login_btn);
		waitForToast(toast);
	}

	@Test
	public void registerThenCompleteTheProfileThenLogIn() {
		String phone = newPhone();
		RegisterActivity reg = open(RegisterActivity.class, null);
		askCode(reg, phone);
		// the server, not the screen, checks the code the user typed
		type(reg, R.id.code_edt, "000000x");
		type(reg, R.id.pwd_edt, "secret1");
		type(reg, R.id.pwd1_edt, "secret1");
		click(reg, R.id.reg_btn);
		waitForToast("注册失败~");
		Intent next = finishRegister(reg, "secret1");
		// Registration hands the phone to the profile screen as the "phone" extra.
		assertEquals(PersonalDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));

		PersonalDataActivity data = open(PersonalDataActivity.class, next);
		type(data, R.id.nickname_edt, "小王");
		type(data, R.id.email_edt, "wang@example.com");
		click(data, R.id.submit_btn);
		Screens.waitFor(data::isFinishing);

		// Cleared first, so the length check below proves that this login set it.
		ChinaNetApp.identifier = "";
		login(phone, "secret1", "登陆成功，欢迎回来~");
		assertTrue(ChinaNetApp.identifier.length() > 0);
		assertEquals(phone, ChinaNetApp.username);
		assertEquals(phone, RuntimeEnvironment.getApplication()
				.getSharedPreferences(ChinaNetApp.share_xml, Context.MODE_PRIVATE).getString("userName", ""));
		// the next login form has the phone but not the password, which is not kept
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals(phone, ((EditText) again.findViewById(R.id.user_edt)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.pwd_edt)).getText().toString());
	}

	@Test
	public void aPhoneRegistersOnlyOnce() {
		String phone = newPhone();
		// The first registration succeeds; the second, with the same phone and a valid code, must
		// fail.
		register(phone, "secret1");
		RegisterActivity again = open(RegisterActivity.class, null);
		askCode(again, phone);
		type(again, R.id.code_edt, (String) org.robolectric.util.ReflectionHelpers.getField(again, "smsCodeStr"));
		type(again, R.id.pwd_edt, "other");
		type(again, R.id.pwd1_edt, "other");
		click(again, R.id.reg_btn);
		waitForToast("注册失败~");
	}

	@Test
	public void loginChecksThePasswordAndItsFields() {
		String phone = newPhone();
		register(phone, "secret1");
		login(phone, "wrong", "用户名或密码输入错误~");

		// Reset, so the null check below shows that an empty user name gives a field error and no
		// toast at all.
		ShadowToast.reset();
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.user_edt, "");
		click(login, R.id.login_btn);
		assertNotNull(((EditText) login.findViewById(R.id.user_edt)).getError());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aVisitorLeavesWithoutLoggingIn() {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromMain", true));
		// The visitor link finishes the login screen and leaves the user name empty.
		click(login, R.id.visitor_txt);
		assertTrue(login.isFinishing());
		assertEquals("", ChinaNetApp.username);
	}

	@Test
	public void forgottenPasswordNeedsTheSentCodeThenTheNewOneLogsIn() {
		String phone = newPhone();
		register(phone, "secret1");

		ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
		askCode(forget, phone);
		// As in registration, the server refuses a wrong code, and the same screen then retries
		// with the sent one.
		type(forget, R.id.code_edt, "000000x");
		click(forget, R.id.next_btn);
		waitForToast("验证失败~");

		String code = (String) org.robolectric.util.ReflectionHelpers.getField(forget, "smsCodeStr");
		type(forget, R.id.code_edt, code);
		click(forget, R.id.next_btn);
		Intent next = waitForStart(forget);
		assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());

		ResetPwdActivity reset = open(ResetPwdActivity.class, next);
		type(reset, R.id.pwd_edt, "newpass");
		type(reset, R.id.pwd1_edt, "newpass");
		click(reset, R.id.ok_btn);
		Screens.waitFor(reset::isFinishing);

		// After the reset, the old password is refused and the new one works.
		login(phone, "secret1", "用户名或密码输入错误~");
		login(phone, "newpass", "登陆成功，欢迎回来~");
	}

	@Test
	public void noServerAnswerIsReported() {
		// HttpConBase connects through the JVM proxy properties, so pointing http.proxyPort at
		// port 1 leaves the login request unanswered and the screen reports the failure; the old
		// value is put back for later tests.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			login(newPhone(), "secret1", "请求服务器失败~");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
