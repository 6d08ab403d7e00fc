package com.alvalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.teschoolforandroidmobile.activity.LoginActivity;
import com.alvalor.teschoolforandroidmobile.activity.MainActivity;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.utils.DES;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's tests: a fresh school's server stand-in (seed data) per test, the JVM's proxy
 * pointed at it, and the steps several tests begin with (a saved account, logging in through
 * LoginActivity, opening the home screen).
 */
public abstract class AppTestBase {

	/** Teachers of the seed (stubs/server/seed.json). */
	protected static final String CLASS_TEACHER_PHONE = "13900000001";
	protected static final String CLASS_TEACHER_PASSWORD = "wl123456";
	protected static final String CLASS_TEACHER_ID = "T10001";

	protected SchoolServer server;

	@Before
	public void startSchoolServer() throws IOException {
		server = AppHarness.startServer();
	}

	@After
	public void stopSchoolServer() {
		if (server != null) {
			AppHarness.drain(server);
			server.stop();
		}
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences loginInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ZHYEY_LOGININFO", Context.MODE_PRIVATE);
	}

	/** What LoginActivity keeps when "remember password" is on. */
	protected static void saveAccount(String phone, String password) throws Exception {
		loginInfo().edit().putString("username", phone).putString("userpwd", DES.encode("12345678", password))
				.commit();
	}

	/** Types an account into LoginActivity and clicks login; the Intent it starts (or null). */
	protected Intent logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_phone_edit, phone);
		type(login, R.id.user_pw_edit, password);
		login.findViewById(R.id.login_button).performClick();
		// until the next screen starts or the login screen says why not
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
						|| AppHarness.latestToast() != null;
			}
		}, 10000);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs in as the class teacher and opens the home screen it lands on, loaded. */
	protected ActivityController<MainActivity> openHome() {
		return openHome(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
	}

	/** Logs in with an account of the seed and opens the home screen it lands on, loaded. */
	protected ActivityController<MainActivity> openHome(String phone, String password) {
		Intent main = logIn(phone, password);
		if (main == null || !MainActivity.class.getName().equals(main.getComponent().getClassName())) {
			throw new AssertionError("login did not open MainActivity: " + main);
		}
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
		AppHarness.drain(server);
		// the spinner's first selection arrives with the first layout pass
		AppHarness.run(200);
		AppHarness.drain(server);
		return home;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The next activity the app starts, waiting up to 5 s. */
	protected static Intent nextStarted() {
		return AppHarness.waitForStartedActivity(5000);
	}

	protected static String started(Intent intent) {
		return intent == null || intent.getComponent() == null ? String.valueOf(intent)
				: intent.getComponent().getClassName();
	}

	/** Starts a screen with the Intent its caller built, as the app would, and lets its requests come back. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		AppHarness.drain(server);
		return activity;
	}

	/** Clicks a view of a screen; the Intent of the activity it starts (waiting up to 5 s). */
	protected static Intent click(Activity activity, int id) {
		View v = activity.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
		return nextStarted();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the given toast shows (up to 5 s), and fails if it does not. */
	protected static void waitForToast(final String text) {
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(AppHarness.latestToast());
			}
		}, 5000);
		org.junit.Assert.assertEquals(text, AppHarness.latestToast());
	}

	/**
	 * Adds an unread message-centre entry of a type for the class teacher's class 2001, opens the
	 * home screen and taps that row (the newest, so the first); the Intent it starts.
	 */
	protected Intent openMessageRow(int typeid, String typename) {
		com.alvalor.server.Store.Message m = new com.alvalor.server.Store.Message();
		m.id = server.store().newId();
		m.typeid = typeid;
		m.typename = typename;
		m.fromid = "";
		m.fromname = typename;
		m.toid = "";
		m.schid = "1001";
		m.classid = "2001";
		m.content = typename;
		m.addtime = "2027-01-01 08:00:00";
		server.store().messages.add(m);
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) openHome().get()
				.findViewById(R.id.body_list)).getRefreshableView();
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		return nextStarted();
	}
}
