/*
 * Walks from home to the personal centre and on to the profile editor. It then checks that the
 * intro is loaded from and saved to the test server, and that a camera photo is cropped, uploaded
 * and shown back in the centre and on the home screen. openEditor keeps the home activity, the
 * centre controller and the intents that opened each, because the avatar test later returns
 * results to them in reverse order, as the system would when the screens close. The camera and
 * crop screens are not run; the test writes their output files itself.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing the profile (intro and avatar), opened from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class MotifyInfoActivityTest extends AppTestBase {

	/**
	 * Set by openEditor; later results are delivered against these intents.
	 */
	private MainActivity home;
	private Intent centreIntent;
	private ActivityController<GRZXActivity2> centre;
	private Intent editorIntent;

	private MotifyInfoActivity openEditor() {
		home = openHome().get();
		centreIntent = click(home, R.id.main_grzx_button);
		centre = Robolectric.buildActivity(GRZXActivity2.class, centreIntent).setup();
		editorIntent = click(centre.get(), R.id.modify_button);
		// The centre is paused while the editor is in front and resumed once the editor's result
		// comes back.
		centre.pause();
		return open(MotifyInfoActivity.class, editorIntent);
	}

	@Test
	public void introIsReadFromTheServerAndSavedBack() {
		MotifyInfoActivity editor = openEditor();
		assertEquals("王丽", text(editor, R.id.name));
		assertEquals("阳光幼儿园", text(editor, R.id.school_name));
		assertEquals("大一班", text(editor, R.id.class_name));
		// The field shows the intro indented by eight spaces, while the stored text checked in the
		// blank-intro test has none.
		assertEquals("        大一班班主任，喜欢带孩子们做手工。", text(editor, R.id.intro_edit));
		type(editor, R.id.intro_edit, "  爱唱歌的王老师  ");
		editor.findViewById(R.id.save).performClick();
		waitForToast("编辑成功");
		// Spaces around the typed intro are trimmed before it is saved.
		assertEquals("爱唱歌的王老师", server.store().teacher(CLASS_TEACHER_ID).remark);
	}

	@Test
	public void blankIntroIsNotSent() {
		MotifyInfoActivity editor = openEditor();
		type(editor, R.id.intro_edit, "   ");
		editor.findViewById(R.id.save).performClick();
		waitForToast("介绍内容不能为空");
		// Drained so that a request, had one been sent, would have reached the store before it is
		// checked.
		AppHarness.drain(server);
		assertEquals("大一班班主任，喜欢带孩子们做手工。", server.store().teacher(CLASS_TEACHER_ID).remark);
	}

	@Test
	public void photoFromTheCameraIsCroppedUploadedAndShownInTheCentreAndAtHome() throws Exception {
		MotifyInfoActivity editor = openEditor();
		editor.findViewById(R.id.head_image).performClick();
		// Item 0 of the chooser dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// the camera writes its photo where the app asked, then the crop writes 75 x 75 there
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 640, 480);
		// No result Intent is passed: the app reads the photo from the Uri it handed to the
		// camera.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(75, crop.getIntExtra("outputX", 0));
		writePicture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 75, 75);
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, null);
		waitForToast("修改头像成功");
		Store.Teacher teacher = server.store().teacher(CLASS_TEACHER_ID);
		assertTrue(teacher.userimg, teacher.userimg.startsWith("http://school.example/files/avatar/"));

		// back in the personal centre, then back home
		editor.findViewById(R.id.back_button).performClick();
		// The editor's own result code and Intent are handed to the centre, against the Intent
		// that opened the editor.
		shadowOf(centre.get()).receiveResult(editorIntent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		centre.resume();
		GRZXActivity2Test.waitForPictureWidth((ImageView) centre.get().findViewById(R.id.head_image), 75);
		centre.get().findViewById(R.id.back_button).performClick();
		shadowOf(home).receiveResult(centreIntent, shadowOf(centre.get()).getResultCode(),
				shadowOf(centre.get()).getResultIntent());
		AppHarness.drain(server);
		assertEquals(teacher.userimg, app().getUser_2().getUserimg());
		GRZXActivity2Test.waitForPictureWidth((ImageView) home.findViewById(R.id.main_user_img), 75);
		// the same result from the centre opened by the home avatar: the home screen fetches the avatar too
		int asked = server.log().size();
		shadowOf(home).receiveResult(click(home, R.id.main_user_img), shadowOf(centre.get()).getResultCode(),
				shadowOf(centre.get()).getResultIntent());
		AppHarness.drain(server);
		assertTrue(server.log().subList(asked, server.log().size()).toString().contains("A_T_GET_PersonalInfo_ByJXTcode"));
	}

	/** What the camera or the crop does: a picture of that size at the Uri it was given. */
	private static void writePicture(Uri target, int width, int height) throws IOException {
		// A new BufferedImage is all black; the file path comes from the Uri's path, so the Uri
		// has to point at a file.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(target.getPath()));
	}
}
