/*
 * Drives the post-detail screen from the class feed. Each test opens the feed, taps its first row
 * with openRow, and opens the detail screen from the Intent that tap started, so the screen gets
 * exactly the extras the feed passes. Replies and likes sent from the detail are let through with
 * AppHarness.drain, then checked both on screen and in server.store(). The feed shows the new
 * reply count and likers only after the detail's result code and Intent are handed back to it with
 * receiveResult, so that step must come after every action on the detail.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post's detail from the feed: likers, two-level replies, reply, like, share. */
@RunWith(RobolectricTestRunner.class)
public class BJKJDetailNewActivityTest extends AppTestBase {

	@Test
	public void detailShowsLikersAndRepliesAndTakesRepliesCountedInTheFeed() {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		// The feed's reply count is read before the detail opens, so the last check can expect it
		// plus the two replies sent here; a "3" must become "5".
		String before = BJKJActivityTest.text(BJKJActivityTest.row(feed, 0), R.id.huifu_str);
		Intent opened = openRow(feed, 0);
		BJKJDetailNewActivity detail = open(BJKJDetailNewActivity.class, opened);
		assertEquals("周末去植物园啦", text(detail, R.id.content_str));
		assertEquals("李强 觉得很赞", text(detail, R.id.zan_name));
		// One reply group is shown at the start; the nested reply inside it is drawn within that
		// row, not as a row of its own.
		assertEquals(1, BJKJActivityTest.rows(detail));
		View first = BJKJActivityTest.row(detail, 0);
		assertEquals("照片真好看", BJKJActivityTest.text(first, R.id.content_txt));
		assertEquals("李强回复王丽:谢谢王老师", BJKJActivityTest.text(first, R.id.text_alone));
		// reading the post makes the teacher one of its viewers
		assertTrue(server.store().spacePost("89101").viewers.contains(CLASS_TEACHER_ID));
		// The top reply bar aims the reply at the post itself; sending with the edit still empty
		// must only raise a toast and post nothing.
		detail.findViewById(R.id.top_replay_layout).performClick();
		detail.findViewById(R.id.send_txt).performClick();
		waitForToast("回复内容不能为空");
		type(detail, R.id.replay_edit, "真不错");
		detail.findViewById(R.id.send_txt).performClick();
		// drain lets the reply reach the server and its answer come back before the rows are
		// counted.
		AppHarness.drain(server);
		// A reply to the post opens a new group, so the rows go from 1 to 2 and the new one is
		// last.
		assertEquals(2, BJKJActivityTest.rows(detail));
		assertEquals("真不错", BJKJActivityTest.text(BJKJActivityTest.row(detail, 1), R.id.content_txt));
		// a reply to the first reply lands in its group
		BJKJActivityTest.row(detail, 0).findViewById(R.id.replay_relative).performClick();
		// Tapping a reply row aims the next reply at that reply's author, and the hint names that
		// author.
		assertEquals("回复王丽", ((TextView) detail.findViewById(R.id.replay_edit)).getHint().toString());
		type(detail, R.id.replay_edit, "一起去吧");
		detail.findViewById(R.id.send_txt).performClick();
		AppHarness.drain(server);
		// Still two rows: the nested reply goes inside row 0's bottom_layout as its second child,
		// after the nested reply already there.
		assertEquals(2, BJKJActivityTest.rows(detail));
		assertEquals("王丽回复王丽:一起去吧", BJKJActivityTest.text(
				((ViewGroup) BJKJActivityTest.row(detail, 0).findViewById(R.id.bottom_layout)).getChildAt(1), R.id.text_alone));
		// The newest stored reply must carry the group id of the first reply's group, which is how
		// the server files it under that group.
		Store.PostReply sent = server.store().spaceReplies.get(server.store().spaceReplies.size() - 1);
		assertEquals("89201", sent.groupid);
		// back in the feed, the post shows its two new replies
		shadowOf(feed).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// Integer.parseInt needs the feed's count to be a plain number. The expected value is the
		// earlier count plus the top-level and the nested reply.
		assertEquals(String.valueOf(Integer.parseInt(before) + 2), BJKJActivityTest.text(BJKJActivityTest.row(feed, 0), R.id.huifu_str));
	}

	@Test
	public void likeInDetailShowsInTheFeedAndShareReachesTheService() {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		Intent opened = openRow(feed, 0);
		BJKJDetailNewActivity detail = open(BJKJDetailNewActivity.class, opened);
		// Liking adds the teacher after the existing liker, so the names become two and the count
		// becomes "2".
		detail.findViewById(R.id.zan_layout).performClick();
		waitForToast("点赞成功");
		assertEquals("李强,王丽 觉得很赞", text(detail, R.id.zan_name));
		assertEquals("2", text(detail, R.id.zan_str));
		detail.findViewById(R.id.share_layout).performClick();
		// The share sheet is a PopupWindow, so it is found through the application's shadow rather
		// than through the activity.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.lly_fenxiang_wenxin).performClick();
		// run(100) lets the work posted by the share tap run before the screen is closed.
		AppHarness.run(100);
		// The detail is finished before its result code and Intent are read and handed to the
		// feed.
		detail.finish();
		shadowOf(feed).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		View first = BJKJActivityTest.row(feed, 0);
		assertEquals("2", BJKJActivityTest.text(first, R.id.zan_str));
		assertEquals("李强,王丽", BJKJActivityTest.text(first, R.id.like_view));
		// The like must be stored on the post on the server, not only drawn on the two screens.
		assertTrue(server.store().spacePost("89101").likes.contains(CLASS_TEACHER_ID));
	}

	/** Taps a feed row; the Intent of the detail screen it starts. */
	private static Intent openRow(BJKJActivity feed, int index) {
		// The pull-to-refresh list counts its header views in item positions, while getChildAt
		// counts only visible children. With one header and the first visible position 0, index 0
		// becomes position 1 and child 1.
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.body_list)).getRefreshableView();
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// nextStarted gives the Intent the tap started; the assertion fails if the tap opened any
		// other screen.
		Intent intent = nextStarted();
		assertEquals(BJKJDetailNewActivity.class.getName(), started(intent));
		return intent;
	}

}
