/*
 * Covers the older personal centre, which the test starts directly after the home screen opens. It
 * checks the list of the teacher's class posts, editing the intro and replacing the avatar. The
 * avatar step fakes the gallery crop: the test writes a file at the EXTRA_OUTPUT Uri of the
 * ACTION_GET_CONTENT intent and returns RESULT_OK, and the server then holds a new avatar URL.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older personal centre (started by its test): my posts of a class, intro, avatar. */
@RunWith(RobolectricTestRunner.class)
public class GRZXActivityTest extends AppTestBase {

	@Test
	public void myPostsIntroAndAvatar() throws IOException {
		// The home screen is opened first, and its result is unused. The centre is then built from
		// a plain explicit intent.
		openHome();
		GRZXActivity centre = open(GRZXActivity.class, new Intent(RuntimeEnvironment.getApplication(), GRZXActivity.class));
		// The run and the drain give the centre's list request time to finish before its rows are
		// counted.
		AppHarness.run(200);
		AppHarness.drain(server);
		ListView list = (ListView) centre.findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is inflated straight from the adapter, and BJKJActivityTest.text reads its
		// content_str.
		assertEquals("今天的手工课", BJKJActivityTest.text(list.getAdapter().getView(0, null, list), R.id.content_str));
		assertEquals("大一班班主任，喜欢带孩子们做手工。", text(centre, R.id.intro_text).trim());
		// edit_str toggles: the first tap opens intro_edit, and the second saves the typed text to
		// the server.
		centre.findViewById(R.id.edit_str).performClick();
		type(centre, R.id.intro_edit, "爱讲故事");
		centre.findViewById(R.id.edit_str).performClick();
		AppHarness.drain(server);
		assertEquals("爱讲故事", server.store().teacher(CLASS_TEACHER_ID).remark);
		// a new avatar: the gallery's crop writes the picture where the screen asked
		String before = server.store().teacher(CLASS_TEACHER_ID).userimg;
		centre.findViewById(R.id.send_str).performClick();
		// Item 1 of the avatar dialog is the choice that fires the ACTION_GET_CONTENT crop intent.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent crop = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(out.getPath());
		file.write("jpeg".getBytes("UTF-8"));
		file.close();
		shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitForToast("修改头像成功");
		String now = server.store().teacher(CLASS_TEACHER_ID).userimg;
		assertNotEquals(before, now);
		// The URL is passed as the message, so a failure shows the value the server gave.
		assertTrue(now, now.startsWith("http://school.example/files/avatar/"));
	}
}
