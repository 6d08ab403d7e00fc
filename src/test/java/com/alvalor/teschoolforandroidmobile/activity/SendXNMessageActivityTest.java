/*
 * Tests the school notice composer, reached from the hub's send menu by choosing the notice item.
 * Its list groups teachers; ticking a group row, choosing a template and a photo, and sending must
 * deliver the notice to that group's teachers. Further tests check that 121 recipients go in two
 * batches but earn points once, that a send after a cancelled schedule is delivered at once, and
 * that a teacher with no groups gets a toast. Results are read from the fake server through sends.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.InboxInfoActivityTest.takePhoto;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.assertToasted;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.choose;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.openHub;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static com.alvalor.teschoolforandroidmobile.activity.SendMessageActivityTest.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages: a school notice to a teacher group, with a template and a photo. */
@RunWith(RobolectricTestRunner.class)
public class SendXNMessageActivityTest extends AppTestBase {

	@Test
	public void noticeReachesTheChosenGroupsTeachers() throws IOException {
		SendXNMessageActivity compose = openComposer();
		ExpandableListView groups = (ExpandableListView) compose.findViewById(R.id.expan_layout);
		// The seed has two groups; group 1 holds one teacher.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
		// While the groups are collapsed, view 1 is group 1's row; its check ticks that group's
		// teachers.
		groups.getChildAt(1).findViewById(R.id.group_check).performClick();
		compose.findViewById(R.id.jqxx_button).performClick();
		AppHarness.drain(server);
		((ListView) compose.findViewById(R.id.popup_list)).performItemClick(null, 0, 0);
		// Template 0's text is copied into the edit box.
		assertEquals("元旦放假三天，1月4日正常入园。", text(compose, R.id.send_edit));
		compose.findViewById(R.id.take_picture_layout).performClick();
		choose("拍照");
		takePhoto(compose);
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		List<List<Store.Message>> sends = new ArrayList<List<Store.Message>>(sends(server.store()).values());
		assertEquals("one send, to the group's one teacher", 1, sends.size());
		assertEquals(1, sends.get(0).size());
		Store.Message notice = sends.get(0).get(0);
		assertEquals("T10002", notice.toid);
		assertEquals(CLASS_TEACHER_ID, notice.fromid);
		// Notices go out with sendtype "4", class messages with "5".
		assertEquals("4", notice.sendtype);
		assertEquals("元旦放假三天，1月4日正常入园。", notice.content);
		assertEquals(1, notice.files.size());
		assertTrue(notice.delivered());
	}

	@Test
	public void aNoticeToMoreThanAHundredEarnsItsPointsOnce() {
		// 120 teachers join group 1 beside its one seed member, so 121 recipients go as batches of
		// 100 and 21.
		for (int i = 0; i < 120; i++) {
			Store.Teacher t = new Store.Teacher();
			t.teacherid = "T5" + (1000 + i);
			t.teachername = "老师" + i;
			server.store().teachers.add(t);
			server.store().teachergroups.get(1).members.add(t.teacherid);
		}
		SendXNMessageActivity compose = openComposer();
		((ExpandableListView) compose.findViewById(R.id.expan_layout)).getChildAt(1).findViewById(R.id.group_check).performClick();
		type(compose, R.id.send_edit, "元旦放假三天");
		int points = server.store().pointchanges.size();
		compose.findViewById(R.id.send_button).performClick();
		AppHarness.drain(server);
		assertEquals("two batches", 2, sends(server.store()).size());
		// Two batches, but only one point change for the whole send.
		assertEquals("the send's points are asked for once", points + 1, server.store().pointchanges.size());
	}

	@Test
	public void aNoticeSentAfterTheTimeIsCancelledGoesOutAtOnce() {
		SendXNMessageActivity compose = openComposer();
		SetDateActivityTest.scheduleForTomorrow(compose);
		ExpandableListView groups = (ExpandableListView) compose.findViewById(R.id.expan_layout);
		groups.getChildAt(1).findViewById(R.id.group_check).performClick();
		type(compose, R.id.send_edit, "元旦放假三天");
		// The first notice goes out with tomorrow's time set.
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		SetDateActivityTest.cancelSchedule(compose);
		// The group row is clicked again before the second notice.
		groups.getChildAt(1).findViewById(R.id.group_check).performClick();
		type(compose, R.id.send_edit, "今天下午提前放学");
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		Store.Message last = server.store().messages.get(server.store().messages.size() - 1);
		assertEquals("今天下午提前放学", last.content);
		// Delivered, not held, because the time was cancelled before this send.
		assertTrue(last.delivered());
	}

	@Test
	public void teacherWithoutGroupsIsTold() {
		server.store().teachergroups.clear();
		openComposer();
		// With no groups, opening the composer gives a toast.
		assertEquals("暂无校内通知分组或权限", AppHarness.latestToast());
	}

	private SendXNMessageActivity openComposer() {
		JYHDNewActivity hub = openHub(openHome().get(), server);
		hub.findViewById(R.id.send_str).performClick();
		// choose picks the notice item in the hub's dialog and returns the intent it started.
		return opened(SendXNMessageActivity.class, choose("校内通知"), server);
	}
}
