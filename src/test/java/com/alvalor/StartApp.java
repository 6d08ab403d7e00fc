/*
 * Walks the app from StartActivity against a SchoolServer started through AppHarness, following
 * each activity the current screen starts for up to a minute. Every in-app intent is built into
 * the next current activity and its texts are printed; the login screen gets the account typed
 * once. The walk ends when an intent leaves the app, when the limit passes, or when nothing
 * changes for the settle period. Pending requests are then drained, the last screen and any dialog
 * over it are printed and captured, and the server is stopped.
 */
package com.alvalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.teschoolforandroidmobile.activity.LoginActivity;
import com.alvalor.teschoolforandroidmobile.activity.StartActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do, against the school's server stand-in:
 * {@code mvn -q test -Dtest=StartApp [-Daccount=13900000001 -Dpassword=wl123456]}.
 * Robolectric creates MyApplication and launches StartActivity; the splash's timer, its version
 * check and the screens it opens run as written. An account given is typed into LoginActivity and
 * sent. Each screen's visible texts are printed; the last one is saved as target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * Quiet time after which the walk ends: no new screen and no request in flight for 4 s.
	 */
	private static final long SETTLE_MILLIS = 4000;
	/**
	 * Hard cap on the whole walk, however busy the app stays.
	 */
	private static final long LIMIT_MILLIS = 60000;

	@Test
	public void start() throws Exception {
		String account = System.getProperty("account", "");
		String password = System.getProperty("password", "");
		SchoolServer server = AppHarness.startServer();
		System.out.println("school server stand-in on 127.0.0.1:" + server.port()
				+ (account.isEmpty() ? "" : ", account " + account));
		try {
			Activity current = Robolectric.buildActivity(StartActivity.class).setup().get();
			print(current);
			boolean typed = false;
			String lastToast = null;
			long lastChange = System.currentTimeMillis();
			long end = lastChange + LIMIT_MILLIS;
			while (System.currentTimeMillis() < end) {
				// Also paces the loop: each pass waits up to 200 ms, and null means no activity
				// was started.
				Intent next = AppHarness.waitForStartedActivity(200);
				String toast = AppHarness.latestToast();
				// latestToast keeps returning the same toast, so only a changed one is printed.
				if (toast != null && !toast.equals(lastToast)) {
					System.out.println("  toast: " + toast);
					lastToast = toast;
				}
				if (next != null) {
					// A null component means an implicit intent that no class here can be built
					// for, so the walk stops.
					if (next.getComponent() == null) {
						System.out.println("-> " + next + " (outside the app)");
						break;
					}
					System.out.println("-> " + next.getComponent().getShortClassName());
					Class<?> cls = Class.forName(next.getComponent().getClassName());
					current = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
					AppHarness.run(300);
					print(current);
					lastChange = System.currentTimeMillis();
					// The typed flag limits this to the first login screen reached; later visits
					// are left alone.
					if (current instanceof LoginActivity && !account.isEmpty() && !typed) {
						typed = true;
						((EditText) current.findViewById(R.id.user_phone_edit)).setText(account);
						((EditText) current.findViewById(R.id.user_pw_edit)).setText(password);
						System.out.println("  typed account " + account + ", clicking login");
						current.findViewById(R.id.login_button).performClick();
					}
					continue;
				}
				// An open request counts as activity, so a slow server answer does not end the
				// walk early.
				if (server.inFlight() > 0) {
					lastChange = System.currentTimeMillis();
				}
				// Example: with the last change at 10000 and polls coming back empty, the first
				// poll past 14000 ends the loop.
				if (System.currentTimeMillis() - lastChange > SETTLE_MILLIS) {
					break;
				}
			}
			AppHarness.drain(server);
			System.out.println("== final screen ==");
			print(current);
			String name = "start-" + current.getClass().getSimpleName();
			File png = AppHarness.screenshot(current, name);
			System.out.println("screenshot: " + png.getAbsolutePath());
			// A dialog draws in its own window, so it is captured separately, using the activity's
			// display metrics.
			Dialog dialog = AppHarness.showingDialog();
			if (dialog != null) {
				System.out.println("  dialog over it: " + AppHarness.visibleTexts(dialog.getWindow().getDecorView()));
				System.out.println("screenshot of the dialog: " + AppHarness.screenshot(dialog.getWindow().getDecorView(),
						current.getResources().getDisplayMetrics(), name + "-dialog").getAbsolutePath());
			}
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		List<String> texts = AppHarness.visibleTexts(activity.getWindow().getDecorView());
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		for (String t : texts) {
			System.out.println("  " + t.replace('\n', ' '));
		}
	}
}
