/*
 * Runs the splash screen against the test server and waits on its background work. The version
 * request comes first. Then the splash opens the login screen, or logs in automatically with a
 * saved account and opens home with the message-centre list, or shows an update dialog. The
 * version tests change the server's version record before the activity is built, because the check
 * runs at start-up. Waits are long because each outcome arrives from worker threads, and
 * waitForDialog polls for the update dialog in the same way.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash — version check, then LoginActivity, auto-login, or the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestBase {

	@Test
	public void upToDateWithoutSavedAccountOpensLogin() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With no saved account, once the version request answers, the splash starts LoginActivity
		// and finishes itself.
		Intent next = AppHarness.waitForStartedActivity(8000);
		assertEquals(LoginActivity.class.getName(), started(next));
		assertTrue(splash.isFinishing());
		// The server log line shows that the version request was made and answered with code 0.
		assertTrue(server.log().contains("youerbk.ashx T_GET_VERSION -> reCode 0"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void savedAccountLogsInAndOpensHomeWithMessageCentre() throws Exception {
		// The account is saved before the build, so the splash logs in on its own.
		saveAccount(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent next = AppHarness.waitForStartedActivity(10000);
		assertEquals(MainActivity.class.getName(), started(next));
		assertEquals(2, app().getUser_2().getSchoolList().size());
		assertEquals("阳光幼儿园", app().getUser_2().getSchoolList().get(0).getSchname());
		assertEquals("1", app().getUser_2().getSchoolList().get(0).getIsbzr());
		// The message-centre list reaches home as a serializable extra of the started Intent.
		ArrayList<XiaoxiInfo> list = (ArrayList<XiaoxiInfo>) next.getSerializableExtra("xiaoxilist");
		// eleven message-centre rows of school 1001, then the expert article and video rows
		assertEquals(13, list.size());
		assertEquals(3, list.get(0).getMessagetypeid());
		assertEquals(19, list.get(11).getMessagetypeid());
		assertEquals("2", list.get(11).getMessagenum());
		assertEquals(20, list.get(12).getMessagetypeid());
	}

	@Test
	public void savedAccountWithChangedPasswordFallsBackToLogin() throws Exception {
		// The server rejects the saved password, so the splash toasts the login failure and starts
		// the login screen instead of home.
		saveAccount(CLASS_TEACHER_PHONE, "old-password");
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent next = AppHarness.waitForStartedActivity(10000);
		assertEquals(LoginActivity.class.getName(), started(next));
		assertEquals("登录失败,用户名或密码错误", AppHarness.latestToast());
	}

	@Test
	public void newerOptionalVersionAsksAndCancelGoesOnToLogin() {
		// varsionnum 2 with status 0 gives the optional dialog, whose buttons are download and
		// cancel.
		server.store().version.varsionnum = 2;
		server.store().version.status = 0;
		Robolectric.buildActivity(StartActivity.class).setup();
		AlertDialog dialog = waitForDialog();
		assertEquals("检测到新版本，点击下载", shadowOf(dialog).getMessage().toString());
		assertEquals("下载新版本", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling continues the normal path, so the login screen is started next.
		assertEquals(LoginActivity.class.getName(), started(nextStarted()));
	}

	@Test
	public void optionalUpdateWhoseDownloadFailsGoesOnToLogin() {
		server.store().version.varsionnum = 2;
		server.store().version.status = 0;
		// The server has no file at this address, so the download started by the positive button
		// fails.
		server.store().version.url = "http://school.example/files/apk/missing.apk";
		Robolectric.buildActivity(StartActivity.class).setup();
		waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = AppHarness.waitForStartedActivity(8000);
		assertEquals("下载失败，请检查网络后重试", AppHarness.latestToast());
		assertEquals(LoginActivity.class.getName(), started(next));
	}

	@Test
	public void newerForcedVersionOffersOnlyDownloadOrQuit() {
		server.store().version.varsionnum = 2;
		// Status 1 turns the same version into the forced dialog, whose only other button quits.
		server.store().version.status = 1;
		Robolectric.buildActivity(StartActivity.class).setup();
		AlertDialog dialog = waitForDialog();
		assertEquals("检测到重要版本更新，请先下载更新！", shadowOf(dialog).getMessage().toString());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// no way past it: nothing else is started
		AppHarness.run(500);
		assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void unreachableServerToastsThenOpensLogin() {
		// With the server stopped, the version request fails; the splash toasts and still opens
		// login, which takes longer, hence the twelve-second wait.
		server.stop();
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent next = AppHarness.waitForStartedActivity(12000);
		assertEquals("获取数据失败，请检查网络", AppHarness.latestToast());
		assertEquals(LoginActivity.class.getName(), started(next));
	}

	private static AlertDialog waitForDialog() {
		// Polls for up to eight seconds until any alert dialog exists, then checks by its title
		// that it is the update dialog.
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, 8000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no update dialog", dialog);
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		return dialog;
	}
}
