/*
 * Drives the feedback screen, opened from the home settings entry and from the personal centre.
 * The tests cover the common-questions list, a problem sent with text and chosen photos, the photo
 * limit, and a blank problem. Photos come back from the picture chooser as file paths in the
 * "addList" extra. photo writes each file with its own name as content, so a stored upload can be
 * matched to the file it came from.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.CommonQuestion;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Feedback, opened from the settings tab and from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class WTFKActivityTest extends AppTestBase {

	@Test
	public void commonQuestionsOfTheTeachersApp() {
		WTFKActivity feedback = open(WTFKActivity.class, click(openHome().get(), R.id.wtfk_layout));
		feedback.findViewById(R.id.question_button).performClick();
		AppHarness.drain(server);
		// The question button switches the screen to the common-questions list, which is loaded
		// from the server.
		assertEquals("常见问题", text(feedback, R.id.title_str));
		ListView list = (ListView) feedback.findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("忘记登录密码怎么办？", ((CommonQuestion) list.getAdapter().getItem(0)).getProbcontext());
		assertEquals("每满1000积分可在“我的积分”中兑换。", ((CommonQuestion) list.getAdapter().getItem(1)).getResultcontext());
	}

	@Test
	public void problemWithTextAndPhotosIsSubmitted() throws Exception {
		GRZXActivity2 centre = open(GRZXActivity2.class, click(openHome().get(), R.id.main_grzx_button));
		WTFKActivity feedback = open(WTFKActivity.class, click(centre, R.id.tv_grzx_yjfk));
		feedback.findViewById(R.id.leftAddImageButton).performClick();
		// Item 1 of the add-picture dialog starts the picture chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = nextStarted();
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(chooser));
		// Before any picture is attached, the chooser receives a count extra of 0.
		assertEquals(0, chooser.getIntExtra("count", -1));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo(feedback, "a.jpg").getPath());
		chosen.add(photo(feedback, "b.jpg").getPath());
		shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("addList", chosen));
		GridView grid = (GridView) feedback.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// The spaces around the text are trimmed off before the problem is stored.
		type(feedback, R.id.wenti_edit, "  家园互动里的图片打不开  ");
		feedback.findViewById(R.id.tijiao_layout).performClick();
		waitForToast("提交成功");
		assertEquals("", text(feedback, R.id.wenti_edit));
		assertEquals(0, grid.getAdapter().getCount());
		// The new problem is the last one in the store.
		Store.Problem sent = server.store().problems.get(server.store().problems.size() - 1);
		assertEquals(CLASS_TEACHER_ID, sent.teacherid);
		assertEquals("家园互动里的图片打不开", sent.probcontext);
		// filepath holds the stored names separated by commas, one per photo; the first upload's
		// bytes are the text "a.jpg", which matches its source file.
		String[] files = sent.filepath.split(",");
		assertEquals(2, files.length);
		assertArrayEquals("a.jpg".getBytes(StandardCharsets.UTF_8),
				server.store().stored.get("/jxtfile/jxtfamwebhtm5/" + files[0]).data);
	}

	@Test
	public void removingOneOfFivePhotosLetsMoreBeAdded() throws Exception {
		WTFKActivity feedback = open(WTFKActivity.class, click(openHome().get(), R.id.wtfk_layout));
		feedback.findViewById(R.id.leftAddImageButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ArrayList<String> chosen = new ArrayList<String>();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg" }) {
			chosen.add(photo(feedback, name).getPath());
		}
		shadowOf(feedback).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("addList", chosen));
		// With five photos attached, the add button is hidden.
		assertEquals(View.GONE, feedback.findViewById(R.id.leftAddImageButton).getVisibility());
		GridView grid = (GridView) feedback.findViewById(R.id.gridview);
		// A long press on the last photo removes it at once, which frees a slot, so the add button
		// shows again.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 4, 4);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.leftAddImageButton).getVisibility());
	}

	@Test
	public void blankProblemIsNotSent() {
		WTFKActivity feedback = open(WTFKActivity.class, click(openHome().get(), R.id.wtfk_layout));
		type(feedback, R.id.wenti_edit, "   ");
		feedback.findViewById(R.id.tijiao_layout).performClick();
		waitForToast("请先输入问题内容");
		AppHarness.drain(server);
		// The store still holds only its three seeded problems, so nothing was added.
		assertEquals(3, server.store().problems.size());
	}

	/** A picture file the chooser hands back (its bytes: its name). */
	private static File photo(Activity activity, String name) throws Exception {
		File f = new File(activity.getExternalCacheDir(), name);
		Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
		return f;
	}
}
