/*
 * Tests the login screen against the fake school server and the two places accounts are kept: the
 * login SharedPreferences read through loginInfo(), and the AccountOptions SQLite table read by
 * savedAccounts(). logIn drives the screen and returns the Intent of the screen it starts, or null
 * when the login fails. The dropdown and autofill tests fill AccountOptions before building the
 * screen, so the screen finds the accounts when it opens. The recovery test broadcasts a
 * hand-built SMS whose password must end up in the login field.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.sqlite.AccountOptions;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.alvalor.utils.DES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in, remembering the account, and the saved-accounts dropdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void rightPasswordOpensHomeWithSchoolsAndMessages() {
		Intent next = logIn(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
		assertEquals(MainActivity.class.getName(), started(next));
		// The school list comes from the login reply; index 1 is the second school.
		assertEquals(2, app().getUser_2().getSchoolList().size());
		assertEquals("阳光幼儿园东园", app().getUser_2().getSchoolList().get(1).getSchname());
		assertEquals(CLASS_TEACHER_ID, app().getUser_2().getSchoolList().get(0).getTeacherid());
		// The message rows reach the home screen as a Serializable ArrayList extra, hence the
		// unchecked cast.
		ArrayList<XiaoxiInfo> list = (ArrayList<XiaoxiInfo>) next.getSerializableExtra("xiaoxilist");
		assertEquals(13, list.size()); // the message centre and the expert articles and videos
		assertEquals("考勤管理", list.get(0).getMessagetypename());
		assertEquals("李强", list.get(1).getUsername());
	}

	@Test
	public void rememberedAccountIsSaved() {
		logIn(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
		assertEquals(CLASS_TEACHER_PHONE, loginInfo().getString("username", ""));
		assertTrue(loginInfo().getBoolean("remember_pwd", false));
		// The stored password is DES-encoded; decoding it with this key must give back the typed
		// password.
		assertEquals(CLASS_TEACHER_PASSWORD, DES.decodeValue("12345678", loginInfo().getString("userpwd", "")));
		// The remembered account is also written to the AccountOptions table with its plain
		// password.
		assertEquals(CLASS_TEACHER_PASSWORD, savedAccounts().get(CLASS_TEACHER_PHONE));
	}

	@Test
	public void notRememberedAccountKeepsNoPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.remember_pw)).setChecked(false);
		type(login, R.id.user_phone_edit, CLASS_TEACHER_PHONE);
		type(login, R.id.user_pw_edit, CLASS_TEACHER_PASSWORD);
		login.findViewById(R.id.login_button).performClick();
		// Waits, with a limit of 10000, for the screen the login starts, since logging in goes
		// through a server request.
		assertEquals(MainActivity.class.getName(), started(AppHarness.waitForStartedActivity(10000)));
		assertEquals("", loginInfo().getString("username", ""));
		assertFalse(loginInfo().getBoolean("remember_pwd", true));
		// The account is still written to the table, but with an empty password.
		assertEquals("", savedAccounts().get(CLASS_TEACHER_PHONE));
	}

	@Test
	public void wrongPasswordShowsServersMessageAndStays() {
		Intent next = logIn(CLASS_TEACHER_PHONE, "wrong-password");
		// A failed login starts no screen.
		assertNull(next);
		assertEquals("用户名或密码错误", AppHarness.latestToast());
		assertEquals("", loginInfo().getString("username", ""));
		// A failed login writes no account.
		assertTrue(savedAccounts().isEmpty());
	}

	@Test
	public void emptyFieldsAreCheckedBeforeSending() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入手机号码", AppHarness.latestToast());
		type(login, R.id.user_phone_edit, CLASS_TEACHER_PHONE);
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码", AppHarness.latestToast());
		// The looper runs so that any request the clicks had queued would reach the server; the
		// log must stay empty.
		AppHarness.run(300);
		assertTrue(server.log().isEmpty());
	}

	@Test
	public void savedAccountsDropdownFillsBothFields() {
		AccountOptions ao = new AccountOptions(RuntimeEnvironment.getApplication());
		ao.open();
		// The dropdown's row 0 holds the first account inserted, 13900000002.
		ao.insertContact("13900000002", "lq654321");
		ao.insertContact(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
		ao.close();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_expand).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Clicking a row's account_relative fills both fields and closes the popup.
		row.findViewById(R.id.account_relative).performClick();
		assertEquals("13900000002", ((EditText) login.findViewById(R.id.user_phone_edit)).getText().toString());
		assertEquals("lq654321", ((EditText) login.findViewById(R.id.user_pw_edit)).getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void typingSavedPhoneFillsItsPassword() {
		AccountOptions ao = new AccountOptions(RuntimeEnvironment.getApplication());
		ao.open();
		ao.insertContact(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
		ao.close();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Typing the phone number alone, with no click, is enough for its saved password to
		// appear.
		type(login, R.id.user_phone_edit, CLASS_TEACHER_PHONE);
		assertEquals(CLASS_TEACHER_PASSWORD, ((EditText) login.findViewById(R.id.user_pw_edit)).getText().toString());
	}

	@Test
	public void forgotPasswordOpensRecovery() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.getPW_str).performClick();
		assertEquals(GetPWDActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the password the server texts lands in the login screen's field
		AppHarness.run(100);
		// The broadcast carries the raw PDU with its format, and the run after it delivers it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { smsPdu("您的新密码为：ab1234，请妥善保管。") }).putExtra("format", "3gpp"));
		AppHarness.run(100);
		// Only the password part of the text reaches the field.
		assertEquals("ab1234", ((EditText) login.findViewById(R.id.user_pw_edit)).getText().toString());
	}

	/** A text as the phone network delivers it (GSM SMS-DELIVER, UCS-2), from 10086. */
	private static byte[] smsPdu(String text) {
		// The text is encoded as UTF-16BE and goes after the fixed header.
		byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
		// The header's last byte is the body's length in bytes: this 20-character text gives 40.
		// The byte cast caps it at 255.
		byte[] head = { 0x00, 0x04, 0x05, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xf6, 0x00, 0x08,
				0x62, 0x21, 0x51, 0x01, 0x00, 0x00, 0x23, (byte) body.length };
		// copyOf pads the array with zeros to its full length, and arraycopy then fills that tail
		// with the body.
		byte[] pdu = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		return pdu;
	}

	private static Map<String, String> savedAccounts() {
		AccountOptions ao = new AccountOptions(RuntimeEnvironment.getApplication());
		ao.open();
		Map<String, String> map = new HashMap<String, String>();
		Cursor c = ao.getAllContacts();
		while (c.moveToNext()) {
			// Column 0 is the phone number and column 1 the password, so the map goes from phone
			// to password.
			map.put(c.getString(0), c.getString(1));
		}
		// The cursor and the database are both closed before returning, so nothing stays open
		// between calls.
		c.close();
		ao.close();
		return map;
	}
}
