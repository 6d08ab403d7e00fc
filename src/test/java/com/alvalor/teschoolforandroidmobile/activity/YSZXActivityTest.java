/*
 * Tests the school-news list, an item's detail and the publishing form against the fake server,
 * and holds list helpers that FMPDActivityTest also calls. The lists are PullToRefreshListViews
 * whose inner ListView carries header views. So rows and row use the wrapped adapter's data
 * positions, while tapRow adds the header count before clicking. Tests seed the store and open a
 * screen from home's message row, a module icon or the bottom button. They act on it, then drain
 * the server so its answers reach the UI before the asserts.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The school news: the list (YSZXActivity), an item (YSZXDetailActivity), publishing (NewYSZXActivity). */
@RunWith(RobolectricTestRunner.class)
public class YSZXActivityTest extends AppTestBase {

	@Test
	public void messageRowOpensNewsPagedTwentyWithNewMarks() {
		// Twenty extra items with guids "41000" to "410019" are added. With the items already
		// seeded, more than one page now matches.
		for (int i = 0; i < 20; i++) {
			Store.News n = new Store.News();
			n.guid = "4100" + i;
			n.schid = "1001";
			n.areaid = "320500";
			n.jxtcode = "T10002";
			n.title = "第" + i + "周食谱";
			n.content = "周一 米饭+青菜";
			n.addtime = "2026-12-15 08:00:00";
			server.store().news.add(n);
		}
		// Two type-16 messages newer than the seed's put the news entry first in the message
		// centre, with the count "2" that arrives as mNum.
		server.store().messages.add(message("50101", 16, "T10002", "李强"));
		server.store().messages.add(message("50102", 16, "T10002", "李强"));
		MainActivity home = openHome().get();
		Intent intent = tapRow(home, R.id.body_list, 0);
		assertEquals(YSZXActivity.class.getName(), started(intent));
		assertEquals("2", intent.getStringExtra("mNum"));
		YSZXActivity news = open(YSZXActivity.class, intent);
		// Only 20 of the 23 matching items load at first, and the last one added sits at row 0.
		assertEquals(20, rows(news, R.id.body_list).getCount());
		assertEquals("第19周食谱", rowText(news, 0, R.id.yszx_title));
		assertEquals("周一 米饭+青菜", rowText(news, 0, R.id.content));
		// With mNum 2 the new mark covers the first two rows, so row 1 shows it and row 2 does
		// not.
		assertEquals(View.VISIBLE, row(news, R.id.body_list, 1).findViewById(R.id.new_image).getVisibility());
		assertEquals(View.GONE, row(news, R.id.body_list, 2).findViewById(R.id.new_image).getVisibility());
		// the second page holds the last 3 (the school 1002 item among the teacher's); then no more requests
		scrollToEnd(news, R.id.body_list);
		// The second page adds the remaining 3: 20 + 3 = 23, with the last at index 22.
		assertEquals(23, rows(news, R.id.body_list).getCount());
		assertEquals("东园开放日", rowText(news, 22, R.id.yszx_title));
		// The request count is kept so a second scroll to the end can be shown to send nothing
		// once the list is complete.
		int requests = server.log().size();
		scrollToEnd(news, R.id.body_list);
		assertEquals(requests, server.log().size());
	}

	@Test
	public void administratorDeletesAnyNews() {
		YSZXActivity news = openNewsModule();
		assertEquals("元旦放假通知", rowText(news, 1, R.id.yszx_title));
		row(news, R.id.body_list, 1).findViewById(R.id.bt_delete).performClick();
		confirm("您是否要删除该资讯？");
		waitForToast("园所资讯删除成功");
		// Three rows become 2, in the list and in the store alike.
		assertEquals(2, rows(news, R.id.body_list).getCount());
		assertEquals(2, server.store().news.size());
		assertNull(news(server.store(), "40001"));
	}

	@Test
	public void teacherDeletesOnlyOwnNewsAndAGoneItemFails() {
		// With isadmin set to "1", the delete button shows only on the teacher's own news: row 0
		// has it and row 1 does not.
		server.store().teacher(CLASS_TEACHER_ID).isadmin = "1";
		YSZXActivity news = openNewsModule();
		assertEquals(View.VISIBLE, row(news, R.id.body_list, 0).findViewById(R.id.bt_delete).getVisibility());
		assertEquals(View.GONE, row(news, R.id.body_list, 1).findViewById(R.id.bt_delete).getVisibility());
		row(news, R.id.body_list, 0).findViewById(R.id.bt_delete).performClick();
		confirm("您是否要删除该资讯？");
		waitForToast("园所资讯删除成功");
		assertNull(news(server.store(), "40002"));
		// deleted elsewhere meanwhile: the server refuses, the row stays
		server.store().news.remove(news(server.store(), "40003"));
		row(news, R.id.body_list, 1).findViewById(R.id.bt_delete).performClick();
		confirm("您是否要删除该资讯？");
		waitForToast("操作失败，请重试");
		assertEquals(2, rows(news, R.id.body_list).getCount());
	}

