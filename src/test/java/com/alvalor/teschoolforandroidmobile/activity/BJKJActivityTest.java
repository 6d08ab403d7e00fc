/*
 * Tests the class space feed: paging, likes, replies, deleting, pictures, video, viewers and
 * sharing, each checked on the screen and in the server's store. openFeed taps through the home
 * screen, builds the feed from the started intent and drains the server so the first page is
 * loaded. rows, row, text and click are static package helpers over the body_list pull-to-refresh
 * list, so other screens' tests can use them too. row builds a new row from the adapter each time,
 * so it reflects the data the adapter holds.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The class feed, from the home screen's button, with its row actions. */
@RunWith(RobolectricTestRunner.class)
public class BJKJActivityTest extends AppTestBase {

	@Test
	public void feedShowsTheClassPostsAndPagesToTheEnd() {
		BJKJActivity feed = openFeed();
		// The store starts with three posts for this class.
		assertEquals(3, rows(feed));
		View first = row(feed, 0);
		assertEquals("周末去植物园啦", text(first, R.id.content_str));
		assertEquals("李强", text(first, R.id.user_name));
		// the count the server keeps, not the reader's own like
		assertEquals("1", text(first, R.id.zan_str));
		assertEquals("2", text(row(feed, 1), R.id.zan_str));
		// The likers' names are joined by commas.
		assertEquals("李强,张小明妈妈", text(row(feed, 1), R.id.like_view));
		assertEquals("浏览次数 : 1", text(first, R.id.liulanTextview));
		ViewGroup replies = (ViewGroup) first.findViewById(R.id.comment_layout);
		// The first reply sits at child index 1 of comment_layout, written as replier, replied-to
		// and text.
		assertEquals("李强 回复 王丽 : 谢谢王老师", ((TextView) replies.getChildAt(1)).getText().toString());
		// 21 more posts: a page of 20, then the last one
		for (int i = 0; i < 21; i++) {
			// These are msgids 9100 to 9120 with minutes 10 to 30; the newest, 9120, sorts first.
			server.store().spacePosts.add(post("9" + (100 + i), "2026-12-20 08:" + (10 + i) + ":00"));
		}
		// true reloads from the first page; 20 rows means the page size is 20.
		feed.getData(true);
		AppHarness.drain(server);
		assertEquals(20, rows(feed));
		assertEquals("动态9120", text(row(feed, 0), R.id.content_str));
		// false appends the next page: 21 new posts plus 3 old make 24, so rows 21 to 23 are the
		// original posts.
		feed.getData(false);
		AppHarness.drain(server);
		assertEquals(24, rows(feed));
		assertEquals("今天的手工课", text(row(feed, 22), R.id.content_str));
	}

	@Test
	public void likeAndUnlikeShowTheServersCount() {
		BJKJActivity feed = openFeed();
		row(feed, 0).findViewById(R.id.zan_layout).performClick();
		// The toast comes before the drain; the count below needs the drained reload.
		waitForToast("点赞成功");
		AppHarness.drain(server);
		assertTrue(server.store().spacePost("89101").likes.contains(CLASS_TEACHER_ID));
		assertEquals("2", text(row(feed, 0), R.id.zan_str));
		// The reader's name is appended after the earlier liker.
		assertEquals("李强,王丽", text(row(feed, 0), R.id.like_view));
		row(feed, 0).findViewById(R.id.zan_layout).performClick();
		waitForToast("已取消赞");
		AppHarness.drain(server);
		assertEquals("1", text(row(feed, 0), R.id.zan_str));
		// a post deleted meanwhile: the server refuses, the screen says so
		server.store().spacePosts.remove(server.store().spacePost("89101"));
		row(feed, 0).findViewById(R.id.zan_layout).performClick();
		waitForToast("操作失败，请重试");
	}

