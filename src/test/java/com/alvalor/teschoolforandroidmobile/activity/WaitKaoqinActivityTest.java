/*
 * Checks the pending leave-request screen against the test server. Approving a row with a remark
 * records status, remark and approver and drops the row on reload; an empty remark leaves the
 * request pending; the phone button dials after a confirmation; and the class spinner narrows the
 * list. Every test reaches the screen through openRequestsFromHome. It returns the Intent that
 * home starts, so a test can open the screen again with that Intent after the store changes.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pending leave requests (WaitKaoqinActivity, from the message centre's attendance row). */
@RunWith(RobolectricTestRunner.class)
public class WaitKaoqinActivityTest extends AppTestBase {

	@Test
	public void approvingARequestWithARemarkRecordsItAndItLeavesTheList() {
		Intent fromRow = openRequestsFromHome();
		WaitKaoqinActivity wait = open(WaitKaoqinActivity.class, fromRow);
		ListView list = (ListView) wait.findViewById(R.id.body_list);
		// the two pending requests of 大一班, newest first
		assertEquals(2, list.getAdapter().getCount());
		// getView with no convertView builds a fresh row; typing into its remark field and
		// clicking its approve button in that same row sends that remark.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张小明家长", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("发烧，在家休息两天", ((TextView) row.findViewById(R.id.feedback_text)).getText().toString());
		((EditText) row.findViewById(R.id.feedback_text_2)).setText("好的，祝早日康复");
		row.findViewById(R.id.up_send_button_2).performClick();
		// the SMS the app then sends shows its own toast
		AppHarness.drain(server);
		// showedToast searches every toast shown, so the approval toast is found even though a
		// later one followed it.
		org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowToast.showedToast("批假成功"));
		Store.LeaveRequest approved = server.store().leaveRequests.get(0);
		// Status moves from 0, the pending value the refusal test checks, to 1; approvedby is the
		// signed-in class teacher.
		assertEquals("1", approved.status);
		assertEquals("好的，祝早日康复", approved.pizhunremark);
		assertEquals(CLASS_TEACHER_ID, approved.approvedby);
		// Opening again with the same Intent reloads from the server: only the other pending
		// request is left.
		wait = open(WaitKaoqinActivity.class, fromRow);
		list = (ListView) wait.findViewById(R.id.body_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("陈朵朵家长", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_name))
				.getText().toString());
	}

	@Test
	public void anEmptyRemarkIsRefusedByTheServer() {
		WaitKaoqinActivity wait = open(WaitKaoqinActivity.class, openRequestsFromHome());
		ListView list = (ListView) wait.findViewById(R.id.body_list);
		// Clicks approve on row 0 without typing any remark.
		list.getAdapter().getView(0, null, list).findViewById(R.id.up_send_button_2).performClick();
		waitForToast("操作失败，请重试");
		// The request keeps status 0, so the refusal changes nothing in the store.
		assertEquals("0", server.store().leaveRequests.get(0).status);
	}

	@Test
	public void thePhoneButtonCallsTheParentAfterConfirming() {
		WaitKaoqinActivity wait = open(WaitKaoqinActivity.class, openRequestsFromHome());
		ListView list = (ListView) wait.findViewById(R.id.body_list);
		// Row 1's phone button; the call starts only after the confirmation's positive button.
		list.getAdapter().getView(1, null, list).findViewById(R.id.call_phone).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("呼出电话将产生语音资费，您是否要继续拨打？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The started Intent uses ACTION_CALL with the parent's number as a tel URI.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13700000002", call.getDataString());
	}

	@Test
	public void theClassChosenNarrowsTheList() {
		// Gives the teacher's first school a second class, so the spinner has an entry at position
		// 1 whose requests differ from 大一班's two.
		server.store().teacher(CLASS_TEACHER_ID).schools.get(0).classes.add("2002");
		WaitKaoqinActivity wait = open(WaitKaoqinActivity.class, openRequestsFromHome());
		ListView list = (ListView) wait.findViewById(R.id.body_list);
		assertEquals("大一班's two", 2, list.getAdapter().getCount());
		((Spinner) wait.findViewById(R.id.kaoqin_class_spinner)).setSelection(1);
		// The spinner's selection is handled on the main loop; running it fires the change, and
		// draining answers the reload it requests.
		AppHarness.run(100);
		AppHarness.drain(server);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("刘天天家长", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_name))
				.getText().toString());
	}

	/** The message centre's attendance row (the newest) opens the requests. */
	private Intent openRequestsFromHome() {
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) openHome().get()
				.findViewById(R.id.body_list)).getRefreshableView();
		// The pull-to-refresh list puts its header views first, so the first data row sits at the
		// header count.
		int position = rows.getHeaderViewsCount();
		rows.performItemClick(null, position, position);
		Intent intent = nextStarted();
		assertEquals(WaitKaoqinActivity.class.getName(), started(intent));
		// Lets the server answer what home and the click queued before the caller opens the
		// screen.
		AppHarness.drain(server);
		return intent;
	}
}
