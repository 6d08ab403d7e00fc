/*
 * Tests a theme's page opened from row 1 of the theme list. It checks the header text and
 * counters, the like and collect toggles, posting under the theme, and commenting on that post.
 * Likes and collects toggle the teacher's id in the theme's sets, so seeding the id beforehand
 * turns the clicks into cancellations. The theme lookup is also used by ZTHDActivityTest.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A theme's page from the theme list: header, like and collect, its posts, posting, a post's comments. */
@RunWith(RobolectricTestRunner.class)
public class ZTDTActivityTest extends AppTestBase {

	@Test
	public void headerCountsLikeAndCollect() {
		ZTDTActivity page = openTheme();
		assertEquals("我爱我家主题月", text(page, R.id.clientintent_text));
		assertEquals("分享家庭照片", text(page, R.id.clientintent_text1));
		assertEquals("活动时间：2026-12-01-2026-12-31", text(page, R.id.date_str));
		assertEquals("1", text(page, R.id.tv_ztdt_item_yuedu_num));
		assertEquals("1", text(page, R.id.pinlun_id));
		assertEquals("0", text(page, R.id.dianzannum));
		// The theme shows a single post, read through BJKJActivityTest's row helpers.
		assertEquals(1, BJKJActivityTest.rows(page));
		assertEquals("我家的全家福", BJKJActivityTest.text(BJKJActivityTest.row(page, 0), R.id.content_str));
		page.findViewById(R.id.honor_layout).performClick();
		waitForToast("点赞成功");
		AppHarness.drain(server);
		assertEquals("1", text(page, R.id.dianzannum));
		assertEquals("2", text(page, R.id.tv_ztdt_item_yuedu_num));
		page.findViewById(R.id.rry_zthd_shoucang).performClick();
		waitForToast("已收藏");
		Store.Theme theme = theme(server.store(), "70003");
		assertTrue(theme.likes.contains(CLASS_TEACHER_ID));
		assertTrue(theme.collects.contains(CLASS_TEACHER_ID));
	}

	@Test
	public void aLikeAndCollectAlreadyMadeAreCancelled() {
		Store.Theme theme = theme(server.store(), "70003");
		theme.likes.add(CLASS_TEACHER_ID);
		theme.collects.add(CLASS_TEACHER_ID);
		ZTDTActivity page = openTheme();
		// The seeded like shows as a count of 1 before anything is clicked.
		assertEquals("1", text(page, R.id.dianzannum));
		page.findViewById(R.id.honor_layout).performClick();
		waitForToast("已取消赞");
		page.findViewById(R.id.rry_zthd_shoucang).performClick();
		waitForToast("取消收藏");
		// Both sets are empty, so the clicks removed the teacher's id rather than adding another.
		assertTrue(theme.likes.isEmpty());
		assertTrue(theme.collects.isEmpty());
	}

	@Test
	public void postUnderTheThemeAndCommentOnIt() {
		ZTDTActivity page = openTheme();
		Intent compose = click(page, R.id.honor_1);
		assertEquals(NewDynamicActivity_x.class.getName(), started(compose));
		NewDynamicActivity_x composer = open(NewDynamicActivity_x.class, compose);
		// Sending an empty composer is refused first, with the toast below.
		composer.findViewById(R.id.send_str).performClick();
		waitForToast("内容、图片或语音不能都为空");
		type(composer, R.id.contentEdit, "全家去公园");
		composer.findViewById(R.id.send_str).performClick();
		AppHarness.drain(server);
		assertTrue(composer.isFinishing());
		// The composer's result is not handed back here, so the page's list is reloaded by calling
		// getlistdata(true) directly, then drained.
		page.getlistdata(true);
		AppHarness.drain(server);
		assertEquals(2, BJKJActivityTest.rows(page));
		assertEquals("全家去公园", BJKJActivityTest.text(BJKJActivityTest.row(page, 0), R.id.content_str));
		// the post's older detail screen: comment, then delete the comment
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.body_list)).getRefreshableView();
		// Position 2 is passed as it stands, counting the list's header views; no offset is
		// computed here.
		list.performItemClick(null, 2, 2);
		Intent detailIntent = nextStarted();
		assertEquals(BJKJDetailActivity.class.getName(), started(detailIntent));
		BJKJDetailActivity detail = open(BJKJDetailActivity.class, detailIntent);
		// A post with no comments makes the detail toast that on opening.
		waitForToast("暂无评论");
		detail.findViewById(R.id.send_str).performClick();
		type(detail, R.id.pinlun_edit, "好温馨");
		detail.findViewById(R.id.submit_button).performClick();
		AppHarness.drain(server);
		ListView comments = (ListView) detail.findViewById(R.id.body_list);
		// The comment list has header views too, so they are subtracted to count comments alone.
		assertEquals(1, comments.getAdapter().getCount() - comments.getHeaderViewsCount());
		View comment = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		assertEquals("好温馨", BJKJActivityTest.text(comment, R.id.content_str));
		comment.findViewById(R.id.del_layout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.drain(server);
		assertEquals(0, comments.getAdapter().getCount() - comments.getHeaderViewsCount());
		assertTrue(server.store().spaceReplies.size() == 2);
	}

	/**
	 * Linear search by id. It returns null when absent, which the delete test in ZTHDActivityTest
	 * asserts.
	 */
	static Store.Theme theme(Store s, String id) {
		for (Store.Theme t : s.themes) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private ZTDTActivity openTheme() {
		MainThmemAcitivity themes = MainThmemAcitivityTest.openThemeList(openHome().get(), server);
		// Row 1 of the theme list opens the theme the tests inspect in the store as 70003.
		ZTDTActivity page = open(ZTDTActivity.class, MainThmemAcitivityTest.openRow(themes, 1));
		AppHarness.drain(server);
		return page;
	}
}
