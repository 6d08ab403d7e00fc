/*
 * Tests daily attendance for a class, opened from the home screen, and the read-only query by
 * date. openAttendance waits for the class spinner to load its first selection before any test
 * acts. pickDate and pickAfterRecreate drive the platform date picker and are static, so
 * FBSPActivityTest reuses them. The fake server's attendance records show what a status change
 * wrote.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.KaoQinStuInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The day's attendance of a class (KaoqinActivity) and the query by date (CXKaoqinActivity). */
@RunWith(RobolectricTestRunner.class)
public class KaoqinActivityTest extends AppTestBase {

	@Test
	public void dayAttendanceShowsStatesAndCountsAndChangesOneChild() {
		KaoqinActivity kq = openAttendance();
		assertEquals("大一班", ((Spinner) kq.findViewById(R.id.kaoqin_class_spinner)).getSelectedItem().toString());
		// The late or early row shows only when the school uses more than two states; another test
		// hides it.
		assertEquals(View.VISIBLE, kq.findViewById(R.id.late_layout).getVisibility());
		// nobody is recorded today yet: both children count as absent
		assertEquals(2, rows(kq).getCount());
		assertEquals("缺勤 2", text(kq, R.id.absence_str));
		kq.findViewById(R.id.date_select_layout).performClick();
		// On this date both children have records: one normal, one late, none absent.
		pickDate(2026, 12, 14);
		AppHarness.drain(server);
		assertEquals("2026-12-14", text(kq, R.id.date_str));
		assertEquals("正常 1", text(kq, R.id.normal_str));
		assertEquals("迟到/早退 1", text(kq, R.id.late_str));
		assertEquals("缺勤 0", text(kq, R.id.absence_str));
		// 陈朵朵 came late; the teacher sets her morning to normal
		View row = rows(kq).getView(1, null, null);
		assertEquals("陈朵朵", ((TextView) row.findViewById(R.id.stu_name)).getText().toString());
		row.findViewById(R.id.up_image).performClick();
		AppHarness.drain(server);
		Dialog dialog = AppHarness.showingDialog();
		// The dialog opens on the child's recorded time and current state for the morning.
		assertEquals("09:12", ((TextView) dialog.findViewById(R.id.time_str)).getText().toString());
		Spinner states = (Spinner) dialog.findViewById(R.id.kaoqin_spinner);
		assertEquals("迟到/早退", states.getSelectedItem());
		// Entry 0 of the state spinner is normal, and saving writes status "1" to record 52102.
		states.setSelection(0);
		dialog.findViewById(R.id.setting_str).performClick();
		waitForToast("考勤成功");
		AppHarness.drain(server);
		assertEquals("1", record("52102").kqstatus);
		assertEquals("正常 2", text(kq, R.id.normal_str));
		assertEquals("迟到/早退 0", text(kq, R.id.late_str));
		assertEquals(WaitKaoqinActivity.class.getName(), started(click(kq, R.id.kaoqin_bottom_wait_button)));
	}

	@Test
	public void twoStateSchoolOffersNormalAndAbsentAndRecordsANewDay() {
		// Setting isattschid to "0" switches the school to two states, normal and absent, which
		// hides both the late and the off rows.
		server.store().attendanceModes.get(0).isattschid = "0";
		KaoqinActivity kq = openAttendance();
		assertEquals(View.GONE, kq.findViewById(R.id.late_layout).getVisibility());
		assertEquals(View.GONE, kq.findViewById(R.id.off_layout).getVisibility());
		// The down icon edits the afternoon, so the saved state lands in nkqstatus.
		rows(kq).getView(0, null, null).findViewById(R.id.down_image).performClick();
		AppHarness.drain(server);
		Spinner states = (Spinner) AppHarness.showingDialog().findViewById(R.id.kaoqin_spinner);
		// Only two states are offered; entry 1 is absent, saved as "5".
		assertEquals(2, states.getCount());
		states.setSelection(1);
		AppHarness.showingDialog().findViewById(R.id.setting_str).performClick();
		waitForToast("考勤成功");
		AppHarness.drain(server);
		// no record for today: the server made one with the afternoon absent
		Store.Attendance made = server.store().attendance.get(server.store().attendance.size() - 1);
		assertEquals("S30001", made.studentid);
		assertEquals(text(kq, R.id.date_str), made.date);
		assertEquals("5", made.nkqstatus);
		assertEquals("5", ((KaoQinStuInfo) rows(kq).getItem(0)).getNkqstatus());
	}

