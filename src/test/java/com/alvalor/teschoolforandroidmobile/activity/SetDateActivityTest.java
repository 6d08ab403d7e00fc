/*
 * Follows one scheduled class message from start to end. The composer's timed-send menu sets
 * tomorrow's date, and the send is stored but held back. The list screen, reached from the same
 * menu, shows it with the seeded scheduled rows, and a long press deletes it. selectAll and sends
 * come from SendMessageActivityTest, so a send of three rows means the class's three parents.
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
		compose.findViewById(R.id.dsfs_button).performClick();
		choose("启用定时发送");
		// Only the date is changed in the picker, and the label keeps the dialog's time of day, so
		// the expected text formats tomorrow with the current hour and minute.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The label is written after the positive click, so the looper runs briefly before the
		// label is read.
		AppHarness.run(100);
		String at = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow.getTime());
		assertEquals(at, text(compose, R.id.choice_date_str));
		selectAll(compose, server);
		type(compose, R.id.send_edit, "明天上午十点开放日，欢迎家长来园。");
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		// The send has three rows, one per parent, and each carries the chosen time and stays
		// undelivered.
		List<Store.Message> later = sends(server.store()).values().iterator().next();
		assertEquals(3, later.size());
		assertEquals(at, later.get(0).settime);
		assertFalse("not delivered before its time", later.get(0).delivered());

		compose.findViewById(R.id.dsfs_button).performClick();
		SetDateActivity list = opened(SetDateActivity.class, choose("查看定时发送列表"), server);
		ListView rows = (ListView) list.findViewById(R.id.body_list);
		ListAdapter adapter = rows.getAdapter();
		// The new send shows as one row whose receiver names are joined by commas; the seeded rows
		// follow it.
		assertEquals(3, adapter.getCount());
		assertEquals(at, ((SetDate) adapter.getItem(0)).getSettime());
		assertEquals("张小明,陈朵朵,赵乐乐", ((SetDate) adapter.getItem(0)).getRecename());
		assertEquals("2030-05-30 08:00", ((SetDate) adapter.getItem(1)).getSettime());
		// The long-click listener is called directly with a null view at position 0, the new
		// send's row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		confirm("您是否要删除该条定时消息？", server);
		assertToasted("删除成功", server);
		assertEquals(2, adapter.getCount());
		// Deleting the row removes all three stored messages of the send, so no test-made rows
		// remain.
		assertTrue(sends(server.store()).isEmpty());
	}
}
