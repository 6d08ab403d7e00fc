/*
 * Tests the outbox and favourites screen reached through the messages hub, reusing
 * JYHDNewActivityTest's helpers to open screens with the server drained and to answer dialogs.
 * openBox picks the box by the hub row it clicks, and openDetail opens a row's
 * MessageDetailActivity. Rows are found by content prefix in the adapter wrapped inside the
 * pull-to-refresh header adapter, so a list position is one more than its adapter row. Deletes are
 * checked both on screen and in the store's per-side flags.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.InboxInfoActivityTest.message;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.assertToasted;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.confirm;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.openHub;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Messages: the outbox and the favourites, their rows, actions and deletes; a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class JYHDActivityTest extends AppTestBase {

	@Test
	public void outboxRowOpensItsDetailAndASelectedSendIsDeleted() {
		// the player (the host's) takes any clip as 5 s long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		JYHDActivity box = openBox(R.id.second_linear);
		assertEquals("发件箱", text(box, R.id.title_str));
		// The count is taken before deleting, so the later check does not depend on how many sends
		// are seeded.
		int sends = rows(box).getCount();
		// Found by text rather than position, so a change in seed order does not move it.
		int lanterns = row(box, "今天大一班做了手工灯笼");
		// A send to several parents shows their names joined by commas.
		assertEquals("张小明,陈朵朵", ((MyMessage) rows(box).getItem(lanterns)).getSendname());
		assertEquals("李强", ((MyMessage) rows(box).getItem(row(box, "周五下午三点"))).getSendname());
		MessageDetailActivity detail = openDetail(box, lanterns);
		assertEquals("收件人：张小明,陈朵朵", text(detail, R.id.user_name));
		assertEquals("2026-11-28 17:00", text(detail, R.id.user_date));
		assertEquals("今天大一班做了手工灯笼，请看照片。", text(detail, R.id.body_text));
		// The sound time is the player's duration in seconds: the 5000 ms from the provider gives
		// 5.
		assertEquals("5", text(detail, R.id.body_sound_time));
		assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.body_layout)).getChildCount());
		ListView list = list(box);
		// The long press puts the list in selection mode. The item click after it marks the
		// lanterns row, and that one row is all the confirmation counts.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		list.performItemClick(null, lanterns + 1, lanterns + 1);
		box.findViewById(R.id.delete_image).performClick();
		confirm("确定要删除所选中的1条信息吗？", server);
		assertToasted("删除成功", server);
		assertEquals(sends - 1, rows(box).getCount());
		// One outbox row can stand for several stored messages: deleting the lanterns row flags
		// both 50011 and 50012.
		assertTrue(message(server.store(), "50011").sendDeleted && message(server.store(), "50012").sendDeleted);
		assertFalse("the parents keep theirs", message(server.store(), "50011").recvDeleted);
		// 50010, another send, stays untouched.
		assertFalse(message(server.store(), "50010").sendDeleted);
	}

	@Test
	public void outboxRowIsCollectedAndForwarded() {
		JYHDActivity box = openBox(R.id.second_linear);
		// The row is built from the adapter with the list as parent, so its buttons can be clicked
		// without scrolling.
		android.view.View row = rows(box).getView(row(box, "周五下午三点"), null, list(box));
		row.findViewById(R.id.shoucang_layout).performClick();
		assertToasted("收藏成功", server);
		// Collecting adds the teacher's id to the message's collectedBy set.
		assertTrue(message(server.store(), "50010").collectedBy.contains(CLASS_TEACHER_ID));
		row.findViewById(R.id.zhuanfa_layout).performClick();
		// Forwarding starts the composer with the message's full text in the content extra.
		Intent forward = nextStarted();
		assertEquals(SendMessageActivity.class.getName(), started(forward));
		assertEquals("周五下午三点在会议室开家长会筹备会。", forward.getStringExtra("content"));
	}

	@Test
	public void favouritesAreDeletedByTheirButtonAndBySelection() {
		JYHDActivity box = openBox(R.id.third_linear);
		assertEquals("收藏夹", text(box, R.id.title_str));
		// Two favourites are seeded for the class teacher.
		assertEquals(2, rows(box).getCount());
		// Row 1's detail shows the sender's bare name, with no 收件人 prefix as on an outbox row.
		MessageDetailActivity detail = openDetail(box, 1);
		assertEquals("陈朵朵爸爸", text(detail, R.id.user_name));
		// The per-row delete asks a different confirmation from the bulk delete.
		rows(box).getView(0, null, list(box)).findViewById(R.id.shanchu_layout).performClick();
		confirm("您是否要删除该信息？", server);
		assertEquals(1, rows(box).getCount());
		ListView list = list(box);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Unlike the outbox test, no row is clicked here; after the long press, send_str and then
		// the delete button lead to a confirmation for one message.
		box.findViewById(R.id.send_str).performClick();
		box.findViewById(R.id.delete_image).performClick();
		confirm("确定要删除所选中的1条信息吗？", server);
		assertEquals(0, rows(box).getCount());
		// Both removals only drop the teacher from collectedBy, so no stored message may still
		// hold the teacher's id.
		for (Store.Message m : server.store().messages) {
			assertFalse(m.id, m.collectedBy.contains(CLASS_TEACHER_ID));
		}
	}

	private JYHDActivity openBox(int hubRow) {
		JYHDNewActivity hub = openHub(openHome().get(), server);
		// click returns the Intent the hub row starts, which is then opened with the server
		// drained.
		return opened(JYHDActivity.class, click(hub, hubRow), server);
	}

	private MessageDetailActivity openDetail(JYHDActivity box, int row) {
		// The list has one header view, so adapter row n is list position n + 1; the id passed
		// equals the position.
		list(box).performItemClick(null, row + 1, row + 1);
		Intent detail = nextStarted();
		assertEquals(MessageDetailActivity.class.getName(), started(detail));
		return opened(MessageDetailActivity.class, detail, server);
	}

	/** The row of the list whose text begins so. */
	private static int row(JYHDActivity box, String text) {
		for (int i = 0; i < rows(box).getCount(); i++) {
			// Matches with startsWith, so a short prefix is enough; the first match wins and a
			// missing text fails the test.
			if (((MyMessage) rows(box).getItem(i)).getContent().startsWith(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static ListView list(JYHDActivity box) {
		return ((PullToRefreshListView) box.findViewById(R.id.body_list)).getRefreshableView();
	}

	private static ListAdapter rows(JYHDActivity box) {
		// The pull-to-refresh header makes the list's adapter a HeaderViewListAdapter; counting on
		// the wrapped one leaves the header out.
		return ((HeaderViewListAdapter) list(box).getAdapter()).getWrappedAdapter();
	}
}
