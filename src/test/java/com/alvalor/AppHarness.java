package com.alvalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.server.SchoolServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests and the start command share: the school's server stand-in on a free port with
 * the JVM's proxy pointed at it, running the main looper while the app's requests come back,
 * following started activities, reading a screen's visible texts, and screenshots.
 */
public final class AppHarness {

	private AppHarness() {
	}

	/** Starts the server stand-in from the seed file and points every http:// URL at it. */
	public static SchoolServer startServer() throws IOException {
		SchoolServer server = SchoolServer.fromSeed();
		server.quiet = !Boolean.getBoolean("school.server.log");
		server.start(0);
		server.useAsProxy();
		return server;
	}

	/** Runs the main looper (and moves its clock) for about the given time. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; false when the time ran out. */
	public static boolean waitUntil(Callable<Boolean> condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			step();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
	}

	/** Runs the main looper until the app starts an activity; its Intent, or null on time-out. */
	public static Intent waitForStartedActivity(long timeoutMillis) {
		final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.peekNextStartedActivity() != null;
			}
		}, timeoutMillis);
		return app.getNextStartedActivity();
	}

	/** A pull released on a list: its refresh listener is called, as lifting the finger calls it. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView list) throws Exception {
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
	}

	/** Lets every request the app has sent come back and be handled. */
	public static void drain(final SchoolServer server) {
		int quietSteps = 0;
		long end = System.currentTimeMillis() + 5000;
		while (quietSteps < 10 && System.currentTimeMillis() < end) {
			step();
			quietSteps = server.inFlight() == 0 ? quietSteps + 1 : 0;
		}
	}

	public static String latestToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** The dialog shown last, if it is still showing. */
	public static Dialog showingDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The texts of the shown TextViews (buttons, fields) under a view, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				texts.add(t.toString().trim());
			} else if (((TextView) v).getHint() != null) {
				texts.add("[" + ((TextView) v).getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG under target/ (needs @GraphicsMode(NATIVE)). */
	public static File screenshot(Activity activity, String name) throws IOException {
		return screenshot(activity.getWindow().getDecorView(), activity.getResources().getDisplayMetrics(), name);
	}

	/** Draws a window's decor view into target/NAME.png. */
	public static File screenshot(View decor, DisplayMetrics dm, String name) throws IOException {
		int w = decor.getWidth() > 0 ? decor.getWidth() : dm.widthPixels;
		int h = decor.getHeight() > 0 ? decor.getHeight() : dm.heightPixels;
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