	@Test
	public void queryShowsAClassOnAChosenDate() {
		Intent query = click(openAttendance(), R.id.kaoqin_bottom_sel_button);
		assertEquals(CXKaoqinActivity.class.getName(), started(query));
		CXKaoqinActivity cx = open(CXKaoqinActivity.class, query);
		// The query screen loads its class on its own layout pass, so time is run before the
		// server is drained.
		AppHarness.run(200);
		AppHarness.drain(server);
		ListView list = (ListView) cx.findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		// No records exist for the starting date, so the status is an empty string.
		assertEquals("", ((KaoQinStuInfo) list.getAdapter().getItem(0)).getKqstatus());
		cx.findViewById(R.id.date_select_layout).performClick();
		pickDate(2026, 12, 13);
		AppHarness.drain(server);
		KaoQinStuInfo xiaoming = (KaoQinStuInfo) list.getAdapter().getItem(0);
		assertEquals("张小明", xiaoming.getUsername());
		assertEquals("5", xiaoming.getKqstatus());
		assertEquals("", ((KaoQinStuInfo) list.getAdapter().getItem(1)).getKqstatus());
		// the query is read-only: a child's icons change nothing
		View row = list.getAdapter().getView(0, null, list);
		// Neither icon starts a screen, finishes this one or changes the child's shown status.
		row.findViewById(R.id.up_image).performClick();
		row.findViewById(R.id.down_image).performClick();
		assertFalse(cx.isFinishing());
		assertEquals("5", ((KaoQinStuInfo) list.getAdapter().getItem(0)).getKqstatus());
	}

	@Test
	public void aDatePickedWithoutAClassLooksNothingUp() {
		// The teacher's first school is left with no classes.
		server.store().teacher(CLASS_TEACHER_ID).schools.get(0).classes.clear();
		KaoqinActivity kq = openAttendance();
		kq.findViewById(R.id.date_select_layout).performClick();
		pickDate(2026, 12, 13);
		CXKaoqinActivity cx = open(CXKaoqinActivity.class, click(kq, R.id.kaoqin_bottom_sel_button));
		cx.findViewById(R.id.date_select_layout).performClick();
		pickDate(2026, 12, 13);
		AppHarness.run(100);
		assertEquals("2026-12-13", text(cx, R.id.date_str));
		// Without a class, a picked date is shown but no rows are loaded.
		assertEquals(0, ((ListView) cx.findViewById(R.id.body_list)).getAdapter().getCount());
	}

	/** Home, the attendance button, the screen with its class list loaded. */
	private KaoqinActivity openAttendance() {
		// The main tab is selected first so that the attendance button is reachable.
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		KaoqinActivity kq = open(KaoqinActivity.class, click(home, R.id.main_kaoqin_button));
		// the class spinner's first selection comes with the first layout pass
		AppHarness.run(200);
		AppHarness.drain(server);
		return kq;
	}

	private static Adapter rows(KaoqinActivity kq) {
		ListView list = ((PullToRefreshListView) kq.findViewById(R.id.body_list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Returns null for an unknown id, so a caller reading a field of it fails with a null pointer.
	 */
	private Store.Attendance record(String id) {
		for (Store.Attendance a : server.store().attendance) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** Sets a date (month from 1) in the date picker the screen shows and confirms it. */
	/** Taps a date row, recreates the screen (as a rotation does) with the picker open, then picks on the restored one. */
	static <T extends Activity> T pickAfterRecreate(ActivityController<T> screen, int row, int year, int month, int day) {
		// The picker must be showing before recreate; the run lets the tap open it.
		screen.get().findViewById(row).performClick();
		AppHarness.run(100);
		screen.recreate();
		// The picker read here is the one shown on the restored screen.
		pickDate(year, month, day);
		AppHarness.run(100);
		return screen.get();
	}

	static void pickDate(int year, int month, int day) {
		AppHarness.run(100);
		DatePickerDialog picker = (DatePickerDialog) AppHarness.showingDialog();
		// The picker counts months from 0, so month 12 becomes 11.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