	@Test
	public void homeButtonOpensAnItemWithItsBodyAndPictures() {
		MainActivity home = openHome().get();
		// Switches home to its main tab before the button is clicked, as openNewsModule also does.
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		YSZXActivity news = open(YSZXActivity.class, click(home, R.id.main_fmpd_button));
		Intent intent = tapRow(news, R.id.body_list, 1);
		assertEquals(YSZXDetailActivity.class.getName(), started(intent));
		YSZXDetailActivity detail = open(YSZXDetailActivity.class, intent);
		assertEquals("元旦放假通知", text(detail, R.id.title_view));
		// endsWith leaves room for any label the screen puts before the name and the time.
		assertTrue(text(detail, R.id.user_view).endsWith("李强"));
		assertTrue(text(detail, R.id.date_view).endsWith("2026-12-15 10:00:00"));
		WebView body = (WebView) detail.findViewById(R.id.content_web);
		// The body is given to the WebView through loadDataWithBaseURL, so the shadow's record of
		// that call holds the HTML as passed.
		assertEquals("<p>1月1日至1月3日放假，<br/>1月4日正常入园。</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.scroll_layout);
		assertEquals(2, pictures.getChildCount());
		// Tapping the second picture opens the viewer at index 1, with the item's whole list of 2
		// photos.
		pictures.getChildAt(1).findViewById(R.id.picture).performClick();
		Intent viewer = nextStarted();
		assertEquals(ShowPictureActivity.class.getName(), started(viewer));
		assertEquals(1, viewer.getIntExtra("count", -1));
		@SuppressWarnings("unchecked")
		List<Photo> photos = (List<Photo>) viewer.getSerializableExtra("photoList");
		assertEquals(2, photos.size());
	}

	@Test
	public void publishedNewsWithPhotoAndAttendanceLeadsTheList() throws IOException {
		YSZXActivity news = openNewsModule();
		Intent form = click(news, R.id.send_str);
		assertEquals(NewYSZXActivity.class.getName(), started(form));
		NewYSZXActivity publish = open(NewYSZXActivity.class, form);
		assertEquals(View.VISIBLE, publish.findViewById(R.id.yszx_checkbox).getVisibility());
		type(publish, R.id.titleEdit, "家长会通知");
		type(publish, R.id.contentEdit, "周五下午3点开家长会");
		publish.findViewById(R.id.yszx_checkbox).performClick();
		// The picked photo's bytes are kept so the uploaded copy can be compared byte for byte.
		byte[] photo = pickPhoto(publish, server);
		publish.findViewById(R.id.send_str).performClick();
		waitForToast("园所资讯发布成功");
		assertTrue(publish.isFinishing());
		// The form finishes with "HALFOK" as its result. Handing that to the list below makes it
		// reload, and the drain delivers the new page.
		assertEquals("HALFOK", shadowOf(publish).getResultIntent().getStringExtra("result"));
		shadowOf(news).receiveResult(form, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		AppHarness.drain(server);
		assertEquals(4, rows(news, R.id.body_list).getCount());
		assertEquals("家长会通知", rowText(news, 0, R.id.yszx_title));
		// The seed's 3 items come first in the store, so the published item is appended at index
		// 3.
		Store.News added = server.store().news.get(3);
		assertEquals("1", added.istbattend);
		assertEquals(CLASS_TEACHER_ID, added.jxtcode);
		// Image entries are full addresses under FILE_HOST. Stripping the host leaves the key of
		// the store's stored-files map.
		String path = added.images.get(0).substring(Store.FILE_HOST.length());
		assertArrayEquals(photo, server.store().stored.get(path).data);
	}

	@Test
	public void emptyTitleOrContentIsRefusedAndNoAttendanceBoxWithoutAttendance() {
		// Setting isattschid to "0" on the first attendance mode is what hides the attendance
		// checkbox on the form.
		server.store().attendanceModes.get(0).isattschid = "0";
		YSZXActivity news = openNewsModule();
		NewYSZXActivity publish = open(NewYSZXActivity.class, click(news, R.id.send_str));
		assertEquals(View.GONE, publish.findViewById(R.id.yszx_checkbox).getVisibility());
		type(publish, R.id.contentEdit, "内容");
		publish.findViewById(R.id.send_str).performClick();
		waitForToast("标题不能为空");
		type(publish, R.id.titleEdit, "标题");
		// With a blank content and no picture, the form's second check refuses the send.
		type(publish, R.id.contentEdit, " ");
		publish.findViewById(R.id.send_str).performClick();
		waitForToast("内容、图片不能都为空");
		// Nothing was sent: after draining, the form is still open and the store still holds its 3
		// items.
		AppHarness.drain(server);
		assertFalse(publish.isFinishing());
		assertEquals(3, server.store().news.size());
	}

	/** The list from the home screen's module (its pager is laid out on the home tab). */
	private YSZXActivity openNewsModule() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		return open(YSZXActivity.class, click(home, R.id.im5));
	}

	/**
	 * Linear search by guid. It returns null when absent, which the delete tests assert.
	 */
	private static Store.News news(Store s, String guid) {
		for (Store.News n : s.news) {
			if (n.guid.equals(guid)) {
				return n;
			}
		}
		return null;
	}

	private static String rowText(Activity a, int i, int id) {
		return rowText(a, R.id.body_list, i, id);
	}

	// ---- shared with FMPDActivityTest ----

	/** A new message-centre entry to the class teacher at school 1001, newer than the seed's (its row comes first). */
	static Store.Message message(String id, int typeid, String fromid, String fromname) {
		Store.Message m = new Store.Message();
		m.id = id;
		m.typeid = typeid;
		m.fromid = fromid;
		m.fromname = fromname;
		m.toid = CLASS_TEACHER_ID;
		m.schid = "1001";
		m.classid = "";
		m.content = fromname + "的新消息";
		// The seconds' last digit is the id's fifth character: "50101" ends in :01 and "50102" in
		// :02, so the later id is newer. The id must have at least five characters, or charAt
		// throws StringIndexOutOfBoundsException.
		m.addtime = "2026-12-20 08:00:0" + id.charAt(4);
		return m;
	}

	static String rowText(Activity a, int list, int i, int id) {
		return ((TextView) row(a, list, i).findViewById(id)).getText().toString();
	}

	/** Checks the confirmation's question and answers yes. */
	static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Assumes a dialog was shown; the message must match exactly before yes is pressed.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The rows a pull-to-refresh list's own adapter holds. */
	static ListAdapter rows(Activity a, int list) {
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		// The cast holds because the ListView wraps its adapter in a HeaderViewListAdapter when it
		// has header or footer views. The wrapped adapter counts data rows only.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Row i of a pull-to-refresh list, as its adapter draws it. */
	static View row(Activity a, int list, int i) {
		// A null convertView makes the adapter build row i afresh, with the refreshable ListView
		// as its parent.
		return rows(a, list).getView(i, null, ((PullToRefreshListView) a.findViewById(list)).getRefreshableView());
	}

	/** Taps row i (below the list's headers); the Intent of the screen it opens. */
	static Intent tapRow(Activity a, int list, int i) {
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		// i is a data index, so the header count is added to reach the ListView position.
		int position = lv.getHeaderViewsCount() + i;
		lv.performItemClick(null, position, position);
		return nextStarted();
	}

	/** Scrolls to the last row and lets the fling stop, as a user does; the next page comes back. */
	static void scrollToEnd(Activity a, int list, SchoolServer server) {
		PullToRefreshListView view = (PullToRefreshListView) a.findViewById(list);
		ListView lv = view.getRefreshableView();
		// Scrolls half the list's height at a time until the last item is visible, for at most 100
		// steps. A list of height 0 scrolls by 0, so the cap is what ends the loop.
		for (int i = 0; i < 100 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
		// Reporting the idle scroll state by hand gives the view the event a user's fling ends
		// with. The drain then delivers the page that follows.
		view.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHarness.drain(server);
	}

	private void scrollToEnd(Activity a, int list) {
		scrollToEnd(a, list, server);
	}

	/** Adds a photo through the first slot's "from the album" choice, the chooser's answer given; its bytes. */
	static byte[] pickPhoto(Activity form, SchoolServer server) throws IOException {
		form.findViewById(R.id.leftAddImageButton).performClick();
		// Item 1 of the slot's dialog is the "from the album" choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = nextStarted();
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(chooser));
		// A stored server image supplies the photo's content, so the upload can later be matched
		// against these exact bytes.
		byte[] data = server.store().stored.get("/files/img/photo-80001.png").data;
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(file.getAbsolutePath());
		// Answers as the chooser would: RESULT_OK with the file path in the "addList" extra.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("addList", picked));
		return data;
	}
}
