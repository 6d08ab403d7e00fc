/*
 * Drives the recipe form end to end: each test logs in on the home screen, opens the form from the
 * popup behind the add button, and works it as a user would. pickClass, chips and takePhoto act on
 * the opened form, and the fake school server shared through AppTestBase records what was sent.
 * openForm must come first, because the form's intent and login come from that navigation.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Publishing a recipe from the home screen's "+" popup to the classes picked as chips. */
@RunWith(RobolectricTestRunner.class)
public class FBSPActivityTest extends AppTestBase {

	/** 李强 teaches 大一班 and 中二班; his home screen's "+" popup opens the form. */
	private FBSPActivity openForm() {
		// The second argument to logIn must be the password; the home screen starts logged in as
		// this teacher, so the classes listed later are his.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, logIn("13900000002", "lq654321")).setup().get();
		// The server is drained both before and after AppHarness.run(200), so requests issued by
		// work that the run releases are also answered before the popup is used.
		AppHarness.drain(server);
		AppHarness.run(200);
		AppHarness.drain(server);
		home.findViewById(R.id.main_add_bottom).performClick();
		// The latest popup of the application is the one the click just showed, because nothing
		// else opens a popup in between.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.lly_fashipu).performClick();
		// The popup item only starts an intent. Checking its target before opening it makes a
		// wrong navigation fail here, not later in an unrelated assertion.
		Intent intent = nextStarted();
		assertEquals(FBSPActivity.class.getName(), started(intent));
		return open(FBSPActivity.class, intent);
	}

	/**
	 * Each call opens the class list again, so a second call can pick another class or repeat one.
	 * The position is passed as both position and id of the clicked item.
	 */
	private static void pickClass(FBSPActivity form, int position) {
		form.findViewById(R.id.addRecipientsButton).performClick();
		ListView classes = (ListView) form.findViewById(R.id.nm_list);
		classes.performItemClick(null, position, position);
	}

	/**
	 * Each picked class adds one child view to this container, in pick order, and a tap on a child
	 * removes it.
	 */
	private static ViewGroup chips(Activity form) {
		return (ViewGroup) form.findViewById(R.id.recipientsContentHSV);
	}

	/** Takes a photo: the camera (the host's part) writes the picture where the form asked. */
	private static void takePhoto(FBSPActivity form) throws Exception {
		// The first item of the dialog is taken as the camera, and the next started intent is
		// checked to be an image capture.
		form.findViewById(R.id.leftAddImageButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture has to exist at the EXTRA_OUTPUT path before the result arrives, since the
		// form reads it from there and not from the result intent.
		FileOutputStream file = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		// The stream is closed before the result is delivered, so the form reads a complete PNG.
		file.close();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void aRecipeWithAPhotoGoesToEveryChosenClass() throws Exception {
		FBSPActivity form = openForm();
		pickClass(form, 0);
		pickClass(form, 1);
		// Two different classes give two chips. The second chip carries the class picked at
		// position 1.
		assertEquals(2, chips(form).getChildCount());
		assertEquals("中二班", ((TextView) chips(form).getChildAt(1)).getText().toString());
		type(form, R.id.titleEdit, "第51周食谱");
		type(form, R.id.contentEdit, "周一：鸡蛋羹");
		takePhoto(form);
		form.findViewById(R.id.send_str).performClick();
		waitForToast("食谱发布成功");
		assertTrue(form.isFinishing());
		// Besides finishing, the form hands this result string back to its caller.
		assertEquals("HALFOK", shadowOf(form).getResultIntent().getStringExtra("result"));
		int n = server.store().recipes.size();
		// Each chosen class gets its own recipe record, so the last two records belong to this
		// send, in pick order: position 0 gives classid 2001, then 2002.
		Store.HealthPost a = server.store().recipes.get(n - 2), b = server.store().recipes.get(n - 1);
		assertEquals("2001,2002", a.classid + "," + b.classid);
		assertEquals("第51周食谱", b.themname);
		assertEquals("周一：鸡蛋羹", b.content);
		assertEquals("T10002", b.userid);
		assertEquals(1, b.images.size());
		// The image URL minus the FILE_HOST prefix must be a key of the stored files, which shows
		// the photo reached the server before the recipe named it.
		assertTrue(server.store().stored.containsKey(b.images.get(0).substring(Store.FILE_HOST.length())));
	}

	@Test
	public void aDatePickerOpenWhenTheFormIsRecreatedStillCloses() {
		// A fresh controller built from the form's intent is used so that it can be recreated.
		// After the picker is confirmed on the restored screen, no date picker may stay open.
		KaoqinActivityTest.pickAfterRecreate(Robolectric.buildActivity(FBSPActivity.class, openForm().getIntent()).setup(),
				R.id.begin_layout, 2026, 12, 20);
		assertFalse(AppHarness.showingDialog() instanceof DatePickerDialog);
	}

	@Test
	public void theFormWantsAClassATitleAndContentOrAPhoto() {
		// The checks run in a fixed order: a class first, then a title, then content or a photo.
		// Each send below fails on the first rule still unmet.
		FBSPActivity form = openForm();
		form.findViewById(R.id.send_str).performClick();
		assertEquals("请先添加班级", AppHarness.latestToast());
		pickClass(form, 1);
		// Picking the same class twice is refused with a toast and leaves a single chip, so the
		// chip at index 0 below is the only one.
		pickClass(form, 1);
		assertEquals("发送班级已添加", AppHarness.latestToast());
		// a tap on the chip takes the class off again
		chips(form).getChildAt(0).performClick();
		assertEquals(0, chips(form).getChildCount());
		form.findViewById(R.id.send_str).performClick();
		assertEquals("请先添加班级", AppHarness.latestToast());
		pickClass(form, 0);
		form.findViewById(R.id.send_str).performClick();
		assertEquals("标题不能为空", AppHarness.latestToast());
		type(form, R.id.titleEdit, "第51周食谱");
		form.findViewById(R.id.send_str).performClick();
		assertEquals("内容、图片不能都为空", AppHarness.latestToast());
		// Draining first makes any request a rejected send had issued land before the count is
		// checked. The count must stay at the number the store started with.
		AppHarness.drain(server);
		assertEquals(3, server.store().recipes.size());
	}
}
