/*
 * Exercises the parents' forum screens against the test server: the index with its sign-in, one
 * grade forum, a post with its replies, and the new-topic form. openForum goes from the home tile
 * to the index and then to the first forum row. The tests read rows through YSZXActivityTest's
 * helpers and check the server store after each action. Child screens' results are fed back by
 * hand with receiveResult, so a forum row only refreshes when a test does that. The assertions
 * rest on the seed: the grade-3 forum holds 31001 by another parent, which the teacher has
 * collected and which has two replies, and 31002, the teacher's own post, which has none.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.YSZXActivityTest.confirm;
import static com.alvalor.teschoolforandroidmobile.activity.YSZXActivityTest.row;
import static com.alvalor.teschoolforandroidmobile.activity.YSZXActivityTest.rowText;
import static com.alvalor.teschoolforandroidmobile.activity.YSZXActivityTest.rows;
import static com.alvalor.teschoolforandroidmobile.activity.YSZXActivityTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.FMPDDetail;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parents' forum: the index with the sign-in (FMPDActivity), one forum
 * (FMPDDetailActivity), a post (PostDetailActivity) and a new topic (FBFMPDZTActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FMPDActivityTest extends AppTestBase {

	@Test
	public void messageRowOpensTheIndexOwnGradeFirstAndSignsInOnceADay() {
		// A type-6 message becomes row 0 of the home list, and tapping it is what starts
		// FMPDActivity.
		server.store().messages.add(YSZXActivityTest.message("50201", 6, "S30001", "张小明妈妈"));
		Intent intent = tapRow(openHome().get(), R.id.body_list, 0);
		assertEquals(FMPDActivity.class.getName(), started(intent));
		FMPDActivity index = open(FMPDActivity.class, intent);
		// Three forums are listed, with the teacher's own grade first and 小班 second. The first row
		// shows the seeded grade forum's post count of 2.
		assertEquals(3, rows(index, R.id.fmpdList).getCount());
		assertEquals("大班同城家长论坛", rowText(index, R.id.fmpdList, 0, R.id.fmpd_title));
		assertEquals("聊聊幼小衔接", rowText(index, R.id.fmpdList, 0, R.id.fmpd_intro));
		assertEquals("2", rowText(index, R.id.fmpdList, 0, R.id.fmpd_postcou));
		assertEquals("小班同城家长论坛", rowText(index, R.id.fmpdList, 1, R.id.fmpd_title));
		assertEquals("签到", text(index, R.id.fmpd_qd_str));
		index.findViewById(R.id.fmpd_qd_layout).performClick();
		waitForToast("签到成功");
		// After a successful sign-in the label changes from 签到 to the month's count.
		assertEquals("本月签到1天", text(index, R.id.fmpd_qd_str));
		index.findViewById(R.id.fmpd_qd_layout).performClick();
		waitForToast("今日已签到");
		// the server keeps the day: opened again, the index shows it signed
		FMPDActivity again = open(FMPDActivity.class, intent);
		assertEquals("本月签到1天", text(again, R.id.fmpd_qd_str));
		// The date format must match the store's own date text. Exactly one sign-in today proves
		// the second tap recorded nothing.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int mine = 0;
		for (Store.SignIn s : server.store().signins) {
			mine += s.userid.equals(CLASS_TEACHER_ID) && s.date.equals(today) ? 1 : 0;
		}
		assertEquals(1, mine);
	}

	@Test
	public void forumListsPostsWithCountsPagedAndItsTabs() {
		// Twenty extra grade-3 posts in the seeded area fill a first page exactly, and the two
		// seeded posts spill onto a second page.
		for (int i = 0; i < 20; i++) {
			Store.ForumPost p = new Store.ForumPost();
			// The ids run "31100" to "311019", clear of the seeded 31001 and 31002.
			p.postid = "3110" + i;
			p.q_gradeid = "3";
			p.areaid = "320500";
			p.sendid = "S30002";
			p.title = "话题" + i;
			p.postcontent = "内容" + i;
			p.submittime = "2026-12-15 10:00:00";
			server.store().posts.add(p);
		}
		FMPDDetailActivity forum = openForum();
		// the grade forum's click is counted (clicktype 6: 大班)
		assertEquals("6", server.store().clicks.get(server.store().clicks.size() - 1).get("clicktype").getAsString());
		assertEquals("大班同城家长论坛", text(forum, R.id.title_str));
		// The total is 22: the 20 added posts plus the 2 seeded ones.
		assertEquals("总帖数\n22", text(forum, R.id.total_num_txt));
		assertEquals("我的收藏\n1", text(forum, R.id.my_collection_num));
		assertEquals("我的发布\n1", text(forum, R.id.my_post_num));
		// The first page holds 20 rows, led by the last post added, so the seeded posts come only
		// after the scroll.
		assertEquals(20, rows(forum, R.id.fmpddetailList).getCount());
		assertEquals("话题19", rowText(forum, R.id.fmpddetailList, 0, R.id.post_name));
		assertEquals("陈朵朵爸爸", rowText(forum, R.id.fmpddetailList, 0, R.id.sendname));
		YSZXActivityTest.scrollToEnd(forum, R.id.fmpddetailList, server);
		assertEquals(22, rows(forum, R.id.fmpddetailList).getCount());
		// Row 21 is a seeded post, the one with two replies.
		assertEquals("幼小衔接要提前学拼音吗？", rowText(forum, R.id.fmpddetailList, 21, R.id.post_name));
		assertEquals("回复 2", rowText(forum, R.id.fmpddetailList, 21, R.id.replaycou));
		// Each tab replaces the list: my collection holds only 31001, and my posts only the
		// teacher's own post.
		forum.findViewById(R.id.my_collection_num).performClick();
		AppHarness.drain(server);
		assertEquals(1, rows(forum, R.id.fmpddetailList).getCount());
		assertEquals("31001", post(forum, 0).getPostid());
		forum.findViewById(R.id.my_post_num).performClick();
		AppHarness.drain(server);
		assertEquals(1, rows(forum, R.id.fmpddetailList).getCount());
		assertEquals("推荐几本适合大班的绘本", rowText(forum, R.id.fmpddetailList, 0, R.id.post_name));
	}

	@Test
	public void likeCollectAndDeleteOwnPost() {
		FMPDDetailActivity forum = openForum();
		// Row 1 is the other parent's post. Liking it raises the count to 2. Its collect icon
		// toggles, and because the seed already collected it, the tap removes it and the
		// collection count drops to 0.
		View other = row(forum, R.id.fmpddetailList, 1);
		other.findViewById(R.id.zan_txt).performClick();
		waitForToast("点赞成功");
		assertEquals("赞  2", ((TextView) other.findViewById(R.id.zan_txt)).getText().toString());
		other.findViewById(R.id.shoucang_image).performClick();
		waitForToast("已取消收藏");
		assertEquals("我的收藏\n0", text(forum, R.id.my_collection_num));
		Store.ForumPost p = server.store().post("31001");
		assertTrue(p.likedBy.contains(CLASS_TEACHER_ID));
		assertTrue(p.collectedBy.isEmpty());
		// The delete icon shows only on the teacher's own post, which is row 0.
		assertEquals(View.GONE, other.findViewById(R.id.delete_img).getVisibility());
		View own = row(forum, R.id.fmpddetailList, 0);
		own.findViewById(R.id.delete_img).performClick();
		// confirm answers the delete prompt. The list then keeps one row, and 31002 is gone from
		// the store.
		confirm("是否删除?");
		waitForToast("删除成功");
		assertEquals(1, rows(forum, R.id.fmpddetailList).getCount());
		assertEquals("我的发布\n0", text(forum, R.id.my_post_num));
		assertNull(server.store().post("31002"));
	}

	@Test
	public void postShowsRepliesByFloorAndTakesAReply() {
		FMPDDetailActivity forum = openForum();
		// Row 1 is the other parent's post, so the post screen shows its two seeded replies,
		// numbered by floor.
		Intent intent = tapRow(forum, R.id.fmpddetailList, 1);
		assertEquals(PostDetailActivity.class.getName(), started(intent));
		PostDetailActivity post = open(PostDetailActivity.class, intent);
		assertEquals("幼小衔接要提前学拼音吗？", text(post, R.id.title_view));
		assertEquals("张小明妈妈", text(post, R.id.sendname));
		assertEquals("2", text(post, R.id.huifu_str));
		assertEquals(2, rows(post, R.id.body_list).getCount());
		View first = row(post, R.id.body_list, 0);
		assertEquals("1楼", ((TextView) first.findViewById(R.id.user_count)).getText().toString());
		assertEquals("陈朵朵爸爸", ((TextView) first.findViewById(R.id.sendname)).getText().toString());
		// Delete is hidden on the first floor's reply and shown on the second, which belongs to
		// the teacher.
		assertEquals(View.GONE, first.findViewById(R.id.shanchu_layout).getVisibility());
		assertEquals(View.VISIBLE, row(post, R.id.body_list, 1).findViewById(R.id.shanchu_layout).getVisibility());
		// send_str opens the reply box. An empty submit is refused with a toast.
		post.findViewById(R.id.send_str).performClick();
		post.findViewById(R.id.submit_button).performClick();
		waitForToast("请先输入内容");
		type(post, R.id.pinlun_edit, "谢谢分享");
		post.findViewById(R.id.submit_button).performClick();
		waitForToast("评论成功");
		AppHarness.drain(server);
		assertEquals(3, rows(post, R.id.body_list).getCount());
		assertEquals("3楼", ((TextView) row(post, R.id.body_list, 2).findViewById(R.id.user_count)).getText().toString());
		assertEquals("3", text(post, R.id.huifu_str));
		// The new reply follows the two seeded ones, so it sits at index 2 of the replies.
		assertEquals("谢谢分享", server.store().replies.get(2).recontent);
		// back in the forum the row shows the new count, and the read
		shadowOf(forum).receiveResult(intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		assertEquals("回复 3", rowText(forum, R.id.fmpddetailList, 1, R.id.replaycou));
		assertEquals("阅读数16", rowText(forum, R.id.fmpddetailList, 1, R.id.read_num));
	}

	@Test
	public void ownPostWithoutRepliesTakesOneAndDeletesIt() {
		// Row 0 is the teacher's post with no replies. Its list holds one placeholder row showing
		// empty_layout.
		PostDetailActivity post = open(PostDetailActivity.class, tapRow(openForum(), R.id.fmpddetailList, 0));
		assertEquals(1, rows(post, R.id.body_list).getCount());
		assertEquals(View.VISIBLE, row(post, R.id.body_list, 0).findViewById(R.id.empty_layout).getVisibility());
		post.findViewById(R.id.send_str).performClick();
		type(post, R.id.pinlun_edit, "欢迎补充");
		post.findViewById(R.id.submit_button).performClick();
		waitForToast("评论成功");
		AppHarness.drain(server);
		// Once the reply exists, row 0 is that reply and the placeholder is hidden.
		View reply = row(post, R.id.body_list, 0);
		assertEquals(View.GONE, reply.findViewById(R.id.empty_layout).getVisibility());
		reply.findViewById(R.id.shanchu_layout).performClick();
		confirm("您是否要删除该回复？");
		waitForToast("删除成功");
		assertEquals("0", text(post, R.id.huifu_str));
		// Deleting the reply leaves only the two seeded replies on the other post.
		assertEquals(2, server.store().replies.size());
	}

	@Test
	public void newTopicWithPhotoLeadsTheForum() throws IOException {
		FMPDDetailActivity forum = openForum();
		Intent form = click(forum, R.id.send_str);
		assertEquals(FBFMPDZTActivity.class.getName(), started(form));
		// The forum passes its grade id to the form, and the stored post must keep it.
		assertEquals("3", form.getStringExtra("q_gradeid"));
		FBFMPDZTActivity topic = open(FBFMPDZTActivity.class, form);
		topic.findViewById(R.id.send_str).performClick();
		waitForToast("标题不能为空");
		type(topic, R.id.titleEdit, "周末亲子活动推荐");
		type(topic, R.id.contentEdit, "植物园的菊花展很适合带孩子去");
		// pickPhoto returns the bytes it supplied, which are compared with the uploaded file at
		// the end.
		byte[] photo = YSZXActivityTest.pickPhoto(topic, server);
		topic.findViewById(R.id.send_str).performClick();
		waitForToast("帖子发布成功");
		assertTrue(topic.isFinishing());
		shadowOf(forum).receiveResult(form, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
		AppHarness.drain(server);
		// After the result is handed back and the server drained, the new topic leads the forum's
		// three rows.
		assertEquals(3, rows(forum, R.id.fmpddetailList).getCount());
		assertEquals("周末亲子活动推荐", rowText(forum, R.id.fmpddetailList, 0, R.id.post_name));
		assertEquals("植物园的菊花展很适合带孩子去", rowText(forum, R.id.fmpddetailList, 0, R.id.context));
		assertEquals("我的发布\n2", text(forum, R.id.my_post_num));
		// Index 3 is the fourth stored post, the one just added.
		Store.ForumPost p = server.store().posts.get(3);
		assertEquals(CLASS_TEACHER_ID, p.sendid);
		assertEquals("3", p.q_gradeid);
		assertArrayEquals(photo, server.store().stored.get(p.images.get(0).substring(Store.FILE_HOST.length())).data);
	}

	/** The teacher's grade forum, opened from the index the home screen's tile opens. */
	private FMPDDetailActivity openForum() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		// The main_zhujiemian_bottom tap comes first so that the rll_second_layout tile is
		// reachable on the home screen.
		FMPDActivity index = open(FMPDActivity.class, click(home, R.id.rll_second_layout));
		Intent intent = tapRow(index, R.id.fmpdList, 0);
		assertEquals(FMPDDetailActivity.class.getName(), started(intent));
		// paramKey carries the grade id "3", the same value the topic form later receives.
		assertEquals("3", intent.getStringExtra("paramKey"));
		return open(FMPDDetailActivity.class, intent);
	}

	private static FMPDDetail post(Activity a, int i) {
		// The row's item is an FMPDDetail, which lets a test check ids that no view shows.
		return (FMPDDetail) rows(a, R.id.fmpddetailList).getItem(i);
	}

}
