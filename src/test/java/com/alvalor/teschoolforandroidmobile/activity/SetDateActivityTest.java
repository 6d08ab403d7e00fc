/*
 * Drives a class message composer through its scheduled-send button. scheduleForTomorrow sets the
 * time and cancelSchedule clears it. One test checks that a message sent with a time waits in the
 * store and in the schedule list until a long-click deletes it; the other checks that a message
 * sent after cancelling carries no pending time. Both tests go home, hub, composer, then select
 * all recipients, type, send and wait for the toast, in that order. The helpers are static so
 * other composer tests can reuse them.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.assertToasted;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.choose;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.confirm;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.openHub;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static com.alvalor.teschoolforandroidmobile.activity.SendMessageActivityTest.selectAll;
import static com.alvalor.teschoolforandroidmobile.activity.SendMessageActivityTest.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.SetDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Messages: a class message sent at a time (DateTimeButton), the list of those waiting, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class SetDateActivityTest extends AppTestBase {

	@Test
	public void messageSentForLaterIsListedUntilDeleted() {
		JYHDNewActivity hub = openHub(openHome().get(), server);
		hub.findViewById(R.id.send_str).performClick();
		SendMessageActivity compose = opened(SendMessageActivity.class, choose("班级发送"), server);
		// The returned text is compared as is with the screen label, the stored settime and the
		// list row, so all three must show the same minute-precision text.
		String at = scheduleForTomorrow(compose);
		assertEquals(at, text(compose, R.id.choice_date_str));
		selectAll(compose, server);
		type(compose, R.id.send_edit, "明天上午十点开放日，欢迎家长来园。");
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		// Takes the first list of the map that sends builds from the store; it holds three
		// entries, as many as the recipient names in the list row checked below.
		List<Store.Message> later = sends(server.store()).values().iterator().next();
		assertEquals(3, later.size());
		assertEquals(at, later.get(0).settime);
		assertFalse("not delivered before its time", later.get(0).delivered());

		// Pressing the schedule button again offers the list entry chosen next.
		compose.findViewById(R.id.dsfs_button).performClick();
		SetDateActivity list = opened(SetDateActivity.class, choose("查看定时发送列表"), server);
		ListView rows = (ListView) list.findViewById(R.id.body_list);
		ListAdapter adapter = rows.getAdapter();
		// Three rows: this send first, then rows already in the store with their own times.
		assertEquals(3, adapter.getCount());
		assertEquals(at, ((SetDate) adapter.getItem(0)).getSettime());
		assertEquals("张小明,陈朵朵,赵乐乐", ((SetDate) adapter.getItem(0)).getRecename());
		assertEquals("2030-05-30 08:00", ((SetDate) adapter.getItem(1)).getSettime());
		// Calls the list's long-click listener directly on row 0 with no view, which brings up the
		// delete confirmation.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		confirm("您是否要删除该条定时消息？", server);
		assertToasted("删除成功", server);
		// The adapter drops the row in place, and the store no longer holds any scheduled send, so
		// the deletion reaches the server as well.
		assertEquals(2, adapter.getCount());
		assertTrue(sends(server.store()).isEmpty());
	}

	@Test
	public void aMessageSentAfterTheTimeIsCancelledGoesOutAtOnce() {
		JYHDNewActivity hub = openHub(openHome().get(), server);
		hub.findViewById(R.id.send_str).performClick();
		SendMessageActivity compose = opened(SendMessageActivity.class, choose("班级发送"), server);
		scheduleForTomorrow(compose);
		selectAll(compose, server);
		type(compose, R.id.send_edit, "明天上午十点开放日。");
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		// the teacher takes the time off again: the next one goes out now
		cancelSchedule(compose);
		selectAll(compose, server);
		type(compose, R.id.send_edit, "今天下午提前放学。");
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		// Takes the newest stored message; pending() being false shows this send carried no time
		// once the schedule was cancelled.
		Store.Message last = server.store().messages.get(server.store().messages.size() - 1);
		assertEquals("今天下午提前放学。", last.content);
		assertFalse(last.pending());
	}

	/** 启用定时发送 on a composer's DateTimeButton, for this time tomorrow; the time as it is shown. */
	static String scheduleForTomorrow(Activity compose) {
		compose.findViewById(R.id.dsfs_button).performClick();
		choose("启用定时发送");
		// Now plus one day: the picker only sets the date, so hour and minute stay those of the
		// current time, and the returned text carries them.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month passes
		// through without adjustment.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handling runs on the main loop; running it for 100 ms lets the
		// composer take the date before the caller reads its label.
		AppHarness.run(100);
		// The pattern keeps only minutes, so seconds of the current time never reach the compared
		// text.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow.getTime());
	}

	/** 取消定时发送 on a composer's DateTimeButton. */
	static void cancelSchedule(Activity compose) {
		compose.findViewById(R.id.dsfs_button).performClick();
		// Same wait as in scheduleForTomorrow, so the next send sees no time.
		choose("取消定时发送");
		AppHarness.run(100);
	}
}
