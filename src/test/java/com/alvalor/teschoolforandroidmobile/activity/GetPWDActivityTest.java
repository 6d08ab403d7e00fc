/*
 * Tests the screen that has a teacher's password sent by SMS. ask builds the screen, types a
 * number, taps the button and waits for a toast, and the tests then read the toast and the store's
 * SMS outbox. A number that is empty or of the wrong length is refused on the device, and the
 * empty server log shows that no request was sent.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The password sent by SMS for a teacher's phone number. */
@RunWith(RobolectricTestRunner.class)
public class GetPWDActivityTest extends AppTestBase {

	@Test
	public void knownNumberGetsPasswordBySms() {
		ask(CLASS_TEACHER_PHONE);
		assertEquals("获取成功，密码会以短信的形式发送到手机上，请注意查收！", AppHarness.latestToast());
		assertEquals(1, server.store().smsOutbox.size());
		assertEquals(CLASS_TEACHER_PHONE, server.store().smsOutbox.get(0).mobile);
		// Only the SMS text's content is checked: it must include the stored password.
		assertTrue(server.store().smsOutbox.get(0).text.contains(CLASS_TEACHER_PASSWORD));
	}

	@Test
	public void unknownNumberGetsTheCodesErrorText() {
		ask("13911112222");
		assertEquals("手机号码错误，或该号码暂未开通家校通", AppHarness.latestToast());
		// For an unknown number the server's error text is shown, and no SMS is queued.
		assertTrue(server.store().smsOutbox.isEmpty());
	}

	@Test
	public void numberOfWrongLengthIsCheckedLocally() {
		GetPWDActivity screen = Robolectric.buildActivity(GetPWDActivity.class).setup().get();
		screen.findViewById(R.id.get_pwd_btn).performClick();
		assertEquals("请先输入手机号码", AppHarness.latestToast());
		// Ten digits are one short, so the length check rejects the number before any request.
		type(screen, R.id.user_phone_edit, "1390000000");
		screen.findViewById(R.id.get_pwd_btn).performClick();
		assertEquals("手机号码非正确位数或无效号码", AppHarness.latestToast());
		// The 300 ms run gives any request time to start before the log is read.
		AppHarness.run(300);
		assertTrue(server.log().isEmpty());
	}

	private void ask(String phone) {
		GetPWDActivity screen = Robolectric.buildActivity(GetPWDActivity.class).setup().get();
		type(screen, R.id.user_phone_edit, phone);
		screen.findViewById(R.id.get_pwd_btn).performClick();
		// Waits up to 8000 ms for any toast at all, because the server round trip ends in a toast
		// on success and on failure alike.
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String t = AppHarness.latestToast();
				return t != null;
			}
		}, 8000);
	}
}
