/*
 * Tests the personal centre opened from the home screen's button: the teacher's header, the about
 * dialog, clearing the cache, the update check and logout. openCentre keeps the home activity and
 * the starting intent in fields, so the logout test can hand the centre's result back to home.
 * waitForPictureWidth polls the main looper until an image view shows a bitmap of a given width,
 * which is how a loaded avatar is told apart from the placeholder.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal centre, opened from the home screen's personal-centre button. */
@RunWith(RobolectricTestRunner.class)
public class GRZXActivity2Test extends AppTestBase {

	/**
	 * Set by openCentre, which every test calls first. The logout test needs both to return the
	 * result to home.
	 */
	private MainActivity home;
	private Intent centreIntent;

	private GRZXActivity2 openCentre() {
		home = openHome().get();
		centreIntent = click(home, R.id.main_grzx_button);
		return open(GRZXActivity2.class, centreIntent);
	}

	@Test
	public void showsTheTeacherAndTheAboutDialog() {
		GRZXActivity2 centre = openCentre();
		assertEquals("王丽", text(centre, R.id.name));
		// the seed's avatar is 120 pixels wide, the layout's placeholder 48
		waitForPictureWidth((ImageView) centre.findViewById(R.id.head_image), 120);
		centre.findViewById(R.id.tv_grzx_gywm).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("智慧幼儿园教师版\n版本：1.0\n示例软件工作室", shadowOf(about).getMessage().toString());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		GRZXActivity2 centre = openCentre();
		// The file is created inside the centre's cache folder, and clearing the cache must delete
		// it.
		File cached = new File(centre.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		centre.findViewById(R.id.tv_grzx_qchc).performClick();
		waitForToast("清理缓存成功！");
		assertFalse(cached.exists());
	}

	@Test
	public void updateCheckDownloadsANewerVersionButInstallsOnlyOneSignedLikeTheApp() {
		GRZXActivity2 centre = openCentre();
		// MainActivityTest.newerVersionIsOffered taps the update entry and returns the offer
		// dialog. Its positive button starts the download.
		AlertDialog update = MainActivityTest.newerVersionIsOffered(centre, R.id.tv_grzx_bbgx, server);
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("下载失败，请检查网络后重试");
		// downloaded, but the stand-in's package is not signed like the app: deleted, no installer
		assertTrue(server.log().contains("GET /files/apk/eschool.apk"));
		assertFalse(new File(centre.getUploadMediaPath(), "eschool.apk").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void logoutClearsThePasswordAndTheHomeScreenTakesTheResult() {
		GRZXActivity2 centre = openCentre();
		centre.findViewById(R.id.tv_grzx_zxdl).performClick();
		MainActivityTest.confirmLogoutOpensLogin();
		assertTrue(centre.isFinishing());
		// setResult(RESULT_OK) hands back no Intent (Robolectric's shadow keeps the one set before)
		assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
		// Passing a null Intent checks that home accepts RESULT_OK without data.
		shadowOf(home).receiveResult(centreIntent, Activity.RESULT_OK, null);
	}

	/** Runs the main looper until the image view shows a picture of that width (up to 5 s). */
	static void waitForPictureWidth(final ImageView view, final int width) {
		// Polls for up to 5000 ms. The assert that follows turns a timeout into a failure that
		// shows the width reached.
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pictureWidth(view) == width;
			}
		}, 5000);
		assertEquals(width, pictureWidth(view));
	}

	private static int pictureWidth(ImageView view) {
		Drawable d = view.getDrawable();
		// Gives 0 when there is no drawable or the drawable is not a bitmap, so a positive width
		// never matches early.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}
}