	@Test
	public void replyToAReplyAndDeleteOwnPost() {
		BJKJActivity feed = openFeed();
		ViewGroup replies = (ViewGroup) row(feed, 0).findViewById(R.id.comment_layout);
		// Tapping a reply opens the comment box aimed at that reply's author.
		replies.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.pinlun_edit_layout).getVisibility());
		feed.findViewById(R.id.submit_button).performClick();
		waitForToast("请先输入内容");
		type(feed, R.id.pinlun_edit, "不客气");
		feed.findViewById(R.id.submit_button).performClick();
		waitForToast("评论成功");
		AppHarness.drain(server);
		replies = (ViewGroup) row(feed, 0).findViewById(R.id.comment_layout);
		assertEquals("王丽 回复 李强 : 不客气", ((TextView) replies.getChildAt(2)).getText().toString());
		// Index 2 is the reply just sent; it is addressed to the author of the reply it answers
		// and filed under the post's id.
		Store.PostReply sent = server.store().spaceReplies.get(2);
		assertEquals("T10002", sent.reptouserid);
		assertEquals("89201", sent.groupid);
		// only the own post (the second row) offers delete
		assertEquals(View.VISIBLE, row(feed, 1).findViewById(R.id.del_layoutn).getVisibility());
		row(feed, 1).findViewById(R.id.del_layoutn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// Deleting drops the row at once and removes the post from the store.
		assertEquals(2, rows(feed));
		assertNull(server.store().spacePost("89102"));
	}

	@Test
	public void picturesVideoViewersAndShare() {
		BJKJActivity feed = openFeed();
		View first = row(feed, 0);
		ViewGroup pictures = (ViewGroup) first.findViewById(R.id.scroll_layout);
		pictures.getChildAt(0).findViewById(R.id.picture).performClick();
		Intent show = nextStarted();
		assertEquals(ShowPictureActivity.class.getName(), started(show));
		// The viewer gets the post's whole photo list, not only the tapped picture.
		ArrayList<?> photos = (ArrayList<?>) show.getSerializableExtra("photoList");
		assertEquals("http://school.example/files/img/post-89101.png", ((Photo) photos.get(0)).getLshowimg());
		row(feed, 1).findViewById(R.id.videoimage_layout).performClick();
		Intent video = nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), started(video));
		assertEquals("http://school.example/files/media/video-89102.mp4", video.getDataString());
		Intent viewers = click(first, R.id.liulanTextview);
		assertEquals(ScanNumberActivity.class.getName(), started(viewers));
		ScanNumberActivity scan = open(ScanNumberActivity.class, viewers);
		ListView list = (ListView) scan.findViewById(R.id.scanlistview);
		// One viewer, matching the view count shown on the row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("李强", text(list.getAdapter().getView(0, null, list), R.id.user_name));
		// share to QQ zone: the share service's answer comes back as a toast
		first.findViewById(R.id.fenxiang_layout).performClick();
		// The share menu is a PopupWindow, found through the application shadow's latest one.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.lly_fenxiang_qq_kongjian).performClick();
		waitForToast("分享成功");
	}

	private BJKJActivity openFeed() {
		// Uses AppTestBase's default login.
		return openFeed(openHome().get(), server);
	}

	/** Taps the home screen's class-space button and opens the feed it starts, loaded. */
	static BJKJActivity openFeed(MainActivity home, SchoolServer server) {
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		home.findViewById(R.id.main_bjkj_button).performClick();
		// Waits up to 5 s for the feed's intent and fails if another screen was started.
		Intent intent = AppHarness.waitForStartedActivity(5000);
		assertEquals(BJKJActivity.class.getName(), intent.getComponent().getClassName());
		BJKJActivity feed = Robolectric.buildActivity(BJKJActivity.class, intent).setup().get();
		// Drain, run, drain: the first page's requests answer, the looper runs the work they post,
		// and then any requests that work started are answered.
		AppHarness.drain(server);
		AppHarness.run(200);
		AppHarness.drain(server);
		return feed;
	}

	/**
	 * Builds a post in the same school and class as the seeded ones, sent by T10002 and not by the
	 * reader.
	 */
	private static Store.Post post(String msgid, String addtime) {
		Store.Post p = new Store.Post();
		p.msgid = msgid;
		p.sendid = "T10002";
		p.schid = "1001";
		p.classid = "2001";
		p.classname = "大一班";
		p.themeid = "";
		p.content = "动态" + msgid;
		p.addtime = addtime;
		return p;
	}

	/** The rows (less headers and footers) of a screen's pull-to-refresh list body_list. */
	static int rows(Activity screen) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.body_list)).getRefreshableView();
		// Header and footer views are not posts, so they are subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row the adapter of body_list makes for an item (0 = the first, headers aside). */
	static View row(Activity screen, int index) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.body_list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// No convertView is passed, so each call builds a new row from the adapter's current item.
		return adapter.getView(index + list.getHeaderViewsCount(), null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static Intent click(View view, int id) {
		view.findViewById(id).performClick();
		// Returns the intent the tap started, waiting for it through nextStarted.
		return nextStarted();
	}
}
