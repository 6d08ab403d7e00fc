/*
 * Tests the inbox, which lists one row per sender; it is opened from the family-school hub and
 * backed by the fake server's message store. Helpers unwrap the pull-to-refresh list down to its
 * adapter of senders. scrollToEnd and letter are static, so other screen tests can page lists and
 * seed messages the same way.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.assertToasted;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.confirm;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.openHub;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.Inbox;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Messages: the inbox by sender, paged, deleted by selection; calling, answering a sender, keeping and deleting his row. */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest extends AppTestBase {

	@Test
	public void selectAllDeletesTheSendersMessages() {
		InboxActivity inbox = openInbox();
		assertEquals("收件箱", text(inbox, R.id.title_str));
		// The store starts with one sender writing to the class teacher, so the first page holds
		// exactly one row.
		assertEquals(1, rows(inbox).getCount());
		Inbox sender = (Inbox) rows(inbox).getItem(0);
		assertEquals("陈朵朵爸爸", sender.getSendname());
		assertEquals("老师您好，朵朵今天有点咳嗽，麻烦多喝水。", sender.getContent());
		assertEquals("0", sender.getIsread());
		ListView list = list(inbox);
		// The list carries a header, so the first sender at adapter index 0 sits at list position
		// 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// A long-press switches the screen into selection mode, where the title-bar button reads
		// 全选 (select all).
		assertEquals("全选", text(inbox, R.id.send_str));
		inbox.findViewById(R.id.send_str).performClick();
		inbox.findViewById(R.id.delete_image).performClick();
		confirm("确定要删除所选中的1人的信息吗？", server);
		assertToasted("删除成功", server);
		assertToasted("暂无收件", server);
		assertEquals(0, rows(inbox).getCount());
		// The assertion passes for a message from another sender or to another receiver; any
		// message from this sender to the class teacher must be marked deleted on the receiving
		// side. The message id is the failure text.
		for (Store.Message m : server.store().messages) {
			assertTrue(m.id, !"S30002".equals(m.fromid) || !CLASS_TEACHER_ID.equals(m.toid) || m.recvDeleted);
		}
	}

	@Test
	public void sendersComeTenAPageAndPullingRefreshes() throws Exception {
		// The minute digit runs 0 to 9, so the ten added letters have distinct, ascending times.
		for (int i = 0; i < 10; i++) {
			server.store().messages.add(letter("P" + i, "家长" + i, "2026-12-10 10:0" + i + ":00"));
		}
		InboxActivity inbox = openInbox();
		// Eleven senders in all, ten per page: the first page is full.
		assertEquals(10, rows(inbox).getCount());
		assertEquals("陈朵朵爸爸", ((Inbox) rows(inbox).getItem(0)).getSendname());
		scrollToEnd(inbox, server);
		// The second page holds the single remaining sender, appended after the first ten.
		assertEquals(11, rows(inbox).getCount());
		assertEquals("家长0", ((Inbox) rows(inbox).getItem(10)).getSendname());
		int asked = server.log().size();
		// A page shorter than ten marks the end, so scrolling again must issue no request; the
		// server log size shows it.
		scrollToEnd(inbox, server);
		assertEquals("the last page was short: nothing more is asked", asked, server.log().size());
		server.store().messages.add(letter("P10", "新家长", "2026-12-31 09:00:00"));
		PullToRefreshListView body = (PullToRefreshListView) inbox.findViewById(R.id.body_list);
		AppHarness.pull(body);
		AppHarness.drain(server);
		// Pulling reloads from the first page, so the list returns to ten rows with the new newest
		// sender on top.
		assertEquals(10, rows(inbox).getCount());
		assertEquals("新家长", ((Inbox) rows(inbox).getItem(0)).getSendname());
	}

	@Test
	public void phoneButtonCallsTheSendersParent() {
		InboxActivity inbox = openInbox();
		ListView list = list(inbox);
		// The row view is built straight from the adapter, since the test has no laid-out list,
		// and its phone button is tapped.
		rows(inbox).getView(0, null, list).findViewById(R.id.shenfen_phone).performClick();
		AppHarness.drain(server);
		// The call starts only after the charges warning is confirmed.
		confirm("呼出电话将产生语音资费，您是否要继续拨打？", server);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13700000002", call.getDataString());
	}

	@Test
	public void rowRepliesToTheSenderAndDeletesHisMessages() {
		InboxActivity inbox = openInbox();
		// The same row view is used for all three actions below, so each action is tied to the
		// first sender.
		android.view.View row = rows(inbox).getView(0, null, list(inbox));
		row.findViewById(R.id.huifu_layout).performClick();
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) reply.findViewById(R.id.content_edit)).setText("好的，我们会注意。");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertToasted("回复成功，请等待系统发送", server);
		assertEquals("S30002", InboxInfoActivityTest.last(server.store()).toid);
		assertEquals("好的，我们会注意。", InboxInfoActivityTest.last(server.store()).content);
		// Counting before and after avoids depending on how many of this sender's messages the
		// store already marks as collected.
		int collected = collectedFrom("S30002");
		row.findViewById(R.id.shoucang_layout).performClick();
		assertToasted("收藏成功", server);
		assertEquals(collected + 1, collectedFrom("S30002"));
		row.findViewById(R.id.shanchu_layout).performClick();
		confirm("您是否要删除该信息？", server);
		assertToasted("删除成功", server);
		// Deleting the row removes the sender's only messages, so the list ends empty.
		assertEquals(0, rows(inbox).getCount());
	}

	/**
	 * Counts the messages from sender that the class teacher has collected, one per matching
	 * message.
	 */
	private int collectedFrom(String sender) {
		int n = 0;
		for (Store.Message m : server.store().messages) {
			n += m.collectedBy.contains(CLASS_TEACHER_ID) && sender.equals(m.fromid) ? 1 : 0;
		}
		return n;
	}

	private InboxActivity openInbox() {
		JYHDNewActivity hub = openHub(openHome().get(), server);
		return opened(InboxActivity.class, click(hub, R.id.first_linear), server);
	}

	/** A message of the family-school service from a parent to the class teacher. */
	static Store.Message letter(String from, String name, String time) {
		// The id is "L000" joined to the sender id, so each sender gets a distinct message id. The
		// type 2 is the one InboxInfoActivityTest.openThread looks for.
		Store.Message m = YSZXActivityTest.message("L000" + from, 2, from, name);
		m.addtime = time;
		return m;
	}

	private static ListView list(InboxActivity inbox) {
		// The refreshable view is the ListView inside the pull-to-refresh wrapper, and it carries
		// the header.
		return ((PullToRefreshListView) inbox.findViewById(R.id.body_list)).getRefreshableView();
	}

	private static ListAdapter rows(InboxActivity inbox) {
		// The header wrapper is stripped so that indexes count senders only.
		return ((HeaderViewListAdapter) list(inbox).getAdapter()).getWrappedAdapter();
	}

	/** Scrolls the list to its end, as a finger would: the last row shows, then the list comes to rest. */
	static void scrollToEnd(android.app.Activity screen, com.alvalor.server.SchoolServer server) {
		PullToRefreshListView body = (PullToRefreshListView) screen.findViewById(R.id.body_list);
		ListView list = body.getRefreshableView();
		int n = list.getAdapter().getCount();
		// With n rows, first visible 0 and visible count n equal to total n means the last row is
		// showing; for 10 rows that is 0 + 10 = 10.
		body.onScroll(list, 0, n, n);
		// Coming to rest after the end is shown is what asks for the next page; the drain then
		// answers that request.
		body.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHarness.drain(server);
	}
}
