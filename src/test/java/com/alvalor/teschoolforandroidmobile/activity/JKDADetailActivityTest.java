/*
 * Drives the class health-records flow: pick a student in the hub's records tab, list that
 * student's records, delete, add or edit one through a form, and open the growth charts. Every
 * test goes through the in-process server, waiting for a named operation to appear in its log and
 * then draining it so the reply reaches the screen. The store seeds three records: two for 张小明
 * (S30001 side, row 0) and one for 陈朵朵 (S30002, row 1). Adding or editing returns its result to
 * the records screen by hand, because the form and list are built as separate activities.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The students of the class in the hub's records tab (JKDAFragment), a student's
 * records (JKDADetailActivity), adding and editing one (AddJKDAActivity) and the growth charts
 * (JKDAQXActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class JKDADetailActivityTest extends AppTestBase {

	/** The hub's records tab, loaded. */
	private GridView studentsInTheHub() {
		// The hub opens on the recipes tab, so the records tab must be clicked and its student
		// query answered before the grid has rows.
		JKYZActivity hub = JKYZActivityTest.openHub(openHome().get(), server);
		hub.findViewById(R.id.jkyz_bottom_jkda_button).performClick();
		answered("T_GETCS_BYCLASSID");
		return (GridView) hub.findViewById(R.id.gridview);
	}

	/** Waits until the server has answered an operation and its reply is handled. */
	private void answered(final String operation) {
		// Waiting for the log entry alone is not enough, since the reply is handled only when
		// drain runs; the order of these two calls matters.
		AppHarness.waitUntil(() -> server.log().toString().contains(operation), 5000);
		AppHarness.drain(server);
	}

	private JKDADetailActivity openRecords(int student) {
		GridView students = studentsInTheHub();
		// The row view comes from the adapter, and its click listener is what starts the records
		// screen.
		students.getAdapter().getView(student, null, students).performClick();
		return open(JKDADetailActivity.class, nextStarted());
	}

	private static View row(JKDADetailActivity records, int position) {
		ListView list = (ListView) records.findViewById(R.id.body_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Sends the form and hands its result back to the records screen, as Android would. */
	private void sendForm(JKDADetailActivity records, Intent intent, AddJKDAActivity form) {
		form.findViewById(R.id.send_str).performClick();
		// The success toast shows the server answered before the form's finishing state and result
		// are read.
		waitForToast("提交成功");
		assertTrue(form.isFinishing());
		// Without this hand-off the records screen never sees the form's result, and the list
		// checks after sendForm would see the old rows.
		shadowOf(records).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		AppHarness.drain(server);
	}

	@Test
	public void aStudentOfTheClassOpensTheirRecordsNewestFirst() {
		GridView students = studentsInTheHub();
		assertEquals(2, students.getAdapter().getCount());
		// Position 1 is 陈朵朵, and position 0 is 张小明, whose records open below.
		assertEquals("陈朵朵", text(students.getAdapter().getView(1, null, students), R.id.user_name));
		students.getAdapter().getView(0, null, students).performClick();
		Intent intent = nextStarted();
		assertEquals(JKDADetailActivity.class.getName(), started(intent));
		// The class of the logged-in teacher's first class, 2001, travels with the intent.
		assertEquals("2001", ((UserClass) intent.getSerializableExtra("userclass")).getClassid());
		JKDADetailActivity records = open(JKDADetailActivity.class, intent);
		assertEquals("张小明健康档案", text(records, R.id.title_str));
		assertEquals(2, ((ListView) records.findViewById(R.id.body_list)).getAdapter().getCount());
		View newest = row(records, 0);
		// Newest first: the December record is row 0, and the September one is row 1 (see the
		// delete test).
		assertEquals("2026-12-01 09:00:00", text(newest, R.id.date_str));
		assertEquals("110.0cm", text(newest, R.id.shengao_str));
		assertEquals("37.2度", text(newest, R.id.tiwen_str));
		assertEquals("是", text(newest, R.id.ganmao_str));
		assertEquals("食物:芒果", text(newest, R.id.guomin_str));
		// The chart link shows only when the list has records; aStudentWithoutRecordsHasNoChart
		// checks the empty case.
		assertEquals(View.VISIBLE, records.findViewById(R.id.jkda_qx_layout).getVisibility());
	}

	@Test
	public void theRecordsTabFollowsTheClassChosen() {
		// 李强 teaches 大一班 and 中二班
		MainActivity home = Robolectric.buildActivity(MainActivity.class, logIn("13900000002", "lq654321")).setup().get();
		AppHarness.drain(server);
		AppHarness.run(200);
		JKYZActivity hub = JKYZActivityTest.openHub(home, server);
		hub.findViewById(R.id.jkyz_bottom_jkda_button).performClick();
		answered("T_GETCS_BYCLASSID");
		((Spinner) hub.findViewById(R.id.kaoqin_class_spinner)).setSelection(1);
		// The spinner's callback runs on the looper, so time must pass before the new student
		// query can be drained.
		AppHarness.run(200);
		AppHarness.drain(server);
		GridView students = (GridView) hub.findViewById(R.id.gridview);
		assertEquals(1, students.getAdapter().getCount());
		assertEquals("刘天天", text(students.getAdapter().getView(0, null, students), R.id.user_name));
		students.getAdapter().getView(0, null, students).performClick();
		assertEquals("2002", ((UserClass) nextStarted().getSerializableExtra("userclass")).getClassid());
	}

	@Test
	public void deletingARecordRemovesItOrSaysWhyNot() {
		JKDADetailActivity records = openRecords(0);
		// Delete asks first, and the record goes only after the positive button.
		row(records, 0).findViewById(R.id.del_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要删除该档案？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		AppHarness.drain(server);
		assertEquals(1, ((ListView) records.findViewById(R.id.body_list)).getAdapter().getCount());
		assertEquals("2026-09-01 09:00:00", text(row(records, 0), R.id.date_str));
		// The deleted row is the newest one, whose guid is jkda-0002; no record in the store may
		// still carry it.
		for (Store.HealthRecord h : server.store().healthRecords) {
			assertTrue(!"jkda-0002".equals(h.guid));
		}
		// a record the server no longer has: the screen says so and keeps its list
		server.store().healthRecords.clear();
		row(records, 0).findViewById(R.id.del_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("操作失败，请重试");
		assertEquals(1, ((ListView) records.findViewById(R.id.body_list)).getAdapter().getCount());
	}

	@Test
	public void aStudentWithoutRecordsHasNoChart() {
		// Index 2 is 陈朵朵's only record, so her list opens empty.
		server.store().healthRecords.remove(2);
		JKDADetailActivity records = openRecords(1);
		assertEquals(0, ((ListView) records.findViewById(R.id.body_list)).getAdapter().getCount());
		assertEquals(View.GONE, records.findViewById(R.id.jkda_qx_layout).getVisibility());
	}

	@Test
	public void aNewRecordIsStoredAndListed() {
		JKDADetailActivity records = openRecords(1);
		Intent intent = click(records, R.id.send_str);
		assertEquals(AddJKDAActivity.class.getName(), started(intent));
		AddJKDAActivity form = open(AddJKDAActivity.class, intent);
		type(form, R.id.shengao_edit, "106");
		type(form, R.id.tizhong_edit, "17.1");
		type(form, R.id.left_edit, "4.9");
		type(form, R.id.right_edit, "5.0");
		// the wheel starts at 37.0; dragged up by five tenths
		drag(form.findViewById(R.id.mins), 5);
		// "No" on yanshi is stored as isasitia "0", and "yes" on ganmao as iscold "1".
		form.findViewById(R.id.yanshi_no).performClick();
		form.findViewById(R.id.ganmao_yes).performClick();
		((Spinner) form.findViewById(R.id.guomin_spinner)).setSelection(2);
		type(form, R.id.guomin_note, "青霉素");
		sendForm(records, intent, form);
		// 陈朵朵 had one record, so the new one makes two.
		assertEquals(2, ((ListView) records.findViewById(R.id.body_list)).getAdapter().getCount());
		// The added record is appended at the end of the store.
		Store.HealthRecord added = server.store().healthRecords.get(server.store().healthRecords.size() - 1);
		assertEquals("S30002", added.stuid);
		assertEquals("106", added.height);
		assertEquals("37.5", added.temperature);
		assertEquals("0", added.isasitia);
		assertEquals("1", added.iscold);
		assertEquals("1", added.isallergy);
		assertEquals("药物:青霉素", added.note);
		// The new record is the newest, so it heads the list.
		assertEquals("37.5度", text(row(records, 0), R.id.tiwen_str));
	}

	@Test
	public void anEditedRecordKeepsWhatWasNotChanged() {
		JKDADetailActivity records = openRecords(0);
		row(records, 0).findViewById(R.id.edit_button).performClick();
		Intent intent = nextStarted();
		AddJKDAActivity form = open(AddJKDAActivity.class, intent);
		assertEquals("健康档案编辑", text(form, R.id.title_str));
		// The form opens filled with the record's stored values, with the allergy source split
		// from its "食物:" prefix.
		assertEquals("110.0", text(form, R.id.shengao_edit));
		assertEquals("芒果", text(form, R.id.guomin_note));
		type(form, R.id.tizhong_edit, "19.4");
		sendForm(records, intent, form);
		assertEquals(2, ((ListView) records.findViewById(R.id.body_list)).getAdapter().getCount());
		// Index 1 is the record being edited; the list still has two rows, so it was updated in
		// place, not added.
		Store.HealthRecord edited = server.store().healthRecords.get(1);
		assertEquals("19.4", edited.weight);
		// Only the weight was typed, yet temperature, cold flag and note come back unchanged, so
		// the form sends every field it was filled with.
		assertEquals("37.2", edited.temperature);
		assertEquals("1", edited.iscold);
		assertEquals("食物:芒果", edited.note);
		assertEquals("19.4kg", text(row(records, 0), R.id.tizhong_str));
	}

	@Test
	public void theFormAsksForEachEmptyField() {
		JKDADetailActivity records = openRecords(1);
		AddJKDAActivity form = open(AddJKDAActivity.class, click(records, R.id.send_str));
		// Each step types "5" into the field named first, if any, then sends and expects the
		// prompt named second. The prompts run height, weight, left eye, right eye, so the form
		// checks them in that order. The last step fills the right eye and sends nothing.
		String[][] steps = { { null, "请输入身高" }, { "shengao_edit", "请输入体重" }, { "tizhong_edit", "请输入左眼视力" },
				{ "left_edit", "请输入右眼视力" }, { "right_edit", null } };
		for (String[] step : steps) {
			if (step[0] != null) {
				// Ids are looked up by name at run time because the table holds field names as
				// strings.
				type(form, form.getResources().getIdentifier(step[0], "id", form.getPackageName()), "5");
			}
			if (step[1] != null) {
				form.findViewById(R.id.send_str).performClick();
				assertEquals(step[1], AppHarness.latestToast());
			}
		}
		// an allergy needs its note
		((Spinner) form.findViewById(R.id.guomin_spinner)).setSelection(1);
		form.findViewById(R.id.send_str).performClick();
		assertEquals("请备注过敏源", AppHarness.latestToast());
		AppHarness.drain(server);
		// None of the refused sends reached the store, which still has its three seeded records.
		assertEquals(3, server.store().healthRecords.size());
	}

	@Test
	public void theChartsDrawTheRecordsOldestFirst() {
		JKDADetailActivity records = openRecords(0);
		Intent intent = click(records, R.id.jkda_qx_layout);
		assertEquals(JKDAQXActivity.class.getName(), started(intent));
		// The chart screen gets the student passed along as "stuinfo".
		assertEquals("张小明", ((StuInfo) intent.getSerializableExtra("stuinfo")).getUsername());
		JKDAQXActivity charts = open(JKDAQXActivity.class, intent);
		// Height points go oldest first, so the September value 108.5 comes before December's
		// 110.0.
		assertEquals("[108.5, 110.0]", chart(charts).toString());
		charts.findViewById(R.id.tizhong_button).performClick();
		assertEquals("[18.2, 18.9]", chart(charts).toString());
		charts.findViewById(R.id.left_button).performClick();
		assertEquals("[4.9, 5.0]", chart(charts).toString());
		charts.findViewById(R.id.right_button).performClick();
		assertEquals("[5.0, 5.1]", chart(charts).toString());
		// The chosen metric's button is marked selected.
		assertTrue(charts.findViewById(R.id.right_button).isSelected());
	}

	/** The values of the one line the chart screen handed to the chart view. */
	private static List<Double> chart(Activity charts) {
		try {
			// The chart screen puts its chart view as the first child of bodyLayout.
			GraphicalView view = (GraphicalView) ((android.view.ViewGroup) charts.findViewById(R.id.bodyLayout)).getChildAt(0);
			// GraphicalView keeps its dataset in a private field, so reflection is the only way to
			// read the plotted values.
			Field f = GraphicalView.class.getDeclaredField("dataset");
			f.setAccessible(true);
			List<Double> values = new ArrayList<Double>();
			// Only the first series is read, and from each point only the second element, its
			// value.
			for (double[] p : ((XYMultipleSeriesDataset) f.get(view)).getSeries().get(0).getPoints()) {
				values.add(p[1]);
			}
			return values;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Drags a wheel up by the given number of items, as a finger would. */
	private static void drag(View wheel, int items) {
		// A third of the height is taken as one item's step. For example, a 300 px wheel gives
		// step 100, and a drag of 5 items goes from y 200 to 200 - 500 - 1 = -301.
		float step = wheel.getHeight() / 3f;
		// A wheel not yet laid out has height 0, and a zero step would drag nothing.
		assertTrue("the wheel is laid out", step > 0);
		long t = SystemClock.uptimeMillis();
		// The press starts two steps down; the move and release come 50 and 60 ms later at the
		// same point, one pixel past the full distance.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, step * 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, step * 2 - step * items - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, step * 2 - step * items - 1, 0));
	}
}
