/*
 * Tests the "my posts" screen reached from the class feed's tab, reading its rows with
 * BJKJActivityTest's helpers. One test likes the first post and replies to it in
 * BJKJDetailNewActivity. It hands the detail's result back so the row's reply count rises by one,
 * then deletes the second post after its confirm dialog. The other test toggles the self-intro
 * between editing and done and refuses a blank intro. The intro it then saves must appear in the
 * store, on the screen and on a reopened screen.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My posts, from the feed's tab: own posts of the class, their actions, the self-intro. */
@RunWith(RobolectricTestRunner.class)
public class WoDeDongTaiAcyivityTest extends AppTestBase {

	@Test
	public void ownPostsWithLikeAndDelete() {
		WoDeDongTaiAcyivity mine = openMyPosts();
		assertEquals(2, BJKJActivityTest.rows(mine));
		assertEquals("今天的手工课", BJKJActivityTest.text(BJKJActivityTest.row(mine, 0), R.id.content_str));
		assertEquals("2", BJKJActivityTest.text(BJKJActivityTest.row(mine, 0), R.id.zan_str));
		assertEquals("我家的全家福", BJKJActivityTest.text(BJKJActivityTest.row(mine, 1), R.id.content_str));
		View first = BJKJActivityTest.row(mine, 0);
		first.findViewById(R.id.zan_layout).performClick();
		waitForToast("点赞成功");
		// The count is read from the same row view that was clicked, so the like has to update
		// that view in place, taking it from 2 to 3.
		assertEquals("3", BJKJActivityTest.text(first, R.id.zan_str));
		assertTrue(server.store().spacePost("89102").likes.contains(CLASS_TEACHER_ID));
		// a reply in the post's detail shows in its count back here
		String before = BJKJActivityTest.text(first, R.id.huifu_str);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.body_list)).getRefreshableView();
		// The click passes the header-offset position of row 0, with 0 as its id.
		list.performItemClick(first, list.getHeaderViewsCount(), 0);
		Intent opened = nextStarted();
		BJKJDetailNewActivity detail = open(BJKJDetailNewActivity.class, opened);
		detail.findViewById(R.id.top_replay_layout).performClick();
		type(detail, R.id.replay_edit, "孩子们做得真好");
		detail.findViewById(R.id.send_txt).performClick();
		AppHarness.drain(server);
		// receiveResult delivers the detail's result code and Intent to the list as
		// onActivityResult would. This is what lets the reply count change here.
		shadowOf(mine).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// For example, if before read "4", row 0 must now show "5".
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), BJKJActivityTest.text(BJKJActivityTest.row(mine, 0), R.id.huifu_str));
		// Row 1 is the second post, the one the store holds as 89103.
		BJKJActivityTest.row(mine, 1).findViewById(R.id.del_layoutn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(1, BJKJActivityTest.rows(mine));
		assertNull(server.store().spacePost("89103"));
	}

	@Test
	public void selfIntroIsEditedAndSaved() {
		WoDeDongTaiAcyivity mine = openMyPosts();
		mine.findViewById(R.id.edit_str).performClick();
		assertEquals("完成编辑", text(mine, R.id.edit_str));
		// A single space counts as empty. The next click toasts the error and leaves editing on,
		// so the later click still finishes the edit.
		type(mine, R.id.intro_edit, " ");
		mine.findViewById(R.id.edit_str).performClick();
		waitForToast("介绍内容不能为空");
		type(mine, R.id.intro_edit, "喜欢带孩子们种花");
		mine.findViewById(R.id.edit_str).performClick();
		waitForToast("编辑成功");
		assertEquals("喜欢带孩子们种花", server.store().teacher(CLASS_TEACHER_ID).remark);
		assertEquals("喜欢带孩子们种花", text(mine, R.id.intro_text).trim());
		assertEquals("编辑介绍", text(mine, R.id.edit_str));
		// opened again, the screen shows the stored intro
		WoDeDongTaiAcyivity again = open(WoDeDongTaiAcyivity.class, mine.getIntent());
		assertEquals("喜欢带孩子们种花", text(again, R.id.intro_text).trim());
	}

	/** The feed's "my posts" tab; the screen it opens, loaded. */
	private WoDeDongTaiAcyivity openMyPosts() {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		Intent intent = click(feed, R.id.bjkj_bottom_zthd_button);
		assertEquals(WoDeDongTaiAcyivity.class.getName(), started(intent));
		// The feed hands its class id on as the classid extra.
		assertEquals("2001", intent.getStringExtra("classid"));
		WoDeDongTaiAcyivity mine = open(WoDeDongTaiAcyivity.class, intent);
		AppHarness.drain(server);
		return mine;
	}

}
